/*
 * Hosts the home screen: a ViewPager2 of three pages (0 scan, 1 documents, 2 personal) kept in
 * step with a curved bottom navigation bar, where a tab click moves the pager and a page change
 * selects the tab. onCreate resolves router services, wires the views and the countdown widget,
 * then processes the launch intent, and onNewIntent sends later intents through the same
 * handleIntent. onResume and onPause pair up the widget timer and the home-key receiver. The
 * shared restartPending flag, set when the user leaves by the home key or by back, makes onRestart
 * hand over to whichever splash component syncSplashComponent has left enabled.
 */
package com.ixvafen.scanner.home

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import com.ixvafen.scanner.home.me.XmbChangeIconActivity
import com.ixvafen.scanner.router.interfaces.IOcrService
import com.ixvafen.scanner.router.interfaces.IPopupService
import com.ixvafen.scanner.router.interfaces.IScreenShotService
import com.ixvafen.scanner.router.interfaces.ISplashService
import com.ixvafen.scanner.router.interfaces.IUpgradeService
import com.ixvafen.scanner.router.interfaces.IVipService
import com.ixvafen.scanner.ui.widget.CurvedBottomNavigationView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.usercenter.UserAccountManager

import pub.devrel.easypermissions.EasyPermissions

import app.scanner.ui.AppContextHolder
import app.scanner.ui.BaseScannerActivity
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.ExpiryChecker
import app.scanner.ui.HomePagerAdapter
import app.scanner.ui.ImageLoader
import app.scanner.ui.IntentLauncher
import app.scanner.ui.PermissionDialog
import app.scanner.ui.PrefUtils
import app.scanner.ui.RegionChecker
import app.scanner.ui.WidgetStateHolder

@Route(path = "/home_page/HomeActivity")
class HomeActivity : BaseScannerActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Bottom bar whose selection listener drives vp, while vp's page callback drives it back.
     */
    private lateinit var bnv: CurvedBottomNavigationView
    private lateinit var vp: ViewPager2
    private lateinit var bottomView: View
    private lateinit var bottomBar: LinearLayout
    private lateinit var bottomBg: ImageView
    private lateinit var guideMark: View
    /**
     * These three flags mark which tab was last reported, so a tab event is tracked only when a
     * different tab becomes selected, whether by a tap or by the pager calling setSelectedItemId.
     */
    private var scanTabActive: Boolean = false
    private var fileTabActive: Boolean = false
    private var meTabActive: Boolean = false
    /**
     * Countdown for the widget label. At most one runs, because refreshWidgetTimer cancels the old
     * one before making a new one; onPause and hiding the bottom bar also cancel it.
     */
    private var widgetTimer: CountDownTimer? = null
    private lateinit var mWidgetTime: TextView
    private lateinit var mWidgetImage: ImageView
    private lateinit var mWidgetLayout: View
    private var widgetAnimator: AnimatorSet? = null

    /**
     * Resolved through ARouter on first access and reused after that; its VIP check gates the
     * widget, the guest dialog, the splash choice and the "1.0" preference copy.
     */
    val vipService by lazy {
        ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
    }

    val upgradeService by lazy {
        ARouter.getInstance().build("/upgrade/UpgradeService").navigation() as IUpgradeService
    }

    private val popupService by lazy {
        ARouter.getInstance().build("/pop_up/PopupService").navigation() as IPopupService
    }

    /**
     * Registered in onResume and unregistered in onPause, so it receives broadcasts only while the
     * activity is in the foreground.
     */
    private val homeKeyReceiver = HomeKeyReceiver()

    companion object {
        // Static, so it is shared by every instance and outlives this activity's finish.
        // goToLauncher and HomeKeyReceiver (through setRestartFlag) set it, onNewIntent clears it,
        // and onRestart reads it.
        private var restartPending = false

        fun setRestartFlag(v: Boolean) {
            restartPending = v
        }
    }

    /**
     * Sends a privacy-category event whose source follows the current page. For example, page 2
     * gives PERSONAL, and any unknown index falls back to SCAN_PAGE. The "group" entry is written
     * into params, so a map passed in by the caller is changed; the default is a fresh map on each
     * call.
     */
    private fun trackPageEvent(
        action: String? = null,
        label: String? = null,
        params: MutableMap<String, String> = mutableMapOf()
    ) {
        params["group"] = EventTracker.getGroup(this).toString()
        val source = when (vp.currentItem) {
            0 -> EventSource.SCAN_PAGE.value;
            1 -> EventSource.FILE_PAGE.value;
            2 -> EventSource.PERSONAL.value;
            else -> EventSource.SCAN_PAGE.value
        }
        EventTracker.trackEventWithParams(
            "_ksm_privacy",
            source,
            pageName(),
            action,
            label,
            params,
            true
        )
    }

    override fun pageId(): String = ""
    override fun pageSource(): String = ""
    override fun isHomePage(): Boolean = true


    /**
     * EasyPermissions calls this or onPermissionsDenied from onRequestPermissionsResult. Both
     * outcomes are tracked and then run the same upgrade check.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        trackPageEvent("return", "granted")
        upgradeService.checkUpgrade(this, false)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        trackPageEvent("return", "denied")
        upgradeService.checkUpgrade(this, false)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        // 不恢复实例状态
    }

    @SuppressLint("RestrictedApi")
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Same icon preference key that syncSplashComponent reads when it picks the splash
        // component.
        val changedKey = XmbChangeIconActivity.getIconPrefKey()
        // Runs while the "1.0" flag is still at its default of true. The flag is cleared only when
        // the user is VIP, so a VIP user gets the icon preference set once, while a non-VIP user
        // is checked again on every create.
        val exists1_0 = PrefUtils.getBoolean("1.0", true)
        if (exists1_0 && vipService.isVipValid()) {
            PrefUtils.putBoolean(changedKey, true)
            PrefUtils.putBoolean("1.0", false)
        }
        if (!UserAccountManager.isUserInfoExist()) {
            UserAccountManager.loginByVisitor()
        }
        // The user's free uses (OCR, tables, translation) are loaded from the server.
        (ARouter.getInstance().build("/ocr/OcrService").navigation() as IOcrService).clearOcrCache()
        // Listens for screen-on/unlock (the reminder popups) and fetches the cloud coupons.
        popupService.dismissPopup()
        // Setting the no-op listener makes the guide mark clickable, so taps on it are consumed
        // instead of reaching the views beneath.
        guideMark = findViewById<View>(R.id.guide_mark)
        guideMark.setOnClickListener(NoOpClickListener)

        bottomBar = findViewById<LinearLayout>(R.id.home_bnv_ll)
        bottomView = findViewById<View>(R.id.bottom_view)
        bottomBg = findViewById<ImageView>(R.id.home_bnv_bg)
        bnv = findViewById(R.id.home_bnv)
        // A null tint lets the icons keep their own drawable colors instead of taking the bar's
        // tint.
        bnv.itemIconTintList = null
        tintNavIcons(bnv)
        // Each branch scrolls vp smoothly to its page and turns curved mode on only for the scan
        // tab, and returning true marks the item as selected. vp is assigned after this listener
        // is set, but the listener is only reached through taps or through the pager callback,
        // which exists only once vp does.
        bnv.setOnNavigationItemSelectedListener(object :
            BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.action_home_document -> {
                        val colorStateList =
                            resources.getColorStateList(R.color.home_bottom_tab_textcolor)
                        bnv.setItemTextColor(colorStateList)
                        bnv.setCurvedMode(false)
                        vp.setCurrentItem(1, true)
                        if (!fileTabActive) {
                            fileTabActive = true
                            scanTabActive = false
                            meTabActive = false
                            EventTracker.trackEvent(
                                EventCategory.BOTTOM_TAB_EVENT.value,
                                EventSource.FILE_PAGE.value,
                                "click",
                                "file"
                            )
                        }
                    }

                    R.id.action_home_scan -> {
                        val colorStateList =
                            resources.getColorStateList(R.color.home_bottom_tab_textcolor)
                        bnv.setItemTextColor(colorStateList)
                        bnv.setCurvedMode(true)
                        vp.setCurrentItem(0, true)
                        if (!scanTabActive) {
                            scanTabActive = true
                            fileTabActive = false
                            meTabActive = false
                            EventTracker.trackEvent(
                                EventCategory.BOTTOM_TAB_EVENT.value,
                                EventSource.SCAN_PAGE.value,
                                "click",
                                "scan"
                            )
                        }
                    }

                    R.id.action_home_me -> {
                        val colorStateList =
                            resources.getColorStateList(R.color.home_bottom_tab_textcolor)
                        bnv.setItemTextColor(colorStateList)
                        bnv.setCurvedMode(false)
                        vp.setCurrentItem(2, true)
                        if (!meTabActive) {
                            meTabActive = true
                            scanTabActive = false
                            fileTabActive = false
                            EventTracker.trackEvent(
                                EventCategory.BOTTOM_TAB_EVENT.value,
                                EventSource.PERSONAL.value,
                                "click",
                                "me"
                            )
                        }
                    }
                    else -> {}
                }
                return true
            }
        })
        vp = findViewById(R.id.home_vp)
        vp.adapter = HomePagerAdapter(this)
        // Keeps the bar in step with swipes. For example, swiping to position 1 selects the
        // document item, whose listener then sets the pager to 1, the page it already shows.
        // Unknown positions fall back to the scan tab.
        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val navId = when (position) {
                    0 -> R.id.action_home_scan;
                    1 -> R.id.action_home_document;
                    2 -> R.id.action_home_me;
                    else -> R.id.action_home_scan
                }
                bnv.setSelectedItemId(navId)
            }
        })
        // Opens the tab named by the SHOW_TAB extra without animation, defaulting to page 0.
        // handleIntent reads the same extra again with -1 as its default, so there it finds the
        // pager already on that tab.
        vp.setCurrentItem(intent.getIntExtra("SHOW_TAB", 0), false)
        upgradeService.checkUpgrade(this, false)
        handleIntent(intent)
        val screenShotService =
            ARouter.getInstance().build("/screen_shot/ScreenShotService").navigation()
                    as IScreenShotService
        // Screenshot listening is started on every create. The preference flag below is written
        // true only once the stored home_guide_camera count is above zero.
        screenShotService.startScreenShot()
        if (PrefUtils.getInt("home_guide_camera", 0) > 0) {
            PrefUtils.putBoolean("KEY_SCREENSHOT_LISTENER_ENABLE", true)
        }
        // Must run after setContentView and before onResume, because refreshWidgetTimer reads the
        // widget views that it assigns.
        initWidget()


        // If a valid VIP exists while no account is logged in, the guest dialog is shown; its
        // confirm button starts a login.
        if (vipService.isVipValid()) {
            if (!UserAccountManager.isLogin()) {
                showVipGuestDialog()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Each destroy brings the enabled splash component back in line with the stored icon
        // preference.
        syncSplashComponent()
    }

    override fun onNewIntent(intent: Intent?) {
        // Clears the shared restart flag before the intent's extras are applied by the same
        // handleIntent used in onCreate.
        restartPending = false
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Cancels the countdown and unregisters the receiver that onResume registered. Pairing the
        // two calls keeps a single registration, since unregistering a receiver that is not
        // registered throws.
        widgetTimer?.cancel()
        unregisterReceiver(homeKeyReceiver)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions takes the results and calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    override fun onRestart() {
        super.onRestart()
        // Only runs when a restart is pending: it relaunches a splash and finishes this instance.
        // The VIP splash is chosen only if its state is explicitly ENABLED, so a DEFAULT or
        // DISABLED state picks the normal splash.
        if (restartPending) {
            val vipSplash = ComponentName(AppContextHolder.getContext(), "com.ixvafen.scanner.splash.VipSplashActivity")
            val state = packageManager.getComponentEnabledSetting(vipSplash)
            val targetSplash = if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                vipSplash
            } else {
                ComponentName(AppContextHolder.getContext(), "com.ixvafen.scanner.splash.NormalSplashActivity")
            }
            val intent = Intent().apply {
                component = targetSplash
                putExtra("isRestart", true)
            }
            startActivity(intent)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        widgetAnimator?.start()
        // Rebuilds the countdown from the stored end time, so time spent paused is already
        // subtracted when it resumes.
        refreshWidgetTimer()
        registerHomeKeyReceiver()
    }

    private fun registerHomeKeyReceiver() {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        }
        registerReceiver(homeKeyReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        widgetAnimator?.end()
    }


    private fun handleIntent(intent: Intent?) {
        // Handles extras from both the launch intent and later intents. The intent's class name,
        // or its action when no component is set, is removed from
        // IntentLauncher.launchedComponents. A SHOW_TAB of -1 (extra absent) leaves the page
        // unchanged.
        intent?.let {
            // 获取目标类名和 action
            val target = it.component?.className ?: it.action
            // 移除对应的组件记录
            IntentLauncher.launchedComponents.remove(target)
            // 处理 SHOW_TAB 参数
            val tab = it.getIntExtra("SHOW_TAB", -1)
            if (tab != -1 && vp.currentItem != tab) {
                vp.currentItem = tab
            }
            // 处理文档子目录打开
            val docSubDir = it.getStringExtra("DOC_OPEN_SUB_DIR")
            // The sub-directory is opened only while page 1 (the documents page) is current.
            if (docSubDir != null && vp.currentItem == 1) {
                val adapter = vp.adapter as HomePagerAdapter
                adapter.homeFragment().openSubDir(docSubDir)
            }
            // 处理 ROUTER_INTENT
            val routerIntent = it.getParcelableExtra<Intent>("ROUTER_INTENT")
            // Forwards a nested intent only when it resolves to an activity of this package. The
            // AND with the inverted mask clears the four URI grant flags and keeps every other
            // flag; for example, NEW_TASK plus GRANT_READ leaves only NEW_TASK.
            if (routerIntent != null) {
                val resolved = routerIntent.resolveActivity(packageManager)
                if (resolved != null && resolved.packageName == packageName) {
                    routerIntent.flags = routerIntent.flags and (
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                        ).inv()
                    startActivity(routerIntent)
                }
            }
        }
    }

    /**
     * Hiding also hides the widget and cancels its countdown if it was shown, and locks pager
     * swiping. Showing restores the bar views first, because refreshWidgetTimer starts the widget
     * only while bottomBar is visible.
     */
    fun setBottomBarHidden(hidden: Boolean) {
        if (hidden) {
            if (mWidgetLayout.visibility == View.VISIBLE) {
                mWidgetLayout.visibility = View.GONE
                widgetTimer?.cancel()
            }
            bottomBar.visibility = View.GONE
            bottomView.visibility = View.GONE
            bottomBg.visibility = View.GONE
            vp.isUserInputEnabled = false
        } else {
            bottomBar.visibility = View.VISIBLE
            bottomView.visibility = View.VISIBLE
            bottomBg.visibility = View.VISIBLE
            vp.isUserInputEnabled = true
            refreshWidgetTimer()
        }
    }

    /**
     * Derives the countdown from the stored end time. For example, an end time 90,000 ms ahead
     * gives 90,000 ms remaining, which is shown at once and then updated every second. A VIP user,
     * a hidden bottom bar, or an end time at or before now (including the default 0) sends the
     * call to the else branch, and no timer starts.
     */
    private fun refreshWidgetTimer() {
        val now = System.currentTimeMillis()
        val endTime = PrefUtils.getLong("KEY_SP_SHOW_WIDGET_END_TIME", 0L)
        val remaining = endTime - now
        if (!vipService.isVipValid() && WidgetStateHolder.getInstance().e()!! && bottomBar.visibility == View.VISIBLE && remaining > 0) {
            // Cancelled first so that a refresh replaces the running countdown instead of adding a
            // second one.
            widgetTimer?.cancel()
            mWidgetLayout.visibility = View.VISIBLE
            mWidgetTime.text = ExpiryChecker.formatRemaining(remaining)
            widgetTimer = object : CountDownTimer(remaining, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    mWidgetTime.text = ExpiryChecker.formatRemaining(millisUntilFinished)
                }

                override fun onFinish() {
                    WidgetStateHolder.getInstance().l(false)
                }
            }
            widgetTimer?.start()
        } else {
            WidgetStateHolder.getInstance().l(false)
        }
    }

    /**
     * Finds the widget views and keeps the layout hidden until the observer or refreshWidgetTimer
     * shows it. The observer refreshes the countdown on true and hides the layout on false. A
     * click tracks the event against the current page and opens the VIP purchase with source
     * widget.
     */
    private fun initWidget() {
        mWidgetLayout = findViewById(R.id.widget_layout)
        mWidgetImage = findViewById(R.id.widget)
        mWidgetTime = findViewById(R.id.widget_time)
        ImageLoader.load(mWidgetImage, R.drawable.home_widget)


        mWidgetLayout.visibility = View.GONE
        WidgetStateHolder.getInstance().g(this, Observer {
            if (it) {
                refreshWidgetTimer()
            } else {
                mWidgetLayout.visibility = View.GONE
            }
        })
        mWidgetLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                EventTracker.trackEvent(
                    EventCategory.SCAN_PAGER_EVENT.value,
                    EventTracker.getCurrentPage(),
                    "click",
                    "widget"
                )
                vipService.startVipPurchase(this@HomeActivity, "widget")
            }
        })
    }


    /**
     * Confirming dismisses the dialog and then starts an account login.
     */
    private fun showVipGuestDialog() {
        val dw = PermissionDialog(this)
        dw.setTitle("温馨提示")
        dw.setContentText("您在游客状态下购买了VIP,\n登录后,VIP会员将跟登录的账号绑定。(若登录账号已有会员,绑定后会延长会员期限)")
        dw.setConfirmButton("知道了", DialogInterface.OnClickListener { dialog, _ ->
            dialog?.dismiss()
            UserAccountManager.login()
        })
        dw.show()
    }

    /**
     * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS when its reason extra is homekey or fs_gesture. For a
     * non-VIP user it loads the splash ad and sets the shared restart flag, so coming back goes
     * through onRestart's splash path. The services are looked up on each broadcast because this
     * nested class is not inner and cannot reach the activity's fields.
     */
    private class HomeKeyReceiver : BroadcastReceiver() {
        private val extraKeyReason = "reason"
        private val homeKeyValue = "homekey"
        private val fsGestureKeyValue = "fs_gesture"

        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (TextUtils.equals(
                    action,
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS
                ) && intent != null
            ) {
                val reason = intent.getStringExtra(extraKeyReason)
                if (TextUtils.equals(reason, homeKeyValue) ||
                    TextUtils.equals(reason, fsGestureKeyValue)
                ) {
                    val vipService =
                        ARouter.getInstance().build("/vip/VipServiceImpl").navigation()
                                as IVipService
                    if (!vipService.isVipValid()) {
                        val splashService =
                            ARouter.getInstance().build("/splash/SplashService").navigation()
                                    as ISplashService
                        splashService.loadSplashAd()
                        setRestartFlag(true)
                    }
                }
            }
        }
    }

    private fun tintNavIcons(view: BottomNavigationView) {
        // Treats the bar's first child as its menu view. Each item's icon view gets a 20dp square
        // size converted to pixels; for example, 20dp at density 3.0 gives 60px.
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        val count = menuView.childCount
        for (i in 0 until count) {
            val iconView = menuView.getChildAt(i).findViewById<View>(R.id.icon)
            val lp = iconView.layoutParams
            val size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20.0f,
                resources.displayMetrics
            ).toInt()
            lp.height = size
            lp.width = size
            iconView.layoutParams = lp
        }
    }

    /**
     * Sends the user to the home screen and flags a pending restart, so returning to this activity
     * runs onRestart's splash path.
     */
    fun goToLauncher() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
        restartPending = true

    }

    /**
     * 同步启动组件到包管理器
     */
    private fun syncSplashComponent() {
        // The target mode comes from the icon preference. It is forced off for a non-VIP user in a
        // restricted region, which also resets the stored preference. Components change only when
        // the target and current modes differ: for example, a preference of true while the VIP
        // splash is not ENABLED enables it and disables the normal splash. DONT_KILL_APP keeps the
        // process alive through the switch.
        val vipSplash = ComponentName(AppContextHolder.getContext(), "com.ixvafen.scanner.splash.VipSplashActivity")
        val normalSplash = ComponentName(AppContextHolder.getContext(), "com.ixvafen.scanner.splash.NormalSplashActivity")
        val state = packageManager.getComponentEnabledSetting(vipSplash)
        val isCurrentVipMode = state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        var shouldUseVipMode = PrefUtils.getBoolean(XmbChangeIconActivity.getIconPrefKey(), false)
        if (RegionChecker.isRestrictedRegion(AppContextHolder.getContext()) && !vipService.isVipValid()) {
            if (shouldUseVipMode) {
                PrefUtils.putBoolean(XmbChangeIconActivity.getIconPrefKey(), false)
            }
            shouldUseVipMode = false
        }

        if (shouldUseVipMode != isCurrentVipMode) {
            val (enableComponent, disableComponent) = if (shouldUseVipMode) {
                vipSplash to normalSplash
            } else {
                normalSplash to vipSplash
            }
            packageManager.setComponentEnabledSetting(
                enableComponent,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                disableComponent,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }

    override fun onBackPressed() {
        // On page 1 (documents) the fragment handles back and the activity stays open. On other pages
        // super is never called, so the activity goes to the background instead of finishing.
        if (vp.currentItem == 1) {
            val adapter = vp.adapter as HomePagerAdapter
            adapter.homeFragment().handleBackPressed()
            return
        } else {
            // Before leaving, this loads the splash ad, lets goToLauncher flag a restart, and
            // syncs the splash components.
            val splashService =
                ARouter.getInstance().build("/splash/SplashService").navigation()
                        as ISplashService
            splashService.loadSplashAd()
            goToLauncher()
            syncSplashComponent()
        }
    }
}
