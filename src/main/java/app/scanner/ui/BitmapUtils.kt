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

    /** The bitmap turned clockwise by [degrees]. */
    @JvmStatic
    fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = android.graphics.Matrix()
        matrix.postRotate(degrees.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** The image decoded at the largest power-of-two reduction that still covers [reqWidth]x[reqHeight]. */
    @JvmStatic
    fun decodeBitmap(path: String, reqWidth: Int, reqHeight: Int): Bitmap? = decodeSampledBitmap(path, reqWidth, reqHeight, null)

    /** As [decodeBitmap]; [reuse] is a bitmap the caller no longer needs. */
    @JvmStatic
    fun decodeSampledBitmap(path: String, reqWidth: Int, reqHeight: Int, reuse: Bitmap?): Bitmap? {
        val size = getImageSize(path)
        var sample = 1
        while (size[0] / (sample * 2) >= reqWidth && size[1] / (sample * 2) >= reqHeight) sample *= 2
        reuse?.recycle()
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }
}
