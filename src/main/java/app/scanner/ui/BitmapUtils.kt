package app.scanner.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Bitmap decoding and conversion. */
object BitmapUtils {
    @JvmStatic
    fun loadBitmap(path: String): Bitmap? = BitmapFactory.decodeFile(path)

    /** A mutable ARGB_8888 copy, the form the editing screens work on. */
    @JvmStatic
    fun normalize(bitmap: Bitmap?): Bitmap? = bitmap?.copy(Bitmap.Config.ARGB_8888, true)

    /** Width and height of the image file, read from its header only. */
    @JvmStatic
    fun getImageSize(path: String): IntArray {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return intArrayOf(options.outWidth, options.outHeight)
    }
}
