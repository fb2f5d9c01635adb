/*
 * Downloads a URL into a named file and reports on the main thread. A file that is already there
 * and not to be overwritten is reported as finished at once, and its request is never sent.
 * Otherwise the body is streamed to disk on OkHttp's thread, with progress, finish or failure
 * posted through one main-looper Handler. The returned DownloadJob wraps the call in both cases.
 */
package app.scanner.ui

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads a file into a folder under the given name, telling the callback on the main thread.
 * An existing file of that name is kept and reported unless [overwrite] is set.
 */
object UpgradeDownloader {
    private val main = Handler(Looper.getMainLooper())

    fun download(url: String, dir: File, name: String, overwrite: Boolean, callback: DownloadCallback): DownloadJob {
        val target = File(dir, name)
        val call = HttpService.getDefaultHttpClient().newCall(Request.Builder().url(url).build())
        // Without overwrite, an existing file ends the download here, so a partial or stale file
        // of that name is reported as finished.
        if (target.exists() && !overwrite) {
            main.post { callback.onFinished(target) }
            return DownloadJob(call)
        }
        main.post { callback.onStart() }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback.onFailure() }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body()
                // Any non-2xx status counts as a failure; the body is closed so the connection is
                // released.
                if (!response.isSuccessful || body == null) {
                    body?.close()
                    main.post { callback.onFailure() }
                    return
                }
                try {
                    dir.mkdirs()
                    val total = body.contentLength()
                    var done = 0L
                    body.byteStream().use { input ->
                        target.outputStream().use { out ->
                            val buf = ByteArray(8192)
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                done += n
                                // contentLength is -1 when the size is unknown, so no progress is
                                // posted then. For example, 500,000 of 2,000,000 bytes gives 25. A
                                // post happens after every read of up to 8192 bytes.
                                if (total > 0) (done * 100 / total).toInt().let { p -> main.post { callback.onProgress(p) } }
                            }
                        }
                    }
                    main.post { callback.onFinished(target) }
                } catch (e: IOException) {
                    // A failed write or read leaves a partial file, so it is deleted before the
                    // failure is reported.
                    target.delete()
                    main.post { callback.onFailure() }
                }
            }
        })
        return DownloadJob(call)
    }
}
