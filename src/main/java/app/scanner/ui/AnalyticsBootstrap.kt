package app.scanner.ui

import android.content.Context

/** Readies and starts the app's analytics (EventTracker) beside the Umeng SDK. */
object AnalyticsBootstrap {
    fun prepare(context: Context) = EventTracker.init(context)

    fun start(context: Context) = EventTracker.log("analytics_start", EventTracker.sessionId())
}
