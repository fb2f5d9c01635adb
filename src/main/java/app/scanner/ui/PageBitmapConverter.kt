package app.scanner.ui

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Writes a document's pages, one bitmap each, as a PDF named after it in its folder; returns the path. Each page is
 * the bitmap's size in points and holds it as a JPEG image (written here, so it needs no platform PDF support).
 */
object PageBitmapConverter {
    suspend fun convert(doc: ScanDocument, pageCount: Int, getBitmap: (Int) -> Bitmap?): String = withContext(Dispatchers.IO) {
        val out = File(doc.dirPath, doc.name + ".pdf").apply { parentFile?.mkdirs() }
        val pages = (0 until pageCount).mapNotNull { i ->
            getBitmap(i)?.let { b -> Triple(b.width, b.height, ByteArrayOutputStream().also { b.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()) }
        }
        out.writeBytes(pdfOf(pages))
        out.absolutePath
    }

    private fun pdfOf(pages: List<Triple<Int, Int, ByteArray>>): ByteArray {
        val body = ByteArrayOutputStream()
        val offsets = ArrayList<Int>()
        fun obj(dict: String, stream: ByteArray? = null) {
            offsets.add(body.size())
            body.write("${offsets.size} 0 obj\n$dict\n".toByteArray())
            if (stream != null) body.write("stream\n".toByteArray() + stream + "\nendstream\n".toByteArray())
            body.write("endobj\n".toByteArray())
        }
        body.write("%PDF-1.4\n".toByteArray())
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        obj("<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${3 + it * 3} 0 R" }}] /Count ${pages.size} >>")
        pages.forEachIndexed { i, (w, h, jpeg) ->
            val n = 3 + i * 3
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] /Resources << /XObject << /Im0 ${n + 2} 0 R >> >> /Contents ${n + 1} 0 R >>")
            val content = "q $w 0 0 $h 0 0 cm /Im0 Do Q".toByteArray()
            obj("<< /Length ${content.size} >>", content)
            obj("<< /Type /XObject /Subtype /Image /Width $w /Height $h /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>", jpeg)
        }
        val xref = body.size()
        body.write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n".toByteArray())
        offsets.forEach { body.write("%010d 00000 n \n".format(it).toByteArray()) }
        body.write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
        return body.toByteArray()
    }
}
