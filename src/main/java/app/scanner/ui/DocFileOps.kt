package app.scanner.ui

import java.io.File

/**
 * The conversion records on disk: finished results in the input folder, table results in the output
 * folder, and the files of a conversion still running (the unfinished records) in the temp folder.
 */
object DocFileOps {
    fun getDefaultSavePath(): String = DocFileRemover.inputDir()

    /** The folder of the table-recognition records. */
    fun getConvertType(): String = DocFileRemover.outputDir()

    fun getTempConvertDir(): String = File(DocFileRemover.inputDir(), "../temp").canonicalFile.apply { mkdirs() }.absolutePath

    /** Ends a conversion: its leftover temporary files go. */
    fun clear() {
        File(getTempConvertDir()).listFiles()?.forEach { it.deleteRecursively() }
    }

    /** Deletes an unfinished record, and its folder once empty. */
    fun remove(path: String, folder: String) {
        File(path).deleteRecursively()
        val dir = File(folder)
        if (dir.isDirectory && dir.list().isNullOrEmpty() && dir.absolutePath != getTempConvertDir()) dir.delete()
    }
}
