package com.ixvafen.scanner

import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.scanner.ui.PrefUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixvafen.scanner.home.HomeActivity
import com.ixvafen.scanner.privacy.PrivacyActivity
import com.ixvafen.scanner.privacy.PrivacyServiceImpl
import com.ixvafen.scanner.splash.XmbSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstStart_launcherSplashConsentHome_thenSecondStartGoesHome() {
        val splash = Host.launch()
        assertTrue(splash is XmbSplashActivity)
        Host.settle()
        val privacy = Host.follow()
        assertTrue(privacy is PrivacyActivity)
        privacy!!.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(PrefUtils.getBoolean(PrivacyServiceImpl.KEY_PRIVACY_AGREED, false))
        val home = Host.follow() as HomeActivity
        Host.settle()
        val pager = home.findViewById<ViewPager2>(R.id.home_vp)
        val bar = home.findViewById<BottomNavigationView>(R.id.home_bnv)
        assertEquals(3, pager.adapter!!.itemCount)
        bar.selectedItemId = R.id.action_home_me
        Host.settle(500)
        assertEquals(2, pager.currentItem)
        bar.selectedItemId = R.id.action_home_document
        Host.settle(500)
        assertEquals(1, pager.currentItem)

        assertTrue(Host.runUntilSettled(Host.launch()) is HomeActivity)
    }

    @Test
    fun consentScreen_disagreeLeavesTheApp() {
        val splash = Host.launch()
        Host.settle()
        val privacy = Host.follow()!!
        privacy.findViewById<TextView>(R.id.tv_disagree).performClick()
        assertTrue(privacy.isFinishing)
        assertTrue(!PrefUtils.getBoolean(PrivacyServiceImpl.KEY_PRIVACY_AGREED, false))
        assertTrue(splash.isFinishing)
    }
}
