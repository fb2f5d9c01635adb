package app.scanner.ui

import org.apache.poi.xwpf.usermodel.XWPFDocument
import java.io.File
import java.io.FileOutputStream

/** Writes text as a Word document, one paragraph per line. */
object DocWriter {
    fun writeToFile(content: String?, filePath: String?) {
        val file = File(filePath ?: return)
        file.parentFile?.mkdirs()
        XWPFDocument().use { doc ->
            (content ?: "").lines().forEach { doc.createParagraph().createRun().setText(it) }
            FileOutputStream(file).use { doc.write(it) }
        }
    }
}
