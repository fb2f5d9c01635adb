/*
 * Builds a PDF from a document's scanned page images. It first fills the document's metadata from
 * its file path, then gives the conversion service a callback that renders one page bitmap per
 * index. Each page is the decoded image centred on a white canvas padded to the page aspect ratio.
 * The page's stickers are drawn on top after being shifted and scaled from page coordinates to
 * bitmap pixels.
 */
package app.scanner.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.util.Size
import app.scanner.R
import com.ixvafen.scanner.router.interfaces.IDocConvertService
import java.lang.ref.WeakReference

class PdfEditPresenter(view: PdfEditView) {
    private val mView: WeakReference<PdfEditView> = WeakReference(view)

    val convertService: IDocConvertService by lazy(DocConvertServiceProvider)

    /**
     * Does nothing when the document has no file path; otherwise every metadata field is derived
     * from that path.
     */
    fun  fillDocInfo(document: ScanDocument) {
        val path = document.filePath ?: return
        document.name = DocumentFileHelper.instance.fileName(path)
        document.size = DocumentFileHelper.instance.fileSize(path)
        document.date = DocumentFileHelper.instance.fileDate(path)
        document.type = DocumentFileHelper.instance.fileType(path)
        document.thumbnailPath = DocumentFileHelper.instance.thumbnailPath(path)
    }

    /**
     * Returns null with a toast when there are no pages; otherwise returns the result of
     * convertPageBitmaps.
     */
    suspend fun createAndReturnPdfByImage(pd: PdfEditData): String? {
        if (pd.pages.isEmpty()) {
            ToastUtils.showToastRes(AppContextHolder.getContext(), R.string.create_pdf_no_img_tips)
            return null
        }
        fillDocInfo(pd.document)
        // Both matrices are shared across pages and stickers, but set and setTranslate overwrite
        // them on each use, so no transform carries over.
        val matrix = Matrix()
        val canvasMatrix = Matrix()

        return convertService.convertPageBitmaps(
            pd.document,
            pd.pages.size,
            { pageIndex ->
                val page = pd.pages[pageIndex]
                // The previous pd.bitmap is passed in and overwritten by the result, so pd.bitmap
                // always holds the most recently decoded page.
                pd.bitmap = BitmapUtils.decodeSampledBitmap(
                    pd.pages[pageIndex].imagePath!!,
                    pd.reqWidth,
                    pd.reqHeight,
                    pd.bitmap
                )
                // A failed decode makes this page's callback return null.
                val bitmap = pd.bitmap ?: return@convertPageBitmaps null
                val bitmapRatio = bitmap.width.toFloat() / bitmap.height
                val pageRatio = pd.pageWidth.toFloat() / pd.pageHeight
                val pageSize = when {
                    // Pads the short side to match the page ratio. For example, a 2000x1000 bitmap
                    // on a 595x842 page (ratio 0.7067) gives 2000x2830, with the image padded
                    // above and below.
                    bitmapRatio > pageRatio -> Size(bitmap.width, (bitmap.width / pageRatio).toInt())
                    else -> Size((bitmap.height * pageRatio).toInt(), bitmap.height)
                }
                val pageBitmap = Bitmap.createBitmap(pageSize.width, pageSize.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(pageBitmap)
                // White first: the box around the bitmap would be transparent, which JPEG turns black.
                canvas.drawColor(Color.WHITE)
                // Centres the image; in the example above the offsets are 0 and (2830 - 1000) / 2
                // = 915.
                canvasMatrix.setTranslate((pageSize.width - bitmap.width) / 2f, (pageSize.height - bitmap.height) / 2f)
                canvas.drawBitmap(bitmap,  canvasMatrix, pd.paint)
                page.stickers?.forEach { holder ->
                    matrix.set(holder.value.matrix)
                    page.offset?.let {
                        // 减去该页记录的偏移量
                        matrix.postTranslate(-it.x, -it.y)
                    }
                    // Sticker positions run across all pages in one space, so page 2 with a
                    // pageOffset of 900 shifts up by 1800.
                    matrix.postTranslate(0f, -pd.pageOffset * pageIndex)
                    // Converts page units to bitmap pixels along the side the bitmap fills. For
                    // example, a 1000x1000 bitmap on a 595x842 page gives 1000 / 595 ≈ 1.68.
                    val widthScale = if (pd.pageWidth.toFloat() / pd.pageHeight >= bitmap.width.toFloat() / bitmap.height) {
                        bitmap.height.toFloat() / pd.pageHeight
                    } else {
                        bitmap.width.toFloat() / pd.pageWidth
                    }
                    matrix.postScale(widthScale, widthScale, 0f, 0f)
                    canvas.drawBitmap(holder.value.bitmap, matrix, holder.value.paint)
                }
                return@convertPageBitmaps pageBitmap
            }
        )
    }
}
