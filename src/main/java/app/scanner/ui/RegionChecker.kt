package app.scanner.ui

import android.content.Context

/** Whether the VIP launcher icon may be used in the device's region. */
object RegionChecker {
    /** No region restricts it on this app's host. */
    @JvmStatic
    fun isRestrictedRegion(context: Context): Boolean = false
}
