package app.scanner.ui

import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/** OkHttp clients for web pages: the app's client (HttpService), and one with a disk cache for page resources. */
object HttpHelper {
    private val cachedClient: OkHttpClient by lazy {
        HttpService.getDefaultHttpClient().newBuilder()
            .cache(Cache(File(AppContextHolder.getContext().cacheDir, "web_http"), 20L * 1024 * 1024)).build()
    }

    @JvmStatic
    fun isDebug(): Boolean = Log2.isDebug()

    @JvmStatic
    fun client(): OkHttpClient = cachedClient

    @JvmStatic
    fun syncClient(): OkHttpClient = HttpService.getDefaultHttpClient()

    /** Calls [url] (a GET, or a POST of [body]) on the app's client; the response text, or null when the call fails. */
    @JvmStatic
    fun requestUrl(url: String, body: RequestBody?): String? = try {
        syncClient().newCall(Request.Builder().url(url).apply { if (body != null) post(body) }.build()).execute().use { it.body()?.string() }
    } catch (e: java.io.IOException) {
        null
    }
}
