package app.scanner.ui

/** What a preview was opened from. */
enum class PreviewSource(val value: String) {
    CONVERSION("conversion"),
    CONVERTING("converting"),
    FILE_PREVIEW("file_preview");

    fun value(): String = value
}
