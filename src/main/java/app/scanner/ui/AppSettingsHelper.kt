package app.scanner.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object AppSettingsHelper {
    /** Opens the system page of this app's settings (its permissions). */
    @JvmStatic
    fun openAppSettings(context: Context) {
        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
    }
}
