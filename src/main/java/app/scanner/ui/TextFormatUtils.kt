package app.scanner.ui

import android.content.Context
import android.text.Html

/** Formats the app's small HTML strings (e.g. the "1/3" page indicator). */
object TextFormatUtils {
    @JvmStatic
    fun format(text: String, context: Context?): CharSequence = Html.fromHtml(text)
}
