package app.scanner.ui

import android.content.Context
import java.io.File

/**
 * Writes a text into one exported file of the given extension. The file goes into the folder set
 * by setName (or dir, or a new OCR document folder) and is named after that folder.
 */
abstract class DocConverter(private val ext: String, private val dir: String?) {
    private var name = ""

    fun setName(name: String) {
        this.name = name
    }

    /** Writes content to the file at path. */
    abstract suspend fun convert(outputPath: String?, position: String)

    /** Returns the folder and the file written. */
    suspend fun convert(context: Context, text: String, progress: (Int) -> Unit): Pair<String, String> {
        val folder = name.ifEmpty { dir ?: ImageFileHelper.buildTimestampedPath(context.getString(R.string.ocr)) }
        File(folder).mkdirs()
        progress(10)
        val file = File(folder, File(folder).name + "." + ext).absolutePath
        convert(text, file)
        progress(100)
        return Pair(folder, file)
    }
}

class TxtConverter : DocConverter("txt", null) {
    override suspend fun convert(outputPath: String?, position: String) {
        File(position).writeText(outputPath ?: "")
    }
}
