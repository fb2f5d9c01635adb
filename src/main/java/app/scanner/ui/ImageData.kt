package app.scanner.ui

/** One page on the edit screen: its file, its filter and its brightness/contrast/sharpness adjustments. */
class ImageData(
    var path: String,
    var filterType: Int = 0,
    var brightness: Int = 0,
    var contrast: Int = 0,
    var sharpness: Int = 0,
    var isAdjusted: Boolean = false
)
