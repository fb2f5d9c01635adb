package app.scanner.ui

/**
 * Typesets recognised text: the lines of a paragraph are joined (with a space between Latin
 * words), a paragraph ending after sentence-final punctuation or a blank line. A given typeset
 * text is kept as it is.
 */
class TextFormatter(private val imagePath: String, private val formatted: String?, private val raw: String) {
    fun format(): String {
        if (formatted != null) return formatted
        val out = StringBuilder()
        for (line in raw.lines().map { it.trim() }) {
            if (line.isEmpty()) {
                if (out.isNotEmpty() && out.last() != '\n') out.append('\n')
                continue
            }
            if (out.isNotEmpty() && out.last() != '\n') {
                if (out.last() in "。．.!?！？:：;；") out.append('\n')
                else if (!TextLanguageUtils.containsChinese(line.take(1))) out.append(' ')
            }
            out.append(line)
        }
        return out.toString()
    }
}
