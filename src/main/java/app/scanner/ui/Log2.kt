/*
 * Forwards debug, info and error messages to android.util.Log and turns a null message into an
 * empty string; error, log and debug just call e or d.
 */
package app.scanner.ui

import android.util.Log

/** The app's log, on android.util.Log. */
object Log2 {
    /**
     * This flag and isEnabled both return a constant true.
     */
    @JvmStatic
    fun isDebug(): Boolean = true

    @JvmStatic
    fun isEnabled(): Boolean = true

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg ?: "")
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Log.i(tag, msg ?: "")
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg ?: "")
    }

    @JvmStatic
    fun error(tag: String?, msg: String?) = e(tag, msg)

    @JvmStatic
    fun log(tag: String?, msg: String?) = d(tag, msg)

    @JvmStatic
    fun isDebugEnabled(): Boolean = isDebug()

    @JvmStatic
    fun debug(tag: String?, msg: String?) = d(tag, msg)
}
