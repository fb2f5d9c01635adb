package app.scanner.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.online.widget.WatermarkView
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Writes a document's pages, one bitmap each, as a PDF named after it in its folder; returns the path. Each page is
 * laid out as the preview shows it (a page as wide as the screen), with the document's PdfSettings: the chosen size
 * and orientation (else the bitmap's own size in points), the margins and the page-number strip; the watermark is
 * tiled over it as WatermarkView draws it, the app's mark stays unless it was removed, and a set password encrypts it.
 */
object PageBitmapConverter {
    private const val POINTS_PER_MM = 72f / 25.4f
    private val font = PDType1Font.HELVETICA

    suspend fun convert(doc: ScanDocument, pageCount: Int, getBitmap: (Int) -> Bitmap?): String = withContext(Dispatchers.IO) {
        val out = File(doc.dirPath, doc.name + ".pdf").apply { parentFile?.mkdirs() }
        val context = AppContextHolder.getContext()
        val metrics = context.resources.displayMetrics
        // The preview's measures in its pixels (PdfPageView): margins, number strip and text size.
        val margin = if (PdfSettings.isPageMarginEnabled(doc.name)) DensityUtils.dpToPx(context, 16f) else 0
        val numType = PdfSettings.getPageNumType(doc.name)
        val strip = PdfHelper.getPageNumHeight(context, numType)
        val textSize = 14 * metrics.scaledDensity
        val contentWidth = metrics.widthPixels - 2 * margin
        val mm = PdfSettings.sizeInMm(PdfSettings.getRectangleSize(doc.name))
        val landscape = PdfSettings.getRectangleOrientation(doc.name) == 4002
        PDDocument().use { pdf ->
            for (i in 0 until pageCount) {
                val bitmap = getBitmap(i) ?: continue
                // k: points per preview pixel. A chosen size spans the screen's width; else the bitmap keeps its size.
                val box = mm?.let { if (landscape) PDRectangle(it[1] * POINTS_PER_MM, it[0] * POINTS_PER_MM) else PDRectangle(it[0] * POINTS_PER_MM, it[1] * POINTS_PER_MM) }
                val k = if (box != null) box.width / metrics.widthPixels else bitmap.width.toFloat() / contentWidth
                val contentHeight = if (box != null) (box.height / k).toInt() - 2 * margin else bitmap.height * contentWidth / bitmap.width + strip
                val page = PDPage(box ?: PDRectangle(metrics.widthPixels * k, (contentHeight + 2 * margin) * k))
                pdf.addPage(page)
                val content = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(content)
                canvas.drawColor(Color.WHITE)
                val scale = minOf(contentWidth.toFloat() / bitmap.width, (contentHeight - strip).toFloat() / bitmap.height)
                val left = (contentWidth - bitmap.width * scale) / 2
                canvas.drawBitmap(bitmap, null, RectF(left, 0f, left + bitmap.width * scale, bitmap.height * scale), Paint(Paint.FILTER_BITMAP_FLAG))
                if (!doc.watermark.isNullOrEmpty()) WatermarkView(context, null).apply {
                    setText(doc.watermark)
                    layout(0, 0, contentWidth, contentHeight)
                    draw(canvas)
                }
                PDPageContentStream(pdf, page).use { stream ->
                    stream.drawImage(JPEGFactory.createFromImage(pdf, content, 0.9f), margin * k, margin * k, contentWidth * k, contentHeight * k)
                    // The number sits in the strip under the image: left (2001), centre (2002) or right (2003).
                    if (numType != 2000) {
                        val number = (i + 1).toString()
                        val free = contentWidth * k - font.getStringWidth(number) / 1000 * textSize * k
                        val x = margin * k + when (numType) { 2002 -> free / 2; 2003 -> free; else -> 0f }
                        stream.text(number, x, (margin + (strip - textSize) / 2 + textSize * 0.2f) * k, textSize * k)
                    }
                    // The app's mark, at the bottom right of the image, where the preview offers to remove it.
                    if (!doc.isMarkRemoved) {
                        val mark = context.getString(R.string.app_name)
                        val x = (margin + contentWidth) * k - font.getStringWidth(mark) / 1000 * textSize * k - textSize * k / 2
                        stream.text(mark, x, (margin + strip + textSize / 2) * k, textSize * k)
                    }
                }
            }
            PdfSettings.getPassword(doc.name)?.takeIf { it.isNotEmpty() }?.let {
                pdf.protect(StandardProtectionPolicy(it, it, AccessPermission()).apply { encryptionKeyLength = 128 })
            }
            pdf.save(out)
        }
        out.absolutePath
    }

    private fun PDPageContentStream.text(text: String, x: Float, y: Float, size: Float) {
        beginText()
        setFont(font, size)
        newLineAtOffset(x, y)
        showText(text)
        endText()
    }
}
