package app.scanner.ui

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/** Writes bitmaps to files. */
object BitmapSaver {
    @JvmStatic
    fun save(bitmap: Bitmap?, path: String, format: Bitmap.CompressFormat, quality: Int = 100): Boolean {
        if (bitmap == null) return false
        val file = File(path)
        file.parentFile?.mkdirs()
        return FileOutputStream(file).use { bitmap.compress(format, quality, it) }
    }
}
