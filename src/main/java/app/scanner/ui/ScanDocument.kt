package app.scanner.ui

/**
 * A document to write as a PDF: its name, watermark text, whether the watermark was removed, its
 * folder, and the record tag ("" outside the conversion records).
 */
data class ScanDocument(
    val name: String,
    val watermark: String?,
    val isMarkRemoved: Boolean,
    val dirPath: String,
    val recordTag: String
)
