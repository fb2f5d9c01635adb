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

    /** A mutable ARGB_8888 decode of the file, or null when it can't be read. */
    @JvmStatic
    fun decodeFile(path: String): Bitmap? = normalize(BitmapFactory.decodeFile(path))

    /** Decodes every sampleSize-th pixel (1 = full size). */
    @JvmStatic
    fun decodeSampled(path: String, sampleSize: Int): Bitmap? =
        BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })

    /** The largest power of two that keeps a width x height image at least maxWidth x maxHeight. */
    @JvmStatic
    fun computeSampleSize(width: Int, height: Int, maxWidth: Int, maxHeight: Int): Int {
        var sampleSize = 1
        while (width / (sampleSize * 2) >= maxWidth && height / (sampleSize * 2) >= maxHeight) sampleSize *= 2
        return sampleSize
    }

    /** The file decoded at about width x height (a sampled decode), or null. */
    @JvmStatic
    fun loadBitmap(path: String, width: Int, height: Int): Bitmap? {
        val size = getImageSize(path)
        return decodeSampled(path, computeSampleSize(size[0], size[1], width, height))
    }

    /** The bitmap turned clockwise by angle degrees (the same bitmap for 0 or a full turn). */
    @JvmStatic
    fun rotate(bitmap: Bitmap?, angle: Int): Bitmap? {
        if (bitmap == null || angle % 360 == 0) return bitmap
        val matrix = android.graphics.Matrix().apply { postRotate(angle.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Writes the bitmap to path (JPEG unless told), making its folder; false when it can't. */
    @JvmStatic
    @JvmOverloads
    fun save(bitmap: Bitmap?, path: String, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, quality: Int = 95): Boolean {
        if (bitmap == null) return false
        java.io.File(path).parentFile?.mkdirs()
        return try { java.io.FileOutputStream(path).use { bitmap.compress(format, quality, it) } } catch (e: java.io.IOException) { false }
    }

    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, path: String): Boolean = save(bitmap, path)

    @JvmStatic
    fun drawableToBitmap(drawable: android.graphics.drawable.Drawable): Bitmap {
        if (drawable is android.graphics.drawable.BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val bitmap = Bitmap.createBitmap(maxOf(1, drawable.intrinsicWidth), maxOf(1, drawable.intrinsicHeight), Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun decodeByteArray(data: ByteArray): Bitmap? = BitmapFactory.decodeByteArray(data, 0, data.size)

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

    /** The bitmap stretched to exactly [width] x [height]. */
    @JvmStatic
    fun zoomImg(bitmap: Bitmap?, width: Int, height: Int): Bitmap = Bitmap.createScaledBitmap(bitmap!!, width, height, true)

    /** Clears the corners of a mutable bitmap outside a rounded rectangle of the given radius, in place. */
    @JvmStatic
    fun addRoundCorner(bitmap: Bitmap, radius: Int) {
        val outside = android.graphics.Path().apply {
            fillType = android.graphics.Path.FillType.INVERSE_WINDING
            addRoundRect(android.graphics.RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), radius.toFloat(), radius.toFloat(), android.graphics.Path.Direction.CW)
        }
        val clear = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply { xfermode = android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR) }
        android.graphics.Canvas(bitmap).drawPath(outside, clear)
    }

    /** A composed page brought to A4 at 150 dpi (1240 px wide), keeping its proportions; [filter] smooths the scaling. */
    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, filter: Boolean): Bitmap =
        Bitmap.createScaledBitmap(bitmap, 1240, maxOf(1, Math.round(bitmap.height * 1240f / bitmap.width)), filter)
}
