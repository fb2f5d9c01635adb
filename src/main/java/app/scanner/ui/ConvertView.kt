package app.scanner.ui

/** A screen showing one conversion's progress and end. */
interface ConvertView {
    fun onProgress(progress: Double)
    fun onConvertFinished(saveFilePath: String, success: Boolean)
}
