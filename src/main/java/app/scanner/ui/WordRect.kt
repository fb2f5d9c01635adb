package app.scanner.ui

/** Where a recognised word stands on the page, in pixels. */
data class WordRect(val left: Int, val top: Int, val width: Int, val height: Int)
