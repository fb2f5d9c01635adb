package app.scanner.ui

/** The page size of a presentation; null keeps the library's default. */
data class SlideModel(val width: Int?, val height: Int?)
