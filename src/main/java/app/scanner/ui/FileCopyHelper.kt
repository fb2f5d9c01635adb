package app.scanner.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/** Copies an image, scaling it down to fit a maximum size and saving it as JPEG. */
object FileCopyHelper {
    class Options {
        var maxWidth = 0
        var maxHeight = 0

        fun setMaxSize(width: Int, height: Int) {
            maxWidth = width
            maxHeight = height
        }
    }

    @JvmStatic
    fun copy(source: File, dest: File, configure: Options.() -> Unit = {}): Boolean {
        val options = Options().apply(configure)
        val bitmap = BitmapFactory.decodeFile(source.absolutePath) ?: return false
        var scaled = bitmap
        if (options.maxWidth > 0 && options.maxHeight > 0) {
            val ratio = minOf(options.maxWidth.toFloat() / bitmap.width, options.maxHeight.toFloat() / bitmap.height)
            if (ratio < 1f) {
                scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width * ratio).toInt(), (bitmap.height * ratio).toInt(), true)
            }
        }
        dest.parentFile?.mkdirs()
        dest.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return true
    }
}
