/*
 * Keeps one process-wide Context for every accessor below; init must run first, since reading the
 * lateinit field earlier throws.
 */
package app.scanner.ui

import android.annotation.SuppressLint
import android.content.Context

/** Holds the application context, set by the Application at start. */
@SuppressLint("StaticFieldLeak")
object AppContextHolder {
    private lateinit var holder: Context

    @JvmStatic
    fun init(app: Context) {
        // Keeps the application context rather than the one passed, so a screen handed in is not
        // held.
        holder = app.applicationContext
    }

    @JvmStatic
    fun getContext(): Context = holder

    @JvmStatic
    fun getAppContext(): Context = holder

    @JvmStatic
    fun getApplicationContext(): Context = holder

    @JvmStatic
    fun get(): Context = holder

    @JvmStatic
    fun getActivityContext(): Context = holder

    /**
     * Renamed on the JVM because the default getter name would clash with getContext(); likewise
     * the next two.
     */
    @get:JvmName("contextProperty")
    val context: Context get() = holder

    @get:JvmName("appContextProperty")
    val appContext: Context get() = holder

    @get:JvmName("applicationContextProperty")
    val applicationContext: Context get() = holder

    @JvmStatic
    fun getString(resId: Int): String = holder.getString(resId)

    @JvmStatic
    fun getHostAppContext(): Context = holder
}
