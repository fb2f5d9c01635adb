package app.scanner.ui

import java.io.Serializable

/** A translated image: the source text, its translation and the two languages. */
class TranslateResultData(
    var imgPath: String, var src: String, var transResult: String, var from: LanguageData?, var to: LanguageData?
) : Serializable
