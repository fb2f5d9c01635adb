package app.scanner.ui

import java.io.File

/** The folders of cloud conversion: uploads' results are downloaded to input, recognised forms written to output. */
object DocFileRemover {
    private fun dir(name: String): String {
        val context = AppContextHolder.getContext()
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "convert" + File.separator + name)
        dir.mkdirs()
        return dir.absolutePath
    }

    fun outputDir(): String = dir("output")

    fun inputDir(): String = dir("input")

    /** The finished conversion records: the downloaded results. */
    fun getRootPath(): String = inputDir()
}
