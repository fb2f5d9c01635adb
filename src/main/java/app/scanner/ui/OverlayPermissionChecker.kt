package app.scanner.ui

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Runtime permission checks and requests. */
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
}
