package app.scanner.ui

import java.io.File

/** The picture that stands for a document folder: its oldest page. */
object DocPreviewUtils {
    fun getPreviewPath(dirPath: String): String? =
        File(dirPath).listFiles { f -> f.isFile && f.name.endsWith(".jpg") }?.minByOrNull { it.lastModified() }?.absolutePath
}
