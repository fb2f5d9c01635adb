/*
 * Every tracking method flattens its arguments, in order, into log. log joins them with "|",
 * writes the line at debug level and keeps it as lastEvent. Page starts also record the current
 * and previous page names. A random session id is fixed for the life of the process.
 */
package app.scanner.ui

import android.content.Context
import android.util.Log

/**
 * The app's analytics events. No analytics service is reachable from this app's host, so each
 * event is written to the log (tag "EventTracker") and the last one is kept for inspection.
 */
object EventTracker {
    private const val TAG = "EventTracker"
    /**
     * Starts empty and changes only in onPageStart. Page ends leave it as it is.
     */
    private var currentPage = ""

    /**
     * Readable from outside, but set only by log and init.
     */
    @JvmStatic
    var lastEvent: String = ""
        private set

    @JvmStatic
    val instance: EventTracker get() = this

    /**
     * Only clears the last event; the context is not used.
     */
    @JvmStatic
    fun init(context: Context) {
        lastEvent = ""
    }

    /**
     * Null parts appear as the text "null", so log("page_start", null) leaves "page_start|null".
     */
    fun log(vararg parts: Any?) {
        lastEvent = parts.joinToString("|")
        Log.d(TAG, lastEvent)
    }

    @JvmStatic
    fun onPageStart(page: String) {
        // previousPage changes only when the page actually switches: starting A, then B, then B
        // again leaves prePage() at "A".
        if (page != currentPage) previousPage = currentPage
        currentPage = page
        log("page_start", page)
    }

    @JvmStatic
    fun onPageEnd(page: String) = log("page_end", page)

    @JvmStatic
    fun getCurrentPage(): String = currentPage

    /**
     * Always returns 0, whatever the context.
     */
    @JvmStatic
    fun getGroup(context: Context): Int = 0

    /** An event in any of the shapes the screens report: positional parts, then the named ones. */
    @JvmStatic
    fun track(
        vararg parts: Any?, desc: String? = null, label: String? = null, key: String? = null,
        action: String? = null, params: Map<String, *>? = null
    ) = log(*parts, desc, label, key, action, params)

    /** The same event in the positional forms the Java screens pass. */
    @JvmStatic
    fun track(vararg parts: Any?) = log(*parts)

    /**
     * When a call passes exactly three strings, Kotlin picks this overload over the vararg ones,
     * because it is more specific.
     */
    @JvmStatic
    fun track(page: String, event: String, des: String?) = log(page, event, des)

    @JvmStatic
    fun setUserId(id: String, type: String) = log("user", id, type)


    @JvmStatic
    fun trackEvent(vararg parts: Any?) = log(*parts)

    /**
     * realtime is only logged as true or false. Every event is written at once either way.
     */
    @JvmStatic
    fun trackEventWithParams(
        category: String, source: String, page: String, action: String?, label: String?,
        params: Map<String, String>, realtime: Boolean
    ) = log(category, source, page, action, label, params, realtime)

    /**
     * The source is simply the current page name.
     */
    @JvmStatic
    val source: String get() = currentPage

    @JvmStatic
    fun report(category: String, source: String, action: String? = null, label: String? = null, params: Map<String, String?>? = null) =
        log(category, source, action, label, params)

    @JvmStatic
    fun trackPageEvent(category: String, page: String, action: String, label: String?) =
        log(category, page, action, label)

    @JvmStatic
    fun trackDetailEvent(category: String, source: String, action: String? = null, label: String? = null, extra: Map<String, String>? = null) =
        log(category, source, action, label, extra)


    @JvmStatic
    fun onAccountClosed() = log("account_closed")

    /** Events are written as they come, so there is nothing to flush. */
    @JvmStatic
    fun flush() {
    }
    /**
     * Created once, when the object is first used, so every call in the same process sees the same
     * id. sessionId() and getSessionId() both return it.
     */
    private val session = java.util.UUID.randomUUID().toString()

    fun sessionId(): String = session

    fun pageName(): String = currentPage


    @JvmStatic
    fun logEvent(category: String, page: String?, source: String?, action: String?, label: String?, value: String?) =
        log(category, page, source, action, label, value)

    @JvmStatic
    fun logPageEvent(category: String, page: String?, prePage: String?, action: String?, label: String?) =
        log(category, page, prePage, action, label)

    @JvmStatic
    fun logSearchEvent(category: String, page: String?, prePage: String?, action: String?, label: String?, key: String?) =
        log(category, page, prePage, action, label, key)

    @JvmStatic
    fun logEventWithParams(category: String, page: String?, action: String?, label: String?, params: Map<String, String?>) =
        log(category, page, action, label, params)

    @JvmStatic
    fun onClickEvent(category: String, page: String?, prePage: String?, action: String?, label: String?) =
        log(category, page, prePage, action, label)

    @JvmStatic
    fun onPopEvent(category: String, page: String?, action: String?, label: String?, position: String?, value: String?) =
        log(category, page, action, label, position, value)
    @JvmStatic
    fun trackEvent(category: String, eventType: String, action: String, source: String, uniqueId: String?, extra: Map<String, String>?) =
        log(category, eventType, action, source, uniqueId, extra)

    @JvmStatic
    fun trackCustomEvent(eventId: String, eventCode: String, quitType: String? = null) = log(eventId, eventCode, quitType)
    @JvmField
    val EventTrackerInstance: EventTracker = this

    @JvmStatic
    fun getSessionId(): String = session


    @JvmStatic
    fun trackWithParams(category: String, source: String?, action: String?, desc: String?, params: Map<String, String>?) =
        log(category, source, action, desc, params)

    @JvmStatic
    fun trackWithValue(vararg parts: Any?) = log(*parts)
    /**
     * Starts empty, so prePage() returns "" until a second, different page has started.
     */
    private var previousPage = ""

    /** The page shown before the current one. */
    @JvmStatic
    fun prePage(): String = previousPage

    /** A new id for one showing of a page, to join its show and time events. */
    @JvmStatic
    fun generatePageId(): String = java.util.UUID.randomUUID().toString()

    @JvmStatic
    fun trackEvent(category: String?, source: String?, message: String? = null, params: Map<String, *>? = null) =
        log(category, source, message, params)

    /**
     * The price is logged as a Double, so 9.9 appears as "9.9".
     */
    @JvmStatic
    fun trackCheckout(orderNo: String, currency: String, price: Double) = log("checkout", orderNo, currency, price)

    @JvmStatic
    fun trackPurchase(name: String, price: Double, params: Map<String, String>?) = log("purchase", name, price, params)

    @JvmStatic
    fun onEvent(vararg parts: Any?) = log(*parts)

    @JvmStatic
    fun onEventWithLabel(vararg parts: Any?) = log(*parts)

    @JvmStatic
    fun trackWithDetail(vararg parts: Any?) = log(*parts)
    fun trackAction(vararg parts: Any?) = log(*parts)

    @JvmStatic
    fun trackPopup(vararg parts: Any?) = log(*parts)

    @JvmStatic
    fun trackWithParam(vararg parts: Any?) = log(*parts)

    @JvmStatic
    fun trackPopEvent(vararg parts: Any?) = log(*parts)

    @JvmStatic
    fun trackClick(vararg parts: Any?) = log(*parts)

    @JvmStatic
    fun trackWithExtras(vararg parts: Any?) = log(*parts)

    @JvmStatic
    fun trackEventWithExtra(vararg parts: Any?) = log(*parts)

    val eventTrackerInstance: EventTracker get() = this

    @JvmStatic
    fun trackPopWindow(vararg parts: Any?) = log(*parts)
}
