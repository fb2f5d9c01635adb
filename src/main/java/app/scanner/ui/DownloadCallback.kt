package app.scanner.ui

import java.io.File

/** Progress of a file download. */
interface DownloadCallback {
    fun onStart()

    fun onProgress(i: Int)

    fun onFinished(file: File?)

    fun onFailure()
}
