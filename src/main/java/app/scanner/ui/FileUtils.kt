package app.scanner.ui

import android.os.Environment

/** File helpers. */
object FileUtils {
    @JvmStatic
    fun isExternalStorageMounted(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}
