/*
 * The privacy service is resolved lazily through ARouter, and the home service is looked up only
 * when agreeing leads home.
 */
package com.ixvafen.scanner.privacy

import android.os.Bundle
import android.widget.TextView
import app.scanner.ui.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import com.ixvafen.scanner.router.interfaces.IHomeService
import com.ixvafen.scanner.router.interfaces.IPrivacyService

/**
 * The consent screen of the first launch: agree stores the consent and goes home (or back to the
 * screen that asked, with [EXTRA_STAY]); disagree leaves the app.
 */
@Route(path = "/privacy/privacyActivity")
class PrivacyActivity : BaseActivity() {
    private val privacyService by lazy {
        ARouter.getInstance().build("/privacy/PrivacyService").navigation() as IPrivacyService
    }

    override fun getPageName(): String = "privacy"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // Consent is stored before the screen is left, whichever path follows.
            privacyService.setPrivacyAgreed(true)
            // PrivacyServiceImpl.showPrivacyDialog sets EXTRA_STAY; without it, the home screen is
            // started first.
            if (!intent.getBooleanExtra(EXTRA_STAY, false)) {
                val home = ARouter.getInstance().build("/home_page/HomeService").navigation() as IHomeService
                startActivity(home.getHomeIntent(this))
            }
            // Finished in both cases, so back does not return here.
            finish()
        }
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener { finishAffinity() }
    }

    companion object {
        const val EXTRA_STAY = "stay"
    }
}
