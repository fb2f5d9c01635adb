package app.scanner.ui

import android.graphics.Bitmap
import android.graphics.Paint

/**
 * What a PDF or collage is rendered from: the document, the size pages are decoded to, the top offset and
 * page-number strip of the preview, the distance between pages in the sticker layer, the pages, and a page's
 * size in the preview list (where the stickers were placed; the decode size unless given). A page box has the
 * proportions of that page; [bitmap] is reused from page to page.
 */
class PdfEditData(
    val document: ScanDocument,
    val reqWidth: Int,
    val reqHeight: Int,
    val topOffset: Int,
    val pageNumHeight: Int,
    pageOffset: Int,
    val pages: List<PageData>,
    val pageWidth: Int = reqWidth,
    val pageHeight: Int = reqHeight
) {
    val pageOffset = pageOffset.toFloat()
    var bitmap: Bitmap? = null
    val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    val targetSize: Int get() = reqHeight
}
