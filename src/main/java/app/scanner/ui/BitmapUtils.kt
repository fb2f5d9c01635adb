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
}
