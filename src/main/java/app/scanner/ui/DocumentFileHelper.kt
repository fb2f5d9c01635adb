/*
 * Passes a document's PDF settings, keyed by the document's name, through to PdfSettings. It also
 * derives the page aspect ratio from the chosen size and orientation, and reads plain facts about
 * files on disk. Both instance and helper return the object itself.
 */
package app.scanner.ui

import java.io.File

/** A document's PDF settings as the pages read them (over [PdfSettings]), and file facts. */
object DocumentFileHelper {
    val instance: DocumentFileHelper get() = this
    val helper: DocumentFileHelper get() = this

    fun getPageNumType(name: String): Int = PdfSettings.getPageNumType(name)
    fun setPageNumType(name: String, type: Int) = PdfSettings.setPageNumType(name, type)
    /**
     * This and getPageType both read the page-number type, the same value getPageNumType returns.
     */
    fun getPageNumLocation(name: String): Int = PdfSettings.getPageNumType(name)
    fun getPageType(name: String): Int = PdfSettings.getPageNumType(name)
    fun getSize(name: String): Int = PdfSettings.getRectangleSize(name)
    fun setSize(name: String, size: Int) = PdfSettings.setRectangleSize(name, size)
    fun getOrientation(name: String): Int = PdfSettings.getRectangleOrientation(name)
    fun setOrientation(name: String, orientation: Int) = PdfSettings.setRectangleOrientation(name, orientation)
    fun hasPadding(name: String): Boolean = PdfSettings.isPageMarginEnabled(name)
    fun getPassword(name: String): String? = PdfSettings.getPassword(name)
    fun getPreferences() = PdfSettings.preferences

    /** Page height over page width for the chosen size and orientation; 0 when the page fits its image. */
    fun getPageHeight(name: String): Float {
        // A size with no millimetre dimensions returns 0 before the orientation is read.
        val mm = PdfSettings.sizeInMm(getSize(name)) ?: return 0f
        // At orientation 4002 the two dimensions swap places. For a size of 210 by 297 mm the
        // result is 297/210 ≈ 1.41, or 210/297 ≈ 0.71 at 4002.
        return if (getOrientation(name) == 4002) mm[0].toFloat() / mm[1] else mm[1].toFloat() / mm[0]
    }

    fun fileName(path: String): String = File(path).name
    fun fileSize(path: String): Long = File(path).length()
    fun fileDate(path: String): Long = File(path).lastModified()
    fun fileType(path: String): String = File(path).extension
    fun thumbnailPath(path: String): String = path
    /**
     * Counts the .jpg files in a folder. A path that is not a readable folder gives 1, while a
     * folder with no pages gives 0.
     */
    fun pageCount(path: String): Int = File(path).listFiles()?.count { it.name.endsWith(".jpg") } ?: 1
}
