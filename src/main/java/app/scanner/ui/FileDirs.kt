package app.scanner.ui

import android.os.Environment

/** Folders the file selector starts from. */
object FileDirs {
    @JvmStatic
    fun getRootDir(): String = Environment.getExternalStorageDirectory().absolutePath
}
