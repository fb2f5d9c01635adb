package app.scanner.ui

/**
 * A document to write as a PDF: its name, watermark text, whether the watermark was removed, its
 * folder, and the record tag ("" outside the conversion records).
 */
data class ScanDocument(
    var name: String,
    val watermark: String?,
    val isMarkRemoved: Boolean,
    val dirPath: String,
    val recordTag: String
) {
    /** The written file and its facts, once there is one (null: not written yet). */
    var filePath: String? = null
    var size = 0L
    var date = 0L
    var type = ""
    var thumbnailPath = ""
    var pageCount = 0
}
