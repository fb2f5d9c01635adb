package app.scanner.ui

import okhttp3.Call

/** A running download; [cancel] stops it. */
class DownloadJob(private val call: Call) {
    fun cancel() = call.cancel()
}
