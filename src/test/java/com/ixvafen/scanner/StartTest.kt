package com.ixvafen.scanner

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvafen.scanner.camera.activity.CameraCaptureActivity
import com.ixvafen.scanner.home.document.DocumentActivity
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
    fun fromTheStart_aDocumentOpensFromTheDocumentsTab_andAScanCardOpensTheCamera() {
        Fixtures.twoPageDocument()
        Host.launch(); Host.settle()
        Host.follow()!!.findViewById<TextView>(R.id.tv_agree).performClick()
        val home = Host.follow() as HomeActivity
        Host.settle()
        val bar = home.findViewById<BottomNavigationView>(R.id.home_bnv)
        bar.selectedItemId = R.id.action_home_document
        Host.settle(500)
        val docs = home.findViewById<RecyclerView>(R.id.rv_documents).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        docs.getChildAt(0).performClick()
        val document = Host.follow() as DocumentActivity
        assertEquals("Scan1", document.findViewById<TextView>(R.id.tv_title).text.toString())
        bar.selectedItemId = R.id.action_home_scan
        Host.settle(500)
        // The tab ignores a tap within 500 ms of the last one; the last one may be another test's, on its own clock.
        app.scanner.ui.ClickUtils::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, 0L)
        home.findViewById<View>(R.id.file_scan).performClick()
        assertTrue(Host.follow() is CameraCaptureActivity)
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
