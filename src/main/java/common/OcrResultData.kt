package common

import app.scanner.ui.OcrResult
import app.scanner.ui.TextFormatter
import java.io.File
import java.io.Serializable

/**
 * One recognised page: its image, its text as read, and the typeset text (made from the text read
 * when not given). The text is kept beside the image ("page.jpg" has "page.txt").
 */
class OcrResultData(val imagePath: String, private var formatted: String?, var rawText: String) : Serializable, OcrResult {
    var isTypesetting = false

    val formattedText: String get() = formatted ?: TextFormatter(imagePath, null, rawText).format()

    /** An edit of the text shown: the typeset text or the text read. */
    fun setText(text: String) {
        if (isTypesetting) formatted = text else rawText = text
    }

    fun persist() {
        val image = File(imagePath)
        File(image.parentFile, image.nameWithoutExtension + ".txt").writeText(if (isTypesetting) formattedText else rawText)
    }

    override fun imagePath() = imagePath

    override fun originalText() = rawText

    /** The export sheet's other version of a page is its typeset text. */
    override fun translatedText() = formattedText
}
