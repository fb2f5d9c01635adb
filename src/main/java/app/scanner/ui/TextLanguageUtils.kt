/*
 * Finds any CJK ideograph in the range U+4E00 to U+9FA5 within a string.
 */
package app.scanner.ui

object TextLanguageUtils {
    private val HAN = Regex("[\\u4e00-\\u9fa5]")

    fun containsChinese(text: String): Boolean = HAN.containsMatchIn(text)
}
