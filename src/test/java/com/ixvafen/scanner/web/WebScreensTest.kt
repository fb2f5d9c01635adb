package com.ixvafen.scanner.web

import com.ixvafen.scanner.Fixtures
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import app.scanner.ui.CloudConfig
import app.scanner.ui.PrefUtils
import app.scanner.ui.VipManager
import cloudstub.CloudServer
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import com.ixvafen.scanner.router.interfaces.IVipService
import com.ixvafen.scanner.router.interfaces.IWebViewService
import com.ixvafen.webview.FeedbackActivity
import com.ixvafen.webview.SimpleWebViewActivity
import com.ixvafen.webview.VipWebViewActivity
import com.ixvafen.share.WXSessionShare
import com.ixvafen.share.WXTimelineShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.usercenter.UserAccountManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration

/** The web screens (VIP page, feedback, simple page) against the replacement server (stubs/src/cloudstub). */
@RunWith(RobolectricTestRunner::class)
class WebScreensTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var server: CloudServer
    private lateinit var data: File

    @Before
    fun startServer() {
        data = tmp.newFolder("cloud")
        server = Fixtures.startCloud(data)
    }

    @After
    fun stopServer() = server.stop()

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun openVipPage(from: String): VipWebViewActivity {
        val host = host()
        (ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService).startVipPurchase(host, from)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(VipWebViewActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(VipWebViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun vipEntry_opensTheMemberPageFromTheServer() {
        val page = openVipPage("first_page")
        val url = Uri.parse(shadowOf(page.webView).lastLoadedUrl)
        assertEquals(Uri.parse(CloudConfig.baseUrl).authority, url.authority)
        assertEquals("/scan_member.html", url.path)
        assertEquals("first_page", url.getQueryParameter("function"))
        assertEquals("0", url.getQueryParameter("is_vip"))
        assertEquals(1, PrefUtils.getInt("KEY_OPEN_VIP_PAGE_COUNT", 0)) // the pop-ups count visits to the VIP page
    }

    @Test
    fun purchaseAttempt_staysUnpaid() {
        UserAccountManager.loginByVisitor()
        val page = openVipPage("me_vip")
        page.jsBridge.pay("""{"pay_type":1,"vip_type":1,"price":9.9,"function":"me_vip"}""")
        waitFor("the pay result") { shadowOf(page.webView).lastLoadedUrl == """javascript:scannerPaySuccess({"result":0})""" }
        // The order was asked for; WeChat is not on this host, so it is never paid.
        assertEquals(1, File(data, "orders.jsonl").readLines().size)
        assertEquals(page.getString(R.string.vip_pay_need_wx), ShadowToast.getTextOfLatestToast())
        assertFalse(VipManager.vipStatus)
    }

    @Test
    fun feedbackForm_isPostedAndKeptByTheServer() {
        val webService = ARouter.getInstance().build("/webview/WebViewServiceImpl").navigation() as IWebViewService
        val host = host()
        webService.openWebViewHome(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
        assertEquals("https://www.wjx.cn/vj/YOUR_SURVEY_ID.aspx", shadowOf(page.webView).lastLoadedUrl)
        // The survey page calls AndroidWebview.submitFeedback(json).
        val bridge = shadowOf(page.webView).getJavascriptInterface("AndroidWebview")
        bridge.javaClass.getMethod("submitFeedback", String::class.java).apply { isAccessible = true }
            .invoke(bridge, """{"msg":"The crop misses a corner","contact":"13800000000","category":"crop"}""")
        waitFor("the feedback to be sent") { page.isFinishing }
        assertEquals(page.getString(R.string.feedback_success_dialog_title), ShadowToast.getTextOfLatestToast())
        val kept = File(data, "feedback.jsonl").readText()
        assertTrue(kept, kept.contains("The crop misses a corner") && kept.contains("\"mobile\":\"13800000000\""))
    }

    @Test
    fun simplePage_showsTheUrlWithItsTitle() {
        val webService = ARouter.getInstance().build("/webview/WebViewServiceImpl").navigation() as IWebViewService
        val intent = webService.getTargetWebViewIntent(RuntimeEnvironment.getApplication(), "http://docs.example/help/usage.html", "Help")
        val page = Robolectric.buildActivity(SimpleWebViewActivity::class.java, intent).setup().get()
        assertEquals("Help", page.findViewById<TextView>(R.id.tv_title).text.toString())
        val url = Uri.parse(shadowOf(page.webView).lastLoadedUrl)
        assertEquals(Uri.parse(CloudConfig.baseUrl).authority, url.authority)
        assertEquals("/help/usage.html", url.path)
        // The page's own title replaces it once loaded.
        shadowOf(page.webView).webChromeClient.onReceivedTitle(page.webView, "Using the scanner")
        assertEquals("Using the scanner", page.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun wechatShares_sendToChatAndMoments() {
        val sent = mutableListOf<SendMessageToWX.Req>()
        val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
            if (method.name == "sendReq") sent += args[0] as SendMessageToWX.Req
            true
        } as IWXAPI
        val message = WXMediaMessage(WXTextObject("scan result"))
        assertTrue(WXSessionShare(api).share(message) && WXTimelineShare(api).share(message))
        assertEquals(listOf(SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline), sent.map { it.scene })
        assertEquals("scan result", (sent[0].message.mediaObject as WXTextObject).text)
    }
}
