/*
 * Robolectric tests of the app's web screens: the VIP purchase page, the feedback form, the help
 * and legal pages, and the plain page that shows a given URL. Each screen is reached either
 * through an ARouter service, with a bare Activity as the starting context, or through the
 * launcher, the consent screen and the home screen's "me" tab. Each check then reads the WebView's
 * shadow for the URL it was last told to load, and compares that URL's host with the one in
 * CloudConfig.baseUrl. The tests that post something read the records written under the rule's
 * data folder. Because the CloudRule is a JUnit rule, it wraps every test in this class.
 */
package com.ixvafen.scanner.web

import com.ixvafen.scanner.CloudRule
import com.ixvafen.scanner.Host
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import com.google.android.material.bottomnavigation.BottomNavigationView
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.scanner.ui.CloudConfig
import app.scanner.ui.PrefUtils
import app.scanner.ui.VipManager
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import com.ixvafen.scanner.router.interfaces.IVipService
import com.ixvafen.scanner.router.interfaces.IWebViewService
import com.ixvafen.webview.FeedbackActivity
import com.ixvafen.webview.SimpleWebViewActivity
import com.ixvafen.webview.VipWebViewActivity
import com.usercenter.UserAccountManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The web screens (VIP page, feedback, simple page) against the replacement server (stubs/src/cloudstub). */
@RunWith(RobolectricTestRunner::class)
class WebScreensTest {
    @get:Rule
    val cloud = CloudRule()
    /**
     * This is a getter, so it reads the rule's folder anew on each use instead of keeping a value
     * captured when the test instance was built.
     */
    private val data get() = cloud.data

    /**
     * Robolectric builds this plain Activity and takes it through setup to the resumed state. It
     * serves only as the context that starts other screens; what it starts is queued on its
     * shadow, not launched.
     */
    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun openVipPage(from: String): VipWebViewActivity {
        // The VIP service starts the purchase screen from this host. The page is then built from
        // that same intent, so whatever the service put in the intent, such as the "from" tag,
        // reaches the page.
        val host = host()
        (ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService).startVipPurchase(host, from)
        // Takes the one intent the service queued. If nothing was started this is null, and the
        // next line fails on it.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(VipWebViewActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(VipWebViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun vipEntry_opensTheMemberPageFromTheServer() {
        val page = openVipPage("first_page")
        // The shadow records the last loadUrl call. No page is fetched, so only the URL itself can
        // be checked.
        val url = Uri.parse(shadowOf(page.webView).lastLoadedUrl)
        assertEquals(Uri.parse(CloudConfig.baseUrl).authority, url.authority)
        assertEquals("/scan_member.html", url.path)
        // The "from" argument passed to openVipPage comes back as the page's "function" query
        // parameter.
        assertEquals("first_page", url.getQueryParameter("function"))
        assertEquals(1, PrefUtils.getInt("KEY_OPEN_VIP_PAGE_COUNT", 0)) // the pop-ups count visits to the VIP page
    }

    @Test
    fun purchaseAttempt_staysUnpaid() {
        UserAccountManager.loginByVisitor()
        val page = openVipPage("me_vip")
        page.jsBridge.pay("""{"pay_type":1,"vip_type":1,"price":9.9,"function":"me_vip"}""")
        // The wait ends once the bridge answers the page by loading the scannerPaySuccess script
        // with result 0.
        Host.waitFor(10_000) { shadowOf(page.webView).lastLoadedUrl == """javascript:scannerPaySuccess({"result":0})""" }
        // The order was asked for; WeChat is not on this host, so it is never paid.
        assertEquals(1, File(data, "orders.jsonl").readLines().size)
        assertEquals(page.getString(R.string.vip_pay_need_wx), ShadowToast.getTextOfLatestToast())
        assertFalse(VipManager.vipStatus)
    }

    /** Launcher → consent → Agree → home → the "me" tab's menu. */
    private fun meMenu(): ListView {
        Host.launch(); Host.settle()
        // The first screen followed is the consent screen. Its Agree button is what leads on to
        // home.
        Host.follow()!!.findViewById<View>(R.id.tv_agree).performClick()
        val home = Host.follow()!!
        Host.settle()
        // Setting selectedItemId switches the tab as a tap on it would. The "me" list is only
        // looked up after the switch.
        home.findViewById<BottomNavigationView>(R.id.home_bnv).selectedItemId = R.id.action_home_me
        Host.settle(500)
        return home.findViewById(R.id.home_me_listview)
    }

    @Test
    fun feedbackForm_fromTheMeTab_isServedPostedAndKept() {
        val list = meMenu()
        // getView builds the row at position 2 and clicks it. The screens these tests reach show
        // that position 1 opens help, 2 opens feedback and 3 opens settings.
        list.adapter.getView(2, null, list).performClick()
        val page = Host.follow() as FeedbackActivity
        val url = Uri.parse(shadowOf(page.webView).lastLoadedUrl)
        assertEquals(Uri.parse(CloudConfig.baseUrl).authority, url.authority)
        // The bridge is looked up by the name the feedback page's form calls, "AndroidWebview".
        // Its method is reached by reflection, so the test needs no compile-time access to the
        // bridge's class.
        val bridge = shadowOf(page.webView).getJavascriptInterface("AndroidWebview")
        val submit = bridge.javaClass.getMethod("submitFeedback", String::class.java).apply { isAccessible = true }
        // a second tap while the first is sent sends nothing
        repeat(2) { submit.invoke(bridge, """{"msg":"The crop misses a corner","contact":"13800000000"}""") }
        Host.waitFor(10_000) { page.isFinishing }
        assertEquals(page.getString(R.string.feedback_success_dialog_title), ShadowToast.getTextOfLatestToast())
        val kept = File(data, "feedback.jsonl").readText()
        // Exactly one non-empty line shows that the second submit added nothing. The file's text
        // is the assert message, so it is printed when the check fails.
        assertEquals(kept, 1, kept.lines().count { it.isNotEmpty() })
        // The form's "contact" field is kept under the key "mobile".
        assertTrue(kept, kept.contains("The crop misses a corner") && kept.contains("\"mobile\":\"13800000000\""))
    }

    @Test
    fun helpAndLegalPages_fromTheMeTab_openOnTheServer() {
        val list = meMenu()
        // The WebView is taken as the first child of the content frame, so this helper only fits
        // screens whose layout root is the WebView. It also checks that the host is the configured
        // server.
        fun loadedPath(page: Activity) = Uri.parse(shadowOf(page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView)
            .lastLoadedUrl).also { assertEquals(Uri.parse(CloudConfig.baseUrl).authority, it.authority) }.path
        list.adapter.getView(1, null, list).performClick()
        assertEquals("/help/usage.html", loadedPath(Host.follow()!!))
        list.adapter.getView(3, null, list).performClick()
        val settings = Host.follow()!!.findViewById<ListView>(R.id.settings_listview)
        for ((item, path) in listOf(1 to "/legal/privacy_statement.html", 2 to "/legal/user_license.html")) {
            // performItemClick runs the list's item click listener as a tap would. No row view is
            // needed, so null is passed.
            settings.performItemClick(null, item, item.toLong())
            assertEquals(path, loadedPath(Host.follow()!!))
        }
    }

    @Test
    fun simplePage_showsTheUrlWithItsTitle() {
        val webService = ARouter.getInstance().build("/webview/WebViewServiceImpl").navigation() as IWebViewService
        val intent = webService.getTargetWebViewIntent(RuntimeEnvironment.getApplication(), "http://docs.example/help/usage.html", "Help")
        val page = Robolectric.buildActivity(SimpleWebViewActivity::class.java, intent).setup().get()
        assertEquals("Help", page.findViewById<TextView>(R.id.tv_title).text.toString())
        // The URL asked for used docs.example, but the loaded URL carries the configured server's
        // host with the same path.
        val url = Uri.parse(shadowOf(page.webView).lastLoadedUrl)
        assertEquals(Uri.parse(CloudConfig.baseUrl).authority, url.authority)
        assertEquals("/help/usage.html", url.path)
        // The page's own title replaces it once loaded.
        shadowOf(page.webView).webChromeClient.onReceivedTitle(page.webView, "Using the scanner")
        assertEquals("Using the scanner", page.findViewById<TextView>(R.id.tv_title).text.toString())
        // A link leads to another site: signing in tells that page nothing, and the bridge gives it no token.
        shadowOf(page.webView).webViewClient.onPageStarted(page.webView, "http://other.example/page.html", null)
        UserAccountManager.loginByVisitor()
        Host.settle(500)
        // An unchanged last URL shows that the sign-in caused no reload or script call into the
        // page.
        assertEquals("/help/usage.html", Uri.parse(shadowOf(page.webView).lastLoadedUrl).path)
        assertEquals(null, page.jsBridge.getUserToken())
    }
}
