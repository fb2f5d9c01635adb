package app.scanner.ui

import android.graphics.Bitmap
import com.ixvafen.scanner.model.FileBean
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.rendering.PDFRenderer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ensureActive

/** Imports a document as a scanned one: each page becomes a JPEG in the document's folder. */
object DocImporter {
    interface ProgressListener {
        fun onProgress(progress: Double)
    }

    /**
     * Renders the pages of the PDF at [filePath] (another document is first converted to PDF by the cloud) into
     * [savePath], reporting 0..100 per page; the images' paths, none when the document can't be read.
     */
    suspend fun importFile(filePath: String, savePath: String, listener: ProgressListener, context: CoroutineContext): List<String> {
        val source = File(filePath)
        val pdfPath = if (source.extension.equals("pdf", true)) filePath
        else FileUploadManager.uploadFileConvert(FileBean(false, filePath, source.nameWithoutExtension, source.length(), source.lastModified(), source.extension), "pdf")
        val images = ArrayList<String>()
        if (pdfPath == null) return images
        try {
            PDDocument.load(File(pdfPath)).use { document ->
                val renderer = PDFRenderer(document)
                for (page in 0 until document.numberOfPages) {
                    context.ensureActive()
                    val image = File(savePath, "${page + 1}.jpg")
                    FileOutputStream(image).use { renderer.renderImageWithDPI(page, 150f).compress(Bitmap.CompressFormat.JPEG, 90, it) }
                    images.add(image.absolutePath)
                    listener.onProgress((page + 1) * 100.0 / document.numberOfPages)
                }
            }
        } catch (e: IOException) {
            Log2.e("DocImporter", e.message)
        }
        return images
    }
}
