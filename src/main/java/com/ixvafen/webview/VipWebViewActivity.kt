/*
 * Hosts the membership purchase page in a WebView and relays payment results to that page through
 * jsBridge. Static css, js, png and jpg GET requests are fetched through OkHttp with a seven-day
 * max-age directive and handed back to the WebView. The companion builds launch intents, can
 * require login before opening, and at most once a day downloads the page HTML and writes the
 * static resources it references into an app-private directory. onCreate clears stored order data
 * and may request a device permission. onResume registers a pay listener after a short delay, and
 * onDestroy reports time on page and unregisters it. Payment-return links arriving as intent data
 * are handled by parseIntent, both at start and in onNewIntent.
 */
package com.ixvafen.webview

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IPopupService
import com.ixvafen.scanner.router.interfaces.IVipService
import com.google.gson.Gson
import com.usercenter.UserAccountManager
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.HttpUrl
import org.json.JSONObject
import app.scanner.ui.AppContextHolder
import app.scanner.ui.CommonParams
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.HttpHelper
import app.scanner.ui.Log2
import app.scanner.ui.NetworkUtils
import app.scanner.ui.OrderResponse
import app.scanner.ui.OverlayPermissionChecker
import app.scanner.ui.PayManager
import app.scanner.ui.PermissionDialog
import app.scanner.ui.PrefUtils
import app.scanner.ui.ToastUtils
import app.scanner.ui.ViewVisibilityUtils
import app.scanner.ui.WebPageConfig

class VipWebViewActivity : SimpleWebViewActivity(), OverlayPermissionChecker.Callback {

    companion object {
        /**
         * Debug builds use a plain-http address and release builds an https host on port 8003;
         * defaultUrl returns this choice.
         */
        private val vipPageUrl = if (HttpHelper.isDebug()) {
            "http://203.0.113.10/scan_member.html"
        } else {
            "https://web.service.example:8003/zebra_scan_member.html"
        }
        val defaultUrl: String
            get() = vipPageUrl

        /**
         * title defaults to "加载中" (loading). A null or empty url falls back to defaultUrl, so the
         * started activity always has a url extra.
         */
        fun createIntent(
            activity: Context?, vipFunction: String?, url: String?, title: String? = "加载中"
        ): Intent {
            val intent = Intent(activity, VipWebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", if (TextUtils.isEmpty(url)) defaultUrl else url)
            intent.putExtra("VIP_FUNCTION", vipFunction)
            // A context that is not an Activity has no task of its own to join, so the new
            // activity needs FLAG_ACTIVITY_NEW_TASK to start from it.
            if (activity !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }

        /**
         * Runs on GlobalScope, so it is not tied to any screen. The timestamp is saved before
         * downloading, so a failed run still blocks retries for a day: a last run at T means a
         * call at T+23h does nothing and a call at T+25h refetches.
         */
        fun preload() {
            GlobalScope.launch(Dispatchers.IO) {
                val lastLoadTime: Long =
                    PrefUtils.getLong("vip_preload_time", -1)
                // 24*60*60*1000 = 86,400,000 ms, which is one day. The default of -1 makes the
                // first run always pass.
                if (System.currentTimeMillis() - lastLoadTime > 24 * 60 * 60 * 1000) {
                    PrefUtils.putLong("vip_preload_time", System.currentTimeMillis())
                    try {
                        val request: okhttp3.Request = okhttp3.Request.Builder()
                            .url(CommonParams.INSTANCE.appendCommonParamsToUrlString(defaultUrl)).build()
                        // A null body ends the coroutine without fetching any resources.
                        val html = HttpHelper.client().newCall(request).execute().body()
                            ?.string() ?: return@launch
                        // Matches absolute or protocol-relative urls that run up to the next space
                        // and end in .js, .css, .png or .jpg. The HashSet drops repeated matches.
                        val regex = Regex("(http:|https:|)//[^ ]+\\.(js|css|png|jpg)")
                        val httpUrlList = HashSet<String>()
                        for (match in regex.findAll(html)) {
                            httpUrlList.add(match.value)
                        }
                        val cacheControl =
                            CacheControl.Builder().maxAge(7, TimeUnit.DAYS).build()
                        // 任一资源失败即停止预加载
                        for (urlStr in httpUrlList) {
                            var url = urlStr
                            if (url.startsWith("//")) {
                                url = request.url().scheme() + ":" + url
                            }
                            val call = HttpHelper.client().newCall(
                                okhttp3.Request.Builder().url(url).cacheControl(cacheControl)
                                    .build()
                            )
                            val response: okhttp3.Response = call.execute()
                            val inputStream = response.body()?.byteStream()
                            // Each body is written to a file in the private "web_cache" directory,
                            // named by OkHttp's Cache.key of the url, and replaces any earlier
                            // copy. If the body is null, an empty file is written.
                            inputStream.use { input ->
                                val key = Cache.key(HttpUrl.get(url))
                                val file =
                                    File(AppContextHolder.context.getDir("web_cache", Context.MODE_PRIVATE), key)
                                FileOutputStream(file).use { output ->
                                    input?.copyTo(output)
                                }
                            }
                            Log2.d("devlog", "preload: $url")
                        }

                    } catch (e: Exception) {
                    }
                }
            }
        }

        /** 供其他页面直接调用 */
        fun openPage(
            context: Context,
            vipFunction: String?,
            url: String? = defaultUrl
        ) {
            // When "key_login_beofre_pay" is true and no user is logged in, login is started and
            // the page is not opened. The caller must call again after login.
            if (PrefUtils.getBoolean("key_login_beofre_pay", false)) {
                if (!UserAccountManager.isLogin()) {
                    UserAccountManager.login()
                    return
                }
            }
            context.startActivity(
                createIntent(context, vipFunction, url, "加载中")
            )
        }
    }

    // named apart from the base's public getPageEventName/getVipEventName
    @get:JvmName("vipPageEventName")
    private val pageEventName: String by lazy {
        // Both lazy names are computed once, on first access, so a change in vip status later in
        // the activity's life does not change them.
        if (vipService.isVipValid()) EventCategory.VIP_RENEW_EVENT.value() else "_ksm_vip_page"
    }
    @get:JvmName("vipSourceName")
    private val vipEventName: String by lazy {
        if (vipService.isVipValid()) EventSource.VIP_RENEW.value() else EventSource.VIP.value()
    }
    private var vipFunction: String? = null
    private val popupService: IPopupService by lazy {
        // Both services are looked up through ARouter on first use and cast to their interfaces.
        ARouter.getInstance().build("/pop_up/PopupService").navigation() as IPopupService
    }
    private val vipService: IVipService by lazy {
        ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
    }
    /**
     * Stays 0 until initViews runs, and onDestroy skips the duration report in that case.
     */
    private var startTime = 0L
    /**
     * pageFinished and errorOccurred together decide whether the back key is handed to the page.
     */
    private var pageFinished = false
    private var errorOccurred = false
    private var pageId = ""

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // Once set, the flag is never cleared, so the back key finishes the activity even if a
        // later load succeeds.
        errorOccurred = true
    }

    /**
     * Returns null, letting the WebView load the request itself, in every case except a successful
     * GET for a css, js, png or jpg path.
     */
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        if (request == null) {
            return null
        }
        try {
            // HttpUrl.get throws for urls that are not http or https, such as data: urls. The
            // catch below then returns null.
            val httpUrl = HttpUrl.get(request.url.toString())
            when (request.method.lowercase(Locale.getDefault())) {
                "get" -> {
                    val path = httpUrl.encodedPath()
                    if (path.endsWith(".css") || path.endsWith(".js") || path.endsWith(".png") || path.endsWith(
                            ".jpg"
                        )
                    ) {
                        // The request asks for a response no older than seven days, which lets a
                        // cached copy within that age be served.
                        val cacheControl = CacheControl.Builder().maxAge(7, TimeUnit.DAYS).build()
                        val okHttpRequest: okhttp3.Request = okhttp3.Request.Builder()
                            .url(httpUrl)
                            .cacheControl(cacheControl)
                            .build()
                        // A blocking call; WebView invokes shouldInterceptRequest off the main
                        // thread.
                        val okHttpResponse = HttpHelper.client().newCall(okHttpRequest).execute()
                        if (okHttpResponse.isSuccessful) {
                            // A header with several values keeps only its last value, because each
                            // value overwrites the map entry.
                            val map = HashMap<String, String>()
                            val headers = okHttpResponse.headers()
                            for (key in headers.names()) {
                                for (value in headers.values(key)) {
                                    map[key] = value
                                }
                            }
                            // The mime type is the raw content-type header; without that header it
                            // falls back to the top-level type only, such as "image". A missing
                            // body or content type throws and is caught, returning null.
                            // WebResourceResponse rejects an empty reason phrase, so "OK" is used
                            // in its place. The body stream is left open for the WebView to read.
                            return WebResourceResponse(
                                okHttpResponse.header(
                                    "content-type", okHttpResponse.body()!!.contentType()!!.type()
                                ),
                                okHttpResponse.body()!!.contentType()?.charset()?.name() ?: "utf-8",
                                okHttpResponse.code(),
                                if (TextUtils.isEmpty(okHttpResponse.message()))
                                    "OK"
                                else
                                    okHttpResponse.message(),
                                map,
                                okHttpResponse.body()!!.byteStream()
                            )
                        }
                        // An unsuccessful response is closed before falling back to the WebView's
                        // own loading.
                        okHttpResponse.close()
                    }
                }

                else -> {}
            }
        } catch (e: Exception) {
        }
        return null
    }

    override fun eventCategory(): String {
        return pageEventName
    }

    override fun eventSource(): String {
        return vipEventName
    }

    /**
     * function and is_vip are appended only when they are missing or empty. For example,
     * "page.html?function=scan" gains only is_vip=1 or is_vip=0, and then the common params.
     */
    override fun convertUrl(url: String): String {
        val builder = Uri.parse(url).buildUpon()
        if (TextUtils.isEmpty(Uri.parse(url).getQueryParameter("function"))) {
            builder.appendQueryParameter("function", vipFunction)
        }
        if (TextUtils.isEmpty(Uri.parse(url).getQueryParameter("is_vip"))) {
            builder.appendQueryParameter(
                "is_vip", if (vipService.isVipValid()) {
                    "1"
                } else {
                    "0"
                }
            )
        }
        return CommonParams.INSTANCE.appendCommonParamsToUrlString(builder.build().toString())
    }

    override fun initViews() {
        // Read before super.initViews() and before reportPageShow, which puts it into the event
        // params.
        vipFunction = intent.getStringExtra("VIP_FUNCTION")
        super.initViews()
        parseIntent()
        // With a connection, the root padding is cleared and the back button and title are shown.
        // Without one, a no-network text and a toast replace the title.
        if (NetworkUtils.isNetworkConnected(this)) {
            findViewById<ConstraintLayout>(R.id.rootView).setPadding(0, 0, 0, 0)
            ViewVisibilityUtils.show(findViewById<ImageView>(R.id.back))
            ViewVisibilityUtils.show(findViewById<TextView>(R.id.tv_title))
        } else {
            ViewVisibilityUtils.show(findViewById<TextView>(R.id.tv_no_network))
            ViewVisibilityUtils.hide(findViewById<TextView>(R.id.tv_title))
            ToastUtils.showToast(this, "当前网络不佳", 0)
        }
        reportPageShow()
        // pageId and startTime are set after the show report. onDestroy uses both for the
        // time-on-page event.
        pageId = EventTracker.generatePageId()
        startTime = System.currentTimeMillis()
        // These two settings lay the page out at its viewport width and zoom it out to fit the
        // screen.
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // 权限被授予，可以获取敏感信息
        CommonParams.INSTANCE.refreshMobileParam()
        // The granted permission lets CommonParams refresh its device params before the activation
        // report, which appends them.
        reportActivation()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    private fun checkOrderStateAndStat() {
        // A cancel while not yet vip asks the user whether the order was paid. The answer is
        // reported as pay_success_user with true, or pay_cancel_user with false. Any other outcome
        // goes to the page unchanged. The dialog is built on Main, and every payCallback runs on
        // IO.
        PayManager.register(false) { codeMessage, isVip, userVipExpire, payType, vipType, orderAmount ->
            if (codeMessage == "pay_cancel" && !isVip) {
                lifecycleScope.launch(Dispatchers.Main) {
                    val permissionDialog = PermissionDialog(this@VipWebViewActivity).apply {
                        setTitle(getString(R.string.state_of_order))
                        setMessage(getString(R.string.choice_state_of_order))
                        setNegativeButton(
                            R.string.no,
                            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                                dialog?.dismiss()
                                this@VipWebViewActivity.lifecycleScope.launch(Dispatchers.IO) {
                                    jsBridge.payCallback(
                                        false, "pay_cancel_user",
                                        userVipExpire,
                                        vipFunction,
                                        payType,
                                        vipType,
                                        orderAmount
                                    )
                                }
                            }
                        )
                        setPositiveButton(
                            R.string.yes,
                            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                                dialog?.dismiss()
                                this@VipWebViewActivity.lifecycleScope.launch(Dispatchers.IO) {
                                    jsBridge.payCallback(
                                        true,
                                        "pay_success_user",
                                        userVipExpire,
                                        vipFunction,
                                        payType,
                                        vipType,
                                        orderAmount
                                    )
                                }
                            }
                        )
                    }
                    permissionDialog.show()
                }
            } else {
                lifecycleScope.launch(Dispatchers.IO) {
                    jsBridge.payCallback(
                        isVip, codeMessage,
                        userVipExpire,
                        vipFunction, payType, vipType, orderAmount
                    )
                }
            }
        }
    }

    override fun onBackPressed() {
        // The page handles the back key through its onBackKeyDown function only when the network
        // is up and the last load finished without an error. Otherwise the activity finishes.
        if (NetworkUtils.isNetworkConnected(this) && pageFinished && !errorOccurred) {
            webView.loadUrl("javascript:onBackKeyDown()")
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar()
        // Clears both order records, which parseIntent requires to be non-empty before it reports
        // a result.
        PrefUtils.putString("SP_PAY_STAT_PRE_ORDER_DATA", "")
        PrefUtils.putString("SP_STAT_ORDER_DATA", "")
        popupService.setLastUseFunction("vip", TextUtils.equals(vipFunction, "pop_up"))
        vipService.refreshVipStatus()
        // 距离上次申请已超过1天且尚未获取到oaid时，申请设备信息权限
        if (System.currentTimeMillis() - PrefUtils.getLong(
                "last_request_imei_permission_time",
                0
            ) > 24 * 60 * 60 * 1000
        ) {
            if (TextUtils.isEmpty(PrefUtils.getString("cygnus_oaid", null))
            ) {
                // The timestamp is saved before the request, so a denied or dismissed prompt is
                // not shown again within a day. The result arrives at onRequestPermissionsResult
                // with request code 21.
                PrefUtils.putLong("last_request_imei_permission_time", System.currentTimeMillis())
                OverlayPermissionChecker.requestPermission(
                    this,
                    "斑马扫描王需要获取设备信息权限",
                    "请开启设备信息权限",
                    21,
                    "android.permission.READ_PHONE_STATE"
                )
            }
        }
    }

    override fun onDestroy() {
        if (startTime > 0) {
            // Whole seconds by integer division; for example, 90,500 ms is reported as "90".
            val duration = (System.currentTimeMillis() - startTime) / 1000
            EventTracker.report(
                EventCategory.VIP_PAGE_TIME.value(),
                vipEventName,
                pageId,
                duration.toString()
            )
        }
        // Pairs with PayManager.register in checkOrderStateAndStat, which each qualifying resume
        // calls.
        PayManager.unregister(true)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes parseIntent read the new deep link instead of the one
        // that started the activity.
        setIntent(intent)
        parseIntent()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This activity is passed as the callback that receives onPermissionsGranted or
        // onPermissionsDenied.
        OverlayPermissionChecker.onResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch(Dispatchers.IO) {
            // After 500 ms, the listener is registered only when this activity's class name
            // matches WebPageConfig.activityClassName().
            delay(500)
            if (componentName.className == WebPageConfig.activityClassName()) {
                checkOrderStateAndStat()
            }
        }
    }

    private fun parseIntent() {
        // Acts only when the intent carries data and both stored order records are non-empty.
        intent.data?.also {
            val uri = Uri.parse(it.toString())
            // 支付结果回调
            Log2.i(
                "okhttp",
                "---" + uri.getQueryParameter("trade_status") + "----" + uri.getQueryParameter("is_success")
            )
            val trade_status: String? = uri.getQueryParameter("trade_status")
            val is_success: String? = uri.getQueryParameter("is_success")
            val orderDataStr = PrefUtils.getString("SP_PAY_STAT_PRE_ORDER_DATA", "")
            val orderDataStr2 = PrefUtils.getString("SP_STAT_ORDER_DATA", "")
            if (!TextUtils.isEmpty(orderDataStr) && !TextUtils.isEmpty(orderDataStr2)) {
                val resultObj = JSONObject(orderDataStr)
                // The pre-order record stores its data as a JSON string under "pre_order_data",
                // which Gson turns into an OrderResponse.
                val orderData = Gson().fromJson(resultObj.optString("pre_order_data"), OrderResponse::class.java)

                val resultObj2 = JSONObject(orderDataStr2)
                val payType: Int = resultObj2.optInt("pay_type")
                val vipType: Int = resultObj2.optInt("vip_type")
                val price: Double = resultObj2.optDouble("price")
                // This local value shadows the vipFunction field, so the result carries the
                // function saved with the order. optString returns "" rather than null when the
                // key is absent.
                val vipFunction: String? = resultObj2.optString("function")

                // TRADE_SUCCESS together with is_success "T" is reported as paid straight away,
                // using the stored order. Any other combination falls back to the pay listener's
                // result.
                if ("TRADE_SUCCESS" == trade_status && "T" == is_success) {
                    //表示支付成功统计
                    CoroutineScope(Dispatchers.IO).launch {
                        jsBridge
                            ?.payCallback(true, "pay_success", orderData, vipFunction, payType, vipType, price)
                    }
                } else {
                    checkOrderStateAndStat()
                }
            }
        }
    }

    private fun reportActivation() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The response is not read, and any failure is only printed.
                val okHttpClient = HttpHelper.syncClient()
                val request: okhttp3.Request = okhttp3.Request.Builder()
                    .url(
                        CommonParams.INSTANCE.appendCommonParamsToUrlString(
                            "https://web.service.example/report/newactive?action=1"
                        )
                    )
                    .build()
                okHttpClient.newCall(request).execute()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun reportPageShow() {
        // Starts from WebPageConfig's extra params, or from an empty map if there are none, then
        // sets "function", overriding any value already there.
        val params = WebPageConfig.extraParams(null) ?: LinkedHashMap()
        params["function"] = vipFunction
        EventTracker.report(
            pageEventName,
            vipEventName,
            action = "show",
            params = params
        )
    }

    override fun onPageFinished(
        view: WebView?,
        url: String?
    ) {
        super.onPageFinished(view, url)
        // Set on every finished load and read by onBackPressed.
        pageFinished = true
    }

    override fun showProgressBar(): Boolean {
        return false
    }
}
