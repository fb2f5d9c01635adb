package app.scanner.ui

/** The brightness, contrast and clarity of a page as the adjust panel edits them (0 = unchanged). */
class ImageQuality(
    var path: String,
    var brightness: Int,
    var contrast: Int,
    var clarity: Int,
    var saturation: Int,
    var isModified: Boolean
) {
    /** The default-argument form the Java panel calls: every value after path starts at 0 / false. */
    constructor(path: String, brightness: Int, contrast: Int, clarity: Int, saturation: Int, modified: Boolean, mask: Int, marker: Any?) :
        this(path, brightness, contrast, clarity, saturation, modified)

    fun reset() {
        brightness = 0
        contrast = 0
        clarity = 0
        saturation = 0
        isModified = false
    }
}
