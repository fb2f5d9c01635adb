package app.scanner.ui

/** Where the conversion file picker starts: the shared storage root. */
object FileSelectConfig {
    @JvmStatic
    fun getRootPath(): String = StorageUtils.getExternalDir()
}
