package app.scanner.ui

import android.annotation.SuppressLint
import android.content.Context

/** Holds the application context, set by the Application at start. */
@SuppressLint("StaticFieldLeak")
object AppContextHolder {
    private lateinit var context: Context

    @JvmStatic
    fun init(app: Context) {
        context = app.applicationContext
    }

    @JvmStatic
    fun getContext(): Context = context

    @JvmStatic
    val appContext: Context get() = context

    @JvmStatic
    fun getString(resId: Int): String = context.getString(resId)
}
