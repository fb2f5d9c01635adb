package app.scanner.ui

/** The adjust panel's callback: type 2 while a bar is dragged, 3 on cancel, 4 on confirm. */
interface ImageQualityChangeListener {
    fun onQualityChanged(quality: ImageQuality, type: Int)
}
