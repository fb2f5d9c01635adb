package app.scanner.ui

import android.content.Context
import android.util.Log

/** Caught errors worth reporting. No crash-report service is reachable from this host: they are logged. */
object CrashReporter {
    @JvmStatic
    fun report(context: Context, e: Throwable, tag: String) {
        Log.w("CrashReporter", tag, e)
    }
}
