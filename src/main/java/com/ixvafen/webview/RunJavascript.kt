/*
 * Bridges an H5 page in a WebView to native login, payment, statistics and navigation, with the
 * page calling the JavascriptInterface methods directly. A payment starts in pay, which stores the
 * order data and hands off to PayManager by pay type. The result arrives in a callback that runs
 * payCallback on an IO coroutine; it records the event, confirms the order, refreshes VIP state
 * and reports back through scannerPaySuccess. The isPaying flag is shared across this chain and
 * blocks a second pay until the result has been handled. As a LoginCallBack, the class also pushes
 * login results to loginSuccess and closes the page once the user is VIP.
 */
package com.ixvafen.webview

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import app.scanner.ui.AppContextHolder
import app.scanner.ui.CoroutineScopes
import app.scanner.ui.DialogUtils
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.MapUtil
import app.scanner.ui.OrderResponse
import app.scanner.ui.PayManager
import app.scanner.ui.PermissionDialog
import app.scanner.ui.PrefUtils
import app.scanner.ui.R
import app.scanner.ui.Router
import app.scanner.ui.StatusBarUtils
import app.scanner.ui.ToastUtils
import app.scanner.ui.ViewVisibilityUtils
import com.ixvafen.scanner.router.interfaces.IVipService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.usercenter.UserAccountManager
import com.usercenter.common.i.LoginCallBack
import com.usercenter.common.model.User
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements LoginCallBack so showBindDialog can register this instance with UserAccountManager
 * and receive onUserDataChanged after a login.
 */
class RunJavascript(activity: Activity, private var mWebView: WebView?) : LoginCallBack {


    /**
     * 是否正在支付，防止用户连续点击支付按钮
     */
    private var isPaying = false

    /**
     * Used for dialogs, routing and finishing, and cast to SimpleWebViewActivity by getUserInfo
     * and getUserToken, so the host must be that activity.
     */
    private var mActivity: Activity = activity

    /**
     * Resolved through ARouter only on first use; the cast assumes the route yields an
     * IVipService.
     */
    private val vipService by lazy {
        ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
    }

    /**
     * Built lazily, so the loading dialog exists only once a payment reports success.
     */
    private val progressDialog: Dialog by lazy {
        DialogUtils.createLoadingDialog(activity, "加载会员状态中，请稍后~")
    }

    /**
     * Evaluated once, on first access, and then fixed for this instance. The page keeps its renew
     * or non-renew identity even after afterPay refreshes VIP status.
     */
    private val _pageEventId by lazy {
        if (vipService.isVipValid()) EventCategory.VIP_RENEW_EVENT.value else "_ksm_vip_page"
    }

    /**
     * Cached the same way as the event id, so the source field always matches it.
     */
    private val _pageField by lazy {
        if (vipService.isVipValid()) EventSource.VIP_RENEW.value else EventSource.VIP.value
    }

    /**
     * 页面事件id
     */
    private fun getVipPageEventID(): String {
        return _pageEventId
    }

    /**
     * 来源
     */
    private fun getVipPageField(): String {
        return _pageField
    }


    /**
     * 支付后的操作及数据刷新
     */
    private fun afterPay() {
        // Compares against the literal used for the non-renew case, so the VIP red dot is set only
        // when the page was not opened for renewal.
        if (getVipPageEventID() == "_ksm_vip_page") {
            //用户本次打开过vip页，并且打开的不是续费，显示vip红点
            PrefUtils.putBoolean("icon_vip", true)
        }

        vipService.refreshVipStatus()

        //执行绑定微信
        if (!UserAccountManager.isLogin()) {
            showBindDialog()
        }
    }


    /**
     * 给浏览器返回登录结果
     */
    private fun onLoginResult(mWebView: WebView?, json: String) {
        if (mWebView == null) {
            return
        }
        // The JSON is spliced into a javascript: URL unchanged, so it must be a valid JS
        // expression, such as {"result":1} from getResultJson.
        mWebView.loadUrl("javascript:loginSuccess(" + json + ")")
    }

    /**
     * 给浏览器返回支付结果
     */
    private fun onPayResult(mWebView: WebView?, json: String) {
        if (mWebView == null) {
            return
        }
        // Same injection as onLoginResult, but it calls the page's scannerPaySuccess function.
        mWebView.loadUrl("javascript:scannerPaySuccess(" + json + ")")
    }

    /**
     * 绑定微信dialog
     */
    private fun showBindDialog() {
        var dw = PermissionDialog(mActivity)
        dw.setTitle(mActivity.getString(R.string.tip_warm))
        val spanString = SpannableString(mActivity.getString(R.string.vip_pay_bind))
        // Characters 0–10 are black and 10–26 red, so the vip_pay_bind string must have at least
        // 26 characters or setSpan throws.
        spanString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    AppContextHolder.get(),
                    R.color.black
                )
            ), 0, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spanString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    AppContextHolder.get(),
                    R.color.red_text
                )
            ), 10, 26, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        dw.setMessage(spanString)
        dw.applyStyle()
        dw.setCanceledOnTouchOutside(false)
        // The callback is removed before it is added again, so repeated taps never register this
        // instance twice. The detach listener unregisters it when the WebView leaves the window.
        dw.setPositiveButton(mActivity.getString(R.string.login_now)) { dialog, which ->
            UserAccountManager.removeCallBack(this)
            dialog?.dismiss()
            UserAccountManager.addLoginCallBack(this)
            mWebView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}
                override fun onViewDetachedFromWindow(v: View) {
                    UserAccountManager.removeCallBack(this@RunJavascript)
                    v.removeOnAttachStateChangeListener(this)
                }
            })
            UserAccountManager.login()
        }
        // Showing a dialog on a finishing activity would fail, so the dialog is skipped in that
        // case.
        if (!mActivity.isFinishing) {
            dw!!.show()
        }
    }

    /**
     * 跳转到新页面
     */
    @JavascriptInterface
    fun jumpPage(url: String) {
        Router.openRoute(mActivity, url)
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    fun closePage() {
        mActivity.finish()
    }

    /**
     * 支付
     */
    @JavascriptInterface
    fun pay(jsonStr: String) {
        // A null token, when there is no user or the page is not the app's own, makes pay do
        // nothing at all.
        var token = getUserToken()
        if (token != null) {
            // Rejects a new order while an earlier one has not yet reached payCallback.
            if (isPaying) {
                ToastUtils.show(AppContextHolder.context, "有订单支付中，请勿重复提交", Toast.LENGTH_LONG)
                return
            }
            // pay_type：1微信，2支付宝
            val jsonObject = JSONObject(jsonStr)
            // A missing pay_type becomes 0 through optInt. That matches neither branch below, so
            // no payment starts and isPaying stays false.
            val payType = jsonObject.optInt("pay_type")
            val vipType = jsonObject.optInt("vip_type")
            val priceCurrent = jsonObject.optDouble("price", 0.0)
            val function = jsonObject.optString("function")

            // The page's event id and source are added before the JSON is saved under
            // SP_STAT_ORDER_DATA; recordPayOrder later empties that key.
            jsonObject.put("event_id", getVipPageEventID())
            jsonObject.put("curpage", getVipPageField())
            PrefUtils.putString("SP_STAT_ORDER_DATA", jsonObject.toString())

            // pay_type 2 goes through startVipPay and pay_type 1 through startPay. Both pass the
            // same arguments and route their result to payCallback on an IO coroutine.
            if (payType == 2) {
                PayManager.startVipPay(
                    mActivity,
                    vipType,
                    null,
                    token,
                    "scanner://zfb/vip",
                    priceCurrent,
                    false
                ) { codeMessage, result, orderResponse ->
                    GlobalScope.launch(Dispatchers.IO) {
                        payCallback(
                            result,
                            codeMessage,
                            orderResponse,
                            function,
                            payType,
                            vipType,
                            priceCurrent
                        )
                    }
                }
                // Set after the payment is launched and cleared only at the end of payCallback.
                isPaying = true
            } else if (payType == 1) {
                PayManager.startPay(
                    mActivity,
                    vipType,
                    null,
                    token,
                    "scanner://zfb/vip",
                    priceCurrent,
                    false
                ) { codeMessage, result, orderResponse ->
                    GlobalScope.launch(Dispatchers.IO) {
                        payCallback(
                            result,
                            codeMessage,
                            orderResponse,
                            function,
                            payType,
                            vipType,
                            priceCurrent
                        )
                    }
                }
                isPaying = true
            }
        }
    }

    /**
     * Records the event first, which also clears the stored order data, then finishes the order.
     * isPaying is reset last, so a new pay stays blocked until the page has been told the result.
     */
    suspend fun payCallback(
        result: Boolean,
        message: String,
        orderResponse: OrderResponse?,
        function: String?,
        payType: Int,
        vipType: Int,
        priceCurrent: Double
    ) {
        recordPayOrder(
            getVipPageEventID(),
            getVipPageField(),
            function,
            payType,
            vipType,
            priceCurrent,
            orderResponse,
            message
        )
        oderDetermineProcess(result, orderResponse, function, vipType, priceCurrent)
        isPaying = false
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    fun getUserInfo(): String {
        //{“id":"12345678", "avatars":"http://wwww.cat.jpg","nick_name":"dd", "token":"xxxxxx"}
        val json = JSONObject()
        // Fields are filled only for a logged-in user on the app's own page; otherwise the method
        // returns "{}".
        val user = UserAccountManager.getUser()
        if (user != null && (mActivity as SimpleWebViewActivity).isOwnPage()) {
            json.put("id", user.id)
            json.put("avatars", user.avatars)
            json.put("nick_name", user.nickName)
            json.put("token", user.token)
        }
        return json.toString()
    }

    @JavascriptInterface
    fun getUserToken(): String? {
        // Same gate as getUserInfo; pay relies on the null result here to refuse payment.
        val user = UserAccountManager.getUser()
        if (user != null && (mActivity as SimpleWebViewActivity).isOwnPage()) {
            return user.token
        }
        return null
    }

    /**
     * 登录
     */
    @JavascriptInterface
    fun login() {
        UserAccountManager.login()
    }

    /**
     * 游客登录
     */
    @JavascriptInterface
    fun loginByVisitor() {
        UserAccountManager.loginByVisitor()
    }

    /**
     * 返回是否支付成功的json格式
     */
    fun getResultJson(result: Int): String {
        // For example, result 1 produces {"result":1} and result 0 produces {"result":0}.
        val json = StringBuffer()
        json.append("{" + "\"result\":" + result).append("}")
        return json.toString()
    }

    /**
     * 向H5返回登录状态
     */
    override fun onUserDataChanged(p0: User?) {
        // The page is told of a login only when the user has WeChat or mobile info attached; other
        // logins send nothing.
        if (UserAccountManager.isLogin()) {
            //登录成功
            if (UserAccountManager.getUser()?.weChatInfo != null || UserAccountManager.getUser()?.mobileInfo != null) {
                onLoginResult(mWebView, getResultJson(1))
            }
        }

        // Runs whether or not the login branch fired, so any user-data change for a VIP user
        // closes the page.
        if (vipService.isVip()) {
            mActivity.finish()
        }
    }

    @JavascriptInterface
    fun stat(eventId: String?, params: String) {
        // LinkedHashMap keeps prepage first. Because putAll runs afterwards, a "prepage" key in
        // params replaces the tracked value.
        var map = LinkedHashMap<String, String>()
        val prePage = EventTracker.prePage()
        map["prepage"] = prePage;
        // Malformed params JSON is swallowed, and the event is still tracked with only prepage.
        try {
            val type = object : TypeToken<HashMap<String, String?>>() {}.type
            val fromJson: HashMap<String,String> = Gson().fromJson(params, type)
            map.putAll(fromJson)
        } catch (e: Throwable) {

        }
        EventTracker.track(eventId, map)
    }

    @JavascriptInterface
    fun switchStatusBarDarkTheme(darkTheme: Int) {
        // JavascriptInterface calls arrive off the main thread, so the status bar change is posted
        // to the main scope.
        CoroutineScopes.mainScope().launch {
            // Only 1 selects a light status bar; every other value clears it.
            if (darkTheme == 1) {
                StatusBarUtils.setLightStatusBar(mActivity, true)
            } else {
                StatusBarUtils.setLightStatusBar(mActivity, false)
            }
        }

    }

    /**
     * 订单最终处理
     */
    private suspend fun oderDetermineProcess(
        result: Boolean,
        orderResponse: OrderResponse?,
        function: String?,
        vipType: Int,
        price: Double
    ) {
        // Only the success path shows the loading dialog and confirms the order; a failure goes
        // straight to reporting 0 to the page.
        if (result) {
            withContext(Dispatchers.Main) {
                if (!mActivity.isFinishing && !progressDialog.isShowing) {
                    ViewVisibilityUtils.showDialog(progressDialog)
                }
            }

            val user = UserAccountManager.getUser()
            val token = user?.token
            // The order state is fetched only when both the order response and a token exist.
            // Either way, the dialog is then dismissed and afterPay runs.
            if (orderResponse != null) {
                if (token != null) {
                    val vipTypeStr = vipType.toString()
                    var params = MapUtil.copyMap(null)
                    PayManager.fetchOrderState(token, vipTypeStr, price, orderResponse, function, params)
                }
            }
            withContext(Dispatchers.Main) {
                progressDialog.dismiss()
                afterPay()
            }
        }
        withContext(Dispatchers.Main) {
            // Runs for both outcomes, so the page always receives a result of 1 or 0.
            onPayResult(mWebView, getResultJson(if (result) 1 else 0))
        }
    }

    companion object {
        fun reportPayEvent(
            eventId: String?,
            field: String?,
            message: String?,
            params: Map<String, String?>?
        ) {
            EventTracker.trackEvent(eventId, field, message = message, params = params)
        }

        fun buildPayParams(
            function: String?,
            payType: Int,
            vipType: Int,
            priceCurrent: Double
        ): MutableMap<String, String?>? {
            // payType 1 maps to pay_wx and any other value to pay_zfb. For example, payType 2,
            // vipType 3, price 9.9 and function "x" give {pay=pay_zfb, vip_type=3, price_pay=9.9,
            // function=x}.
            var map = MapUtil.copyMap(mapOf(Pair("pay", if (payType == 1) "pay_wx" else "pay_zfb")))
            var params = map
            params?.put("vip_type", "$vipType")
            params?.put("price_pay", "$priceCurrent")
            params?.put("function", function)
            return params;
        }


        fun recordPayOrder(
            eventId: String,
            field: String?,
            function: String?,
            payType: Int,
            vipType: Int,
            priceCurrent: Double,
            orderResponse: OrderResponse?,
            codeMessage: String,
            clearOrder: Boolean = true
        ) {
            val params = buildPayParams(function, payType, vipType, priceCurrent)
            // Adds the prepay id and order number, which are null when the order response or its
            // data is missing.
            params?.put("prepay_id", orderResponse?.data?.prepayId)
            params?.put("sn", orderResponse?.data?.orderNo)
            reportPayEvent(eventId, field, codeMessage, params)
            // payCallback uses the default true, so both stored order records are emptied after
            // every payment result.
            if (clearOrder) {
                PrefUtils.putString("SP_PAY_STAT_PRE_ORDER_DATA", "")
                PrefUtils.putString("SP_STAT_ORDER_DATA", "")
            }
        }

    }

}
