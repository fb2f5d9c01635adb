package app.scanner.ui

import android.graphics.BitmapFactory

/** Bitmap helpers. */
object BitmapUtils {
    /** Width and height of the image file, read from its header only. */
    @JvmStatic
    fun getImageSize(path: String): IntArray {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return intArrayOf(options.outWidth, options.outHeight)
    }
}
