/*
 * Drives the app's start through splash, privacy consent and home under Robolectric, moving from
 * screen to screen with Host's launch, settle and follow helpers. The first test covers a first
 * start, the home tabs, and a second launch that opens straight on home with its guide. The second
 * places a document folder first and checks how back presses unwind the documents page. The third
 * declines consent. Consent is read back from PrefUtils under
 * PrivacyServiceImpl.KEY_PRIVACY_AGREED, which decides where a later launch begins.
 */
package com.ixvafen.scanner

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.PrefUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixvafen.scanner.home.HomeActivity
import com.ixvafen.scanner.privacy.PrivacyActivity
import com.ixvafen.scanner.privacy.PrivacyServiceImpl
import com.ixvafen.scanner.splash.XmbSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstStart_launcherSplashConsentHome_thenSecondStartGoesHome() {
        // With no consent stored, the first screen launched must be the splash.
        val splash = Host.launch()
        assertTrue(splash is XmbSplashActivity)
        Host.settle()
        // The screen after the splash comes back nullable, so it is unwrapped with !! before its
        // views are used.
        val privacy = Host.follow()
        assertTrue(privacy is PrivacyActivity)
        privacy!!.findViewById<TextView>(R.id.tv_agree).performClick()
        // Agree must store the flag at once; the false default makes a missing key read as not
        // agreed.
        assertTrue(PrefUtils.getBoolean(PrivacyServiceImpl.KEY_PRIVACY_AGREED, false))
        val home = Host.follow() as HomeActivity
        Host.settle()
        // the scan page's banners turn by themselves
        val banner = home.findViewById<androidx.viewpager.widget.ViewPager>(R.id.banner)
        // The current item is kept so the check after the 3100 ms settle shows the banner moved
        // with no swipe.
        val shown = banner.currentItem
        Host.settle(3100)
        assertTrue(banner.currentItem != shown)
        val pager = home.findViewById<ViewPager2>(R.id.home_vp)
        val bar = home.findViewById<BottomNavigationView>(R.id.home_bnv)
        // Each bottom bar item selects a fixed page: Me is page 2 and Documents page 1, checked in
        // turn below.
        assertEquals(3, pager.adapter!!.itemCount)
        bar.selectedItemId = R.id.action_home_me
        Host.settle(500)
        assertEquals(2, pager.currentItem)
        bar.selectedItemId = R.id.action_home_document
        Host.settle(500)
        assertEquals(1, pager.currentItem)

        // later starts show the home guide: its tip, over the page, until a tap
        val again = Host.runUntilSettled(Host.launch()) as HomeActivity
        val tip = again.getString(R.string.home_guide_camera_tips)
        assertTrue(tip in Host.visibleTexts(again))
        again.findViewById<View>(R.id.guide_mark).performClick()
        assertTrue(tip !in Host.visibleTexts(again))
    }

    @Test
    fun documentsPage_backLeavesSelectModeThenGoesUpAFolder_andStaysInTheApp() {
        // Moves a two-page document to documents/Work/Scan1, so the list's first row is the Work
        // folder and the row inside it is Scan1.
        Fixtures.twoPageDocument().renameTo(File(File(ImageFileHelper.documentsDir, "Work").apply { mkdirs() }, "Scan1"))
        Host.launch(); Host.settle()
        Host.follow()!!.findViewById<TextView>(R.id.tv_agree).performClick()
        val home = Host.follow() as HomeActivity
        Host.settle()
        home.findViewById<BottomNavigationView>(R.id.home_bnv).selectedItemId = R.id.action_home_document
        Host.settle(500)
        val title = home.findViewById<TextView>(R.id.tv_doc_title)
        val docs = home.findViewById<RecyclerView>(R.id.rv_documents)
        // The list is measured and laid out on each call so its first child is a row of whatever
        // folder is shown now.
        fun first(): View = docs.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }.getChildAt(0)
        first().performClick()
        assertEquals("Work", title.text.toString())
        first().performLongClick()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ll_doc_edit_bar).visibility)
        // The first back only leaves select mode, so the title still reads Work.
        home.onBackPressed()
        assertEquals(View.GONE, home.findViewById<View>(R.id.ll_doc_edit_bar).visibility)
        assertEquals("Work", title.text.toString())
        // The second back goes up to the top level; nothing is started, so the app is not left.
        home.onBackPressed()
        assertEquals(home.getString(R.string.all_doc), title.text.toString())
        assertEquals(1, home.findViewById<ViewPager2>(R.id.home_vp).currentItem)
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun consentScreen_disagreeLeavesTheApp() {
        val splash = Host.launch()
        Host.settle()
        val privacy = Host.follow()!!
        // Disagree finishes both the consent screen and the splash under it, and the flag stays
        // false.
        privacy.findViewById<TextView>(R.id.tv_disagree).performClick()
        assertTrue(privacy.isFinishing)
        assertTrue(!PrefUtils.getBoolean(PrivacyServiceImpl.KEY_PRIVACY_AGREED, false))
        assertTrue(splash.isFinishing)
    }
}
