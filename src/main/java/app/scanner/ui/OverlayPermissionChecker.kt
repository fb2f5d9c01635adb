package app.scanner.ui

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permissions, and the two of the float entry: drawing over other apps (the sprite itself) and usage access (to know
 * when the launcher is in front, for the "show on other apps" mode).
 */
object OverlayPermissionChecker {
    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Explains why with a dialog, then asks the system for [permission]. */
    @JvmStatic
    fun requestPermission(activity: Activity, message: String, title: String, requestCode: Int, permission: String) {
        PermissionDialog(activity).setTitle(title).setContentText(message)
            .setConfirmButton(activity.getString(android.R.string.ok)) { dialog, _ ->
                dialog.dismiss()
                ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
            }.show()
    }

    @JvmStatic
    fun hasOverlayPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    @JvmStatic
    fun hasUsageStatusPermission(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        @Suppress("DEPRECATION")
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        return mode == AppOpsManager.MODE_ALLOWED
    }

    @JvmStatic
    fun hasLauncherPermission(context: Context): Boolean = hasUsageStatusPermission(context)

    @JvmStatic
    fun hasBackgroundPermission(context: Context): Boolean = hasUsageStatusPermission(context)

    @JvmStatic
    fun hasPermissions(context: Context): Boolean = hasOverlayPermission(context)

    @JvmStatic
    fun requestOverlayPermission(activity: Activity, requestCode: Int) {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        activity.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun requestUsageStatusPermission(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode)
    }
    /** Told which of the asked permissions were granted and which denied (EasyPermissions' callbacks). */
    interface Callback : EasyPermissions.PermissionCallbacks

    /** Hands a permission result to the callback. */
    @JvmStatic
    fun onResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, callback: Callback) =
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, callback)

    /** The screen told of the answer to [requestPermissions]. */
    interface PermissionCallbacks : EasyPermissions.PermissionCallbacks

    interface PermissionCallback : Callback

    /** Asks for [perms] with a rationale dialog where the system wants one; the answer goes to [handleResult]. */
    @JvmStatic
    fun requestPermissions(activity: Activity, rationale: String, title: String, requestCode: Int, vararg perms: String) {
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(activity, requestCode, *perms).setRationale(rationale).build()
        )
    }

    @JvmStatic
    fun handleResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray, callbacks: Any) =
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, callbacks)

    @JvmStatic
    fun requestStoragePermission(activity: Activity, message: String, title: String, requestCode: Int, vararg perms: String) =
        requestPermissions(activity, message, title, requestCode, *perms)

    @JvmStatic
    fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, callback: Any) =
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, callback)
}

/** The sprite's permission check: it may be drawn only while the overlay permission is held. */
class PermissionChecker private constructor() {
    fun isGranted(context: Context): Boolean = OverlayPermissionChecker.hasOverlayPermission(context)

    companion object {
        @JvmStatic
        val instance = PermissionChecker()
    }
}
