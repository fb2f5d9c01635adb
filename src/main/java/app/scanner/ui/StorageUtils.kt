package app.scanner.ui

import android.os.Environment

/** The shared storage root. */
object StorageUtils {
    @JvmStatic
    fun getExternalDir(): String = Environment.getExternalStorageDirectory().absolutePath
}
