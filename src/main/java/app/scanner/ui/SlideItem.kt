package app.scanner.ui

/** One slide: type 0 a photo (content is its path), 1 a text box, 2 a title and content. */
data class SlideItem(val type: Int, val content: String, val title: String?)
