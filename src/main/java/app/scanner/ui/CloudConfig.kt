package app.scanner.ui

import android.content.Context
import android.content.pm.PackageManager

/**
 * The one setting that points every cloud call of the app at its server: the system property
 * `scanner.cloud.url`, else the manifest meta-data `cloud_base_url`.
 */
object CloudConfig {
    @JvmStatic
    var baseUrl: String = "http://127.0.0.1:8765/"
        private set

    @JvmStatic
    fun load(context: Context) {
        val meta = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        val url = System.getProperty("scanner.cloud.url") ?: meta?.getString("cloud_base_url") ?: baseUrl
        baseUrl = if (url.endsWith("/")) url else "$url/"
    }

    /** Rewrites a fixed host of the code (e.g. `http://api.example:8002/vip/...`) onto [baseUrl]. */
    @JvmStatic
    fun url(fixed: String): String = baseUrl + fixed.replaceFirst(Regex("^[a-z]+://[^/]+/?"), "")
}
