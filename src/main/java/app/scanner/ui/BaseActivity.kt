package app.scanner.ui

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The common base of the app's screens: keeps the stack of open activities and reports page
 * views to analytics under the names each screen gives.
 */
abstract class BaseActivity : AppCompatActivity() {
    open val screenName: String get() = eventCategory()

    open val screenType: String get() = eventSource()

    open fun getPageName(): String = javaClass.simpleName

    open fun getEventName(): String = getPageName()

    open fun getEventCategory(): String = getEventName()

    open fun getEventSource(): String = getPageName()

    open fun getPageKey(): String = getPageName()

    open fun getEventSourceKey(): String = getEventSource()

    open fun getReportPageName(): String = getPageName()

    /** The page's name in its events (a web page names itself); its page views are reported under it. */
    open fun getPageEventName(): String = getPageName()

    /** The source a VIP purchase started on this page is reported under. */
    open fun getVipEventName(): String = getEventName()

    open fun eventCategory(): String = getPageEventName()

    open fun eventSource(): String = getVipEventName()

    /** Whether the screen shows its title bar (a web page may draw its own). */
    open fun showTitleBar(): Boolean = true

    /** Whether the screen shows a progress bar while its page loads. */
    open fun showProgressBar(): Boolean = true

    open fun getPageType(): String = ""

    open fun isSwipeBackEnabled(): Boolean = false

    open fun getModuleName(): String = ""

    open fun getSource(): String = EventTracker.source
    open fun getConversionType(): String = ""

    open fun getConversionEvent(): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activities.add(this)
    }

    override fun onResume() {
        super.onResume()
        EventTracker.onPageStart(screenName)
    }

    override fun onPause() {
        super.onPause()
        EventTracker.onPageEnd(screenName)
    }

    override fun onDestroy() {
        activities.remove(this)
        super.onDestroy()
    }

    open fun getPagerEvent(): String = getEventName()

    open fun getReportEventName(): String = getEventName()

    open fun getReportFileSource(): String? = null

    companion object {
        private val activities = mutableListOf<Activity>()

        @JvmStatic
        fun add(activity: Activity) {
            if (activity !in activities) activities.add(activity)
        }

        @JvmStatic
        fun finishAll() {
            activities.toList().forEach { it.finish() }
        }

        /** Puts a screen on the list [finishAll] closes, if it is not there yet. */
        @JvmStatic
        fun attach(activity: Activity) {
            if (activity !in activities) activities.add(activity)
        }
    }

    open fun isPageTrackEnabled(): Boolean = true

    /** Where the screen was opened from: the extra "from" of its intent. */
    open val eventFrom: String get() = intent?.getStringExtra("from") ?: ""

    open fun getPageId(): String = getPageName()

    /** The open screens, as a stack that can be closed at once. */
    object ActivityStack {
        @JvmStatic
        fun clear() = finishAll()
    }
    open fun getEventPage(): String = getPageName()

    open fun getFromPage(): String = ""

    open fun getFromValue(): String = getFromPage()

    open fun enableBaseFeature(): Boolean = true
}

/** The base of the home screen, which reports its page by id and source. */
abstract class BaseScannerActivity : BaseActivity() {
    abstract fun pageId(): String

    abstract fun pageSource(): String

    open fun isHomePage(): Boolean = false

    fun pageName(): String = getPageName()
}
