/*
 * Decides where the app goes after launch. onCreate reads the trial-VIP flag and whether privacy
 * terms are agreed, and stores whether the VipSplashActivity component is enabled under the
 * "icon_vip" preference. It then hands off to handleAdLoad, which either waits briefly and opens
 * the privacy or home screen, or tracks the event and goes straight home through skipAdAndLaunch.
 * The three services are resolved through ARouter paths on first use. Every route ends with
 * finish().
 */
package com.ixvafen.scanner.splash

import android.content.ComponentName
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.ixvafen.scanner.R
import com.ixvafen.scanner.router.interfaces.IHomeService
import com.ixvafen.scanner.router.interfaces.IPrivacyService
import com.ixvafen.scanner.router.interfaces.IVipService
import app.scanner.ui.AppContextHolder
import com.alibaba.android.arouter.launcher.ARouter
import app.scanner.ui.BaseActivity
import app.scanner.ui.EventTracker
import app.scanner.ui.PageName
import app.scanner.ui.PrefUtils
import app.scanner.ui.StatusBarUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class XmbSplashActivity: BaseActivity() {
    /**
     * Resolved only on first access. The non-null cast means a route that yields no object fails
     * here, at the first call, rather than later.
     */
    private val vipService: IVipService by lazy {
        ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
    }
    private val homeService: IHomeService by lazy {
        ARouter.getInstance().build("/home_page/HomeService").navigation() as IHomeService
    }
    private val privacyService: IPrivacyService by lazy {
        ARouter.getInstance().build("/privacy/PrivacyService").navigation() as IPrivacyService
    }

    override val screenName: String
        get() = PageName.SPLASH.value

    override val screenType: String
        get() = PageName.SPLASH.value

    private fun navigateToHome() {
        homeService.setNeedRefresh(false)
        val intent = homeService.getHomeIntent(this)
        // The extra is read as a plain Parcelable and forwarded unchanged. If the launching intent
        // has none, null is put and the home intent carries an empty extra.
        val routerIntent = getIntent().getParcelableExtra<Parcelable>("ROUTER_INTENT")
        intent.putExtra("ROUTER_INTENT", routerIntent)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    private fun navigateToPrivacy() {
        ARouter.getInstance().build("/privacy/privacyActivity").navigation()
        finish()
    }

    private fun bindSplashContainer() {
        val splashContainer: FrameLayout = findViewById(R.id.splash_container)
    }

    private fun skipAdAndLaunch() {
        EventTracker.instance.trackEvent(screenName, screenType, "ad", "not_init")
        navigateToHome()
    }

    private fun handleAdLoad(isVip: Boolean, isFirstTime: Boolean) {
        // The else-if chain records only the first matching reason. Example: isVip false,
        // isFirstTime true gives "first_off" and the privacy screen after 1000 ms. With both flags
        // false and isSubscribed() true, the else branch goes home at once.
        if (isVip || isFirstTime || !vipService.isSubscribed()) {
            if (isVip) {
                EventTracker.instance.trackEvent(screenName, screenType, "ad", "vip_off")
            } else if (isFirstTime) {
                EventTracker.instance.trackEvent(screenName, screenType, "ad", "first_off")
            } else if (!vipService.isSubscribed()) {
                EventTracker.instance.trackEvent(screenName, screenType, "ad", "cloud_off")
            }
            lifecycleScope.launch {
                // A trial VIP waits 1500 ms and everyone else 1000 ms. The coroutine belongs to
                // lifecycleScope, so it is cancelled if the activity is destroyed before the delay
                // ends.
                val delayMs = if (isVip) 1500L else 1000L
                delay(delayMs)
                if (isFirstTime) navigateToPrivacy() else navigateToHome()
               finish()
            }
        } else {
            EventTracker.instance.trackEvent(screenName, screenType, "ad", "load")
            skipAdAndLaunch()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        StatusBarUtils.setLightStatusBar(this, true)
        bindSplashContainer()

        // 在splash设置icon_vip
        val isRestart: Boolean = intent.getBooleanExtra("isRestart", false)
        val isTrialVip = vipService.isTrialVip()
        val isFirstTime = !privacyService.isPrivacyAgreed()

        // getComponentEnabledSetting reports DEFAULT for a component whose state was never changed
        // at runtime. That case fails the ENABLED check, so false is stored even when the manifest
        // enables it.
        val component = ComponentName(AppContextHolder.getAppContext(), "com.ixvafen.scanner.splash.VipSplashActivity")
        val stateUI = packageManager.getComponentEnabledSetting(component)
        // 判断 VipSplashActivity 的启用状态
        if (stateUI == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            // 如果启用，存入 true
            PrefUtils.putBoolean("icon_vip", true)
        } else {
            // 否则，存入 false
            PrefUtils.putBoolean("icon_vip", false)
        }

        // Navigation here is either delayed or runs through startActivity and finish, so the
        // refresh calls below still execute within this onCreate.
        handleAdLoad(isTrialVip, isFirstTime)
        homeService.setRefreshing(false)
        if (isRestart) vipService.refreshVipStatus()
    }

    companion object {
        /** Preloads the splash ad. No ad service is part of this app's host, so it only reports the request. */
        @JvmStatic
        fun loadSplashAd() {
            EventTracker.instance.trackEvent(PageName.SPLASH.value, PageName.SPLASH.value, "ad", "preload")
        }
    }
}
