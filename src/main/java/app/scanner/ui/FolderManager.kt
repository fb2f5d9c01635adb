package app.scanner.ui

import java.io.File

/** New document folders in the documents root. */
object FolderManager {
    /** Makes a new document folder named after [title] (with the time, as the camera names them); its path. */
    fun createFolder(title: String): String = ImageFileHelper.buildDocumentPath(title).also { File(it).mkdirs() }
}
