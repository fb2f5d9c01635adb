package app.scanner.ui

import android.graphics.Matrix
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

    @JvmStatic
    fun decodeByteArray(data: ByteArray): Bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)

    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** A picture from the sensor comes landscape; the camera screen is portrait, so a landscape one is turned upright. */
    @JvmStatic
    fun correctOrientation(bitmap: Bitmap): Bitmap = if (bitmap.width > bitmap.height) rotateBitmap(bitmap, 90) else bitmap

    /** The power-of-two sample size that brings the bitmap within [width] x [height]. */
    @JvmStatic
    fun resizeTo(bitmap: Bitmap, width: Int, height: Int): Int {
        var sample = 1
        while (bitmap.width / (sample * 2) >= width || bitmap.height / (sample * 2) >= height) sample *= 2
        return sample
    }
}
