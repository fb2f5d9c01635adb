package app.scanner.ui

/** The outcome of BitmapSaver.saveBitmap. */
interface BitmapSaveCallback {
    fun onSaved(outputFile: String, w: Int, h: Int)
    fun onFailure(err: String?)
}
