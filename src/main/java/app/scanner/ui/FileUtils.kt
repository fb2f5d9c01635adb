package app.scanner.ui

import android.os.Environment
import java.io.File

/** File helpers. */
object FileUtils {
    @JvmStatic
    fun isExternalStorageMounted(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    @JvmStatic
    fun readFileByte(file: File): ByteArray = file.readBytes()

    @JvmStatic
    fun writeText(file: File, text: String) {
        file.parentFile?.mkdirs()
        file.writeText(text)
    }
}
