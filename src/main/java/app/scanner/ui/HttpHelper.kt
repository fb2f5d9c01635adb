package app.scanner.ui

import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient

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
}
