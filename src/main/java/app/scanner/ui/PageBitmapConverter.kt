package app.scanner.ui

import android.graphics.Bitmap
import android.graphics.pdf.PdfDocument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/** Writes a document's pages, one bitmap each, as a PDF named after it in its folder; returns the path. */
object PageBitmapConverter {
    suspend fun convert(doc: ScanDocument, pageCount: Int, getBitmap: (Int) -> Bitmap?): String = withContext(Dispatchers.IO) {
        val out = File(doc.dirPath, doc.name + ".pdf").apply { parentFile?.mkdirs() }
        val pdf = PdfDocument()
        for (i in 0 until pageCount) {
            val bitmap = getBitmap(i) ?: continue
            val page = pdf.startPage(PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, i + 1).create())
            page.canvas.drawBitmap(bitmap, 0f, 0f, null)
            pdf.finishPage(page)
        }
        FileOutputStream(out).use { pdf.writeTo(it) }
        pdf.close()
        out.absolutePath
    }
}
