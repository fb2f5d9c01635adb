package app.scanner.ui

import android.graphics.Matrix
import android.graphics.Rect

/** One page of the PDF preview: the document it belongs to ([page], its settings key), its image and its label. */
class PdfPage(val page: String, val imageUrl: String, private val pageText: String) {
    var matrix: Matrix? = null
    var bounds: Rect? = null

    fun getPageText(): String = pageText
}
