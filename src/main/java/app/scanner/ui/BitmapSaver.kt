/*
 * Writes a bitmap to a file, creating missing folders; saveBitmap reports the outcome through a
 * callback.
 */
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
        // use closes the stream even if compress throws; the result is compress's own success
        // flag.
        return FileOutputStream(file).use { bitmap.compress(format, quality, it) }
    }

    /** Saves as JPEG and reports the file and its size, or the failure. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, path: String, quality: Int = 100, callback: BitmapSaveCallback) {
        // An exception, such as the file failing to open, becomes a failure here; a plain false
        // carries no message, hence the fallback text.
        val saved = runCatching { save(bitmap, path, Bitmap.CompressFormat.JPEG, quality) }
        if (saved.getOrDefault(false)) callback.onSaved(path, bitmap.width, bitmap.height)
        else callback.onFailure(saved.exceptionOrNull()?.message ?: "compress failed")
    }
}
