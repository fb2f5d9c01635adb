package app.scanner.ui

/** Tells whether a live-edge frame is being worked on (PreviewFrameCallback), so that no picture is taken meanwhile. */
object CaptureGuard {
    @Volatile
    private var busy = false

    @JvmStatic
    fun isBusy(): Boolean = busy

    @JvmStatic
    fun setBusy(value: Boolean) {
        busy = value
    }
}
