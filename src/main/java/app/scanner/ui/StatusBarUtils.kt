/*
 * Sets the status bar's colour directly on the window, and sets or clears the light-status-bar
 * flag that switches its icons between dark and light.
 */
package app.scanner.ui

import android.app.Activity
import android.os.Build
import android.view.View

/** Status-bar colour and icon mode. */
object StatusBarUtils {
    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    @JvmStatic
    fun setLightStatusBar(activity: Activity, light: Boolean) {
        // The flag exists from API 23 (M); below that level the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = activity.window.decorView
            val flags = decor.systemUiVisibility
            // Only that one bit changes; the decor view's other system-UI flags are kept.
            decor.systemUiVisibility = if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
