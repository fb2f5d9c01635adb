package app.scanner.ui

/** Settings of the VIP web page: which activity shows it, and the event parameters its reports carry. */
object WebPageConfig {
    @JvmStatic
    fun activityClassName(): String = com.ixvafen.webview.VipWebViewActivity::class.java.name

    /** The VIP event parameters (VipEventExtras) with the given ones added. */
    @JvmStatic
    fun extraParams(params: Map<String, String?>?): MutableMap<String, String?>? =
        LinkedHashMap<String, String?>(VipEventExtras.build()).apply { params?.let { putAll(it) } }
}
