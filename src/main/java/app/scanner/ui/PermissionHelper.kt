/*
 * Static helpers callable from Java for runtime, overlay and usage-access permissions. Runtime
 * results go straight to EasyPermissions, which reports grants and denials to the
 * PermissionCallback. Overlay and usage access are not runtime grants. Their request methods open
 * the matching system settings screen under the caller's request code, and the result tells
 * nothing of the grant, so the caller checks again with canDrawOverlays or
 * hasUsageStatsPermission.
 */
package app.scanner.ui

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Process
import android.provider.Settings
import androidx.fragment.app.Fragment
import pub.devrel.easypermissions.EasyPermissions

/** Runtime, overlay and usage-access permission checks and requests. */
object PermissionHelper {
    /** Told which runtime permissions were granted or denied (EasyPermissions' callbacks). */
    interface PermissionCallback : EasyPermissions.PermissionCallbacks

    /**
     * The spread copies the varargs-typed array into the plain Array<String> that EasyPermissions
     * takes.
     */
    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, callback: PermissionCallback) =
        EasyPermissions.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults, callback)

    /**
     * A null context counts as not allowed instead of throwing.
     */
    @JvmStatic
    fun canDrawOverlays(context: Context?): Boolean = context != null && Settings.canDrawOverlays(context)

    @JvmStatic
    fun hasUsageStatsPermission(context: Context?): Boolean {
        if (context == null) return false
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        @Suppress("DEPRECATION")
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        // Only MODE_ALLOWED counts as granted; MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
        // give false.
        return mode == AppOpsManager.MODE_ALLOWED
    }

    @JvmStatic
    fun requestOverlayPermission(fragment: Fragment, requestCode: Int) {
        // The package: URI opens this app's own overlay switch instead of the list of all apps.
        val uri = Uri.parse("package:" + fragment.requireContext().packageName)
        fragment.startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri), requestCode)
    }

    @JvmStatic
    fun requestUsageStatsPermission(fragment: Fragment, requestCode: Int) =
        fragment.startActivityForResult(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode)
}
