package app.scanner.ui

/** Told of each new screenshot that ScreenshotManager finds. */
interface ScreenshotListener {
    fun onScreenshotTaken(imgPath: String)
}
