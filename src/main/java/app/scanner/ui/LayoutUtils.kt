package app.scanner.ui

import android.content.Context

/** Sizes for sheets and dialogs. */
object LayoutUtils {
    /** A bottom sheet opens at the full screen height. */
    @JvmStatic
    fun peekHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** True while the keyguard (lock screen) shows. */
    @JvmStatic
    fun isLocked(): Boolean =
        (AppContextHolder.getContext().getSystemService(Context.KEYGUARD_SERVICE) as android.app.KeyguardManager).isKeyguardLocked
}
