package app.scanner.ui

/** A recognised page as the export sheet reads it: its image, the text as read and the other version of it. */
interface OcrResult {
    fun imagePath(): String

    fun originalText(): String

    fun translatedText(): String
}
