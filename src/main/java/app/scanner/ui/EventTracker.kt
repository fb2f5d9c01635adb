package app.scanner.ui

import android.content.Context
import android.util.Log

/**
 * The app's analytics events. No analytics service is reachable from this app's host, so each
 * event is written to the log (tag "EventTracker") and the last one is kept for inspection.
 */
object EventTracker {
    private const val TAG = "EventTracker"
    private var currentPage = ""

    @JvmStatic
    var lastEvent: String = ""
        private set

    @JvmStatic
    val instance: EventTracker get() = this

    @JvmStatic
    fun init(context: Context) {
        lastEvent = ""
    }

    private fun log(vararg parts: Any?) {
        lastEvent = parts.joinToString("|")
        Log.d(TAG, lastEvent)
    }

    @JvmStatic
    fun onPageStart(page: String) {
        currentPage = page
        log("page_start", page)
    }

    @JvmStatic
    fun onPageEnd(page: String) = log("page_end", page)

    @JvmStatic
    fun getCurrentPage(): String = currentPage

    @JvmStatic
    fun getGroup(context: Context): Int = 0

    @JvmStatic
    fun setUserId(id: String, type: String) = log("user", id, type)

    @JvmStatic
    fun track(event: String, desc: String? = null, label: String? = null, params: Map<String, String>? = null) =
        log(event, desc, label, params)

    @JvmStatic
    fun trackEvent(category: String, source: String, action: String, label: String? = null, value: String? = null) =
        log(category, source, action, label, value)

    @JvmStatic
    fun trackEventWithParams(
        category: String, source: String, page: String, action: String?, label: String?,
        params: Map<String, String>, realtime: Boolean
    ) = log(category, source, page, action, label, params, realtime)

    @JvmStatic
    val source: String get() = currentPage

    @JvmStatic
    fun report(category: String, source: String, action: String? = null, label: String? = null, params: Map<String, String?>? = null) =
        log(category, source, action, label, params)

    @JvmStatic
    fun trackPageEvent(category: String, page: String, action: String, label: String?) =
        log(category, page, action, label)

    @JvmField
    val EventTrackerInstance: EventTracker = this

    private val sessionId = java.util.UUID.randomUUID().toString()

    @JvmStatic
    fun getSessionId(): String = sessionId

    @JvmStatic
    fun track(category: String, source: String, action: String, label: String?) = log(category, source, action, label)

    @JvmStatic
    fun track(page: String, event: String, des: String?) = log(page, event, des)

    @JvmStatic
    fun track(page: String, module: String, source: String, action: String, extra: String?) =
        log(page, module, source, action, extra)

    @JvmStatic
    fun track(category: String, source: String?, action: String?, label: String?, params: Map<String, String>?) =
        log(category, source, action, label, params)

    @JvmStatic
    fun trackWithParams(category: String, source: String?, action: String?, desc: String?, params: Map<String, String>?) =
        log(category, source, action, desc, params)

    @JvmStatic
    fun trackEvent(category: String, source: String, action: String, label: String?) = log(category, source, action, label)
}
