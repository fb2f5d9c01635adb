/*
 * Checks the Me tab's list and the screens its rows open. MeFragment is attached to a bare
 * FragmentActivity, and its six row titles are read through the adapter and compared in order with
 * string resources. Rows 1, 3, 0 and 2 are then clicked in turn. Each started intent is checked
 * for its target class and, where set, its extras.
 */
package com.ixvafen.scanner.me

import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.scanner.ui.MeFragment
import com.ixvafen.scanner.R
import com.ixvafen.scanner.home.me.SettingsActivity
import com.usercenter.phonesign.activity.WebViewActivity
import com.ixvafen.webview.FeedbackActivity
import com.ixvafen.webview.VipWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MeTabTest {
    @Test
    fun meTab_listsEntries_andEachOpensItsScreen() {
        // A plain FragmentActivity hosts the fragment, so no app screen is involved in setting it
        // up.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MeFragment()
        // commitNow plus idling the looper makes the fragment's view exist before requireView is
        // called.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        val list = fragment.requireView().findViewById<ListView>(R.id.home_me_listview)
        // Titles come from adapter.getView, not from laid-out children, so every row is read
        // although the ListView was never measured.
        val titles = (0 until list.adapter.count).map {
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.home_me_adapter_title).text.toString()
        }
        val expected = listOf(R.string.hign_function, R.string.use_course, R.string.feedback, R.string.settings,
            R.string.general, R.string.screenshot_recognition_setting).map { activity.getString(it) }
        assertEquals(expected, titles)
        // The nickname field is compared with the fixed text the fragment shows in this setup.
        assertEquals("游客", fragment.requireView().findViewById<TextView>(R.id.home_me_nickname).text.toString())

        // Kept as a fallback source of started intents for the settings row below.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The click goes to a fresh row view from getView, so the start must come from a listener
        // the adapter sets on that view itself.
        list.adapter.getView(1, null, list).performClick()
        val course = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, course.component!!.className)
        assertEquals(activity.getString(R.string.use_course), course.getStringExtra("TITLE"))
        assertEquals("http://docs.example/help/usage.html", course.getStringExtra("URL"))

        list.adapter.getView(3, null, list).performClick()
        // The settings start may be recorded on the application rather than on the activity, so
        // both are checked.
        val settings = shadowOf(activity).nextStartedActivity ?: app.nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, settings.component!!.className)

        list.adapter.getView(0, null, list).performClick()
        val vip = shadowOf(activity).nextStartedActivity
        assertEquals(VipWebViewActivity::class.java.name, vip.component!!.className)
        // The VIP screen receives "me_vip" under VIP_FUNCTION as the entry it was opened from.
        assertEquals("me_vip", vip.getStringExtra("VIP_FUNCTION"))
        list.adapter.getView(2, null, list).performClick()
        // nextStartedActivity removes each intent once read, so every click is checked against
        // only its own start.
        assertEquals(FeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
