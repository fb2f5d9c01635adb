package app.scanner.ui

import android.content.Context
import android.graphics.Bitmap

/** Measures of the PDF preview's pages and the signature images laid on them. */
object PdfHelper {
    /** A signature image, decoded no larger than the widest a sticker may be (320 dp). */
    fun decodeSticker(path: String): Bitmap {
        val max = DensityUtils.dp2px(320f)
        return BitmapUtils.decodeSampledBitmap(path, max, max, null)!!
    }

    /** The height of the page-number strip: none when the numbers are off (2000). */
    fun getPageNumHeight(context: Context, location: Int): Int = if (location == 2000) 0 else DensityUtils.dp2px(context, 24f)

    /** Where the first page starts below the toolbar. */
    fun getTopOffset(context: Context): Int = DensityUtils.dp2px(context, 48f)
}
