/*
 * These tests follow a WeChat pay result back into the app. A visitor opens the VIP page through
 * the VIP service, and the page's bridge asks for an order. A PayResp carrying ERR_OK is then sent
 * through the WeChat SDK's MMessageActV2 to the app's WXPayEntryActivity. The test waits for the
 * bind-account dialog and checks that the VIP status stays off. Last, it checks that an Alipay
 * return link resolves to the single-top VIP page and reaches that page through onNewIntent.
 */
package com.ixvafen.scanner.wxapi

import com.ixvafen.scanner.CloudRule
import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.scanner.ui.VipManager
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.Host
import com.ixvafen.scanner.R
import com.ixvafen.scanner.router.interfaces.IVipService
import com.ixvafen.webview.VipWebViewActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.usercenter.UserAccountManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Pay results coming back from WeChat and Alipay to the VIP page; the cloud still answers unpaid. */
@RunWith(RobolectricTestRunner::class)
class PayResultTest {
    @get:Rule
    val cloud = CloudRule()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun wechatsAnswer_reachesTheVipPage_whichAsksToBindTheAccount_andStaysUnpaid() {
        UserAccountManager.loginByVisitor()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        (ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService).startVipPurchase(host, "me_vip")
        val page = Host.start(shadowOf(host).nextStartedActivity) as VipWebViewActivity
        page.jsBridge.pay("""{"pay_type":1,"vip_type":1,"price":9.9,"function":"me_vip"}""")
        Host.waitFor(10_000) { shadowOf(page.webView).lastLoadedUrl == """javascript:scannerPaySuccess({"result":0})""" }
        // WeChat hands its answer to <package>.wxapi.WXPayEntryActivity, as after a payment there
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = "${app.packageName}.wxapi.WXPayEntryActivity"
            token = "com.tencent.mm.openapi.token"
            content = "weixin://pay"
            // PayResp.toBundle writes the response's fields into the bundle. The token is copied
            // in under "wx_token_key" beside them.
            bundle = Bundle().also { PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK }.toBundle(it); it.putString("wx_token_key", token) }
        })
        // The send is only queued on the shadow application. The sequence takes queued intents
        // until it finds the one aimed at WXPayEntryActivity, skipping the rest. If none matches,
        // first throws NoSuchElementException.
        Host.start(generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == WXPayEntryActivity::class.java.name })
        // the cloud is asked for the order, then the visitor is asked to bind the VIP to an account
        val bind = page.getString(R.string.vip_pay_bind)
        fun message() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text
        // The wait compares plain text, but the dialog's message is styled. It is read again below
        // as a Spanned.
        Host.waitFor(20_000) { Host.settle(100); message()?.toString() == bind }
        val message = message() as Spanned
        // The message has two coloured spans.
        assertEquals(2, message.getSpans(0, message.length, ForegroundColorSpan::class.java).size)
        assertFalse(VipManager.vipStatus)
        // Alipay's return link leads back to the VIP page that paid, on top: single-top, the phone hands it the link
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("scanner://zfb/vip?trade_status=TRADE_SUCCESS&is_success=T"))
        val target = app.packageManager.resolveActivity(back, 0)!!.activityInfo
        assertEquals(VipWebViewActivity::class.java.name, target.name)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, target.launchMode)
        // The link is handed to the page already open, as a single-top activity receives it. The
        // page must then take the link as its current intent, which the next assert checks.
        Instrumentation().callActivityOnNewIntent(page, back)
        assertEquals(back.data, page.intent.data)
    }
}
