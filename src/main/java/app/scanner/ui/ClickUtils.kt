package app.scanner.ui

import android.os.SystemClock

/** Drops a tap that follows the previous accepted one within half a second. */
object ClickUtils {
    private const val WINDOW = 500L
    private var lastClick = 0L

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < WINDOW) return true
        lastClick = now
        return false
    }
}
