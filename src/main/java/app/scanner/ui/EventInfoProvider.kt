package app.scanner.ui

/** A screen that names the file it shows, for the events it reports. */
interface EventInfoProvider {
    fun getPreviewPath(): String?
}
