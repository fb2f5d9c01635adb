package app.scanner.ui

import java.io.File

/** The folder of the saved signature images. */
object DocFileUtils {
    @JvmStatic
    fun getSignatureDir(): String {
        val context = AppContextHolder.getContext()
        return File(context.getExternalFilesDir(null) ?: context.filesDir, "signature").apply { mkdirs() }.absolutePath
    }
}
