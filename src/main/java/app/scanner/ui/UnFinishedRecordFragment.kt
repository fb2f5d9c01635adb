/*
 * Lists the files of the temporary conversion folder, newest first, as document rows of type 1.
 * The selected rows go to DocConvertActionActivity's launch through the convert action or a long
 * press.
 */
package app.scanner.ui

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/** The unfinished conversions: the files left in the conversion's temporary folder. */
class UnFinishedRecordFragment : BaseRecordFragment() {
    override fun getDocumentType(): Int = 1

    override fun convertSelected() {
        // With nothing selected, nothing is launched.
        if (getSelectedDocuments().isNotEmpty()) {
            com.ixvafen.scanner.docconvert.DocConvertActionActivity().launch(
                AppContextHolder.getApplicationContext(), getDocumentType(), getSelectedDocuments(), 0, "selectIcon"
            )
        }
    }

    /**
     * Passes the scene type and the pressed position along with the current selection, and
     * launches even when the selection is empty.
     */
    override fun onItemLongClick(sceneType: Int, position: Int) {
        com.ixvafen.scanner.docconvert.DocConvertActionActivity().launch(
            AppContextHolder.getApplicationContext(), sceneType, getSelectedDocuments(), position, "itemLongClick"
        )
    }

    override fun loadDocuments(): ArrayList<DocumentBean> {
        val list = ArrayList<DocumentBean>()
        // listFiles gives null for a missing or unreadable folder, so the list comes back empty;
        // subfolders are skipped.
        File(DocFileOps.getTempConvertDir()).listFiles()?.filter { it.isFile }?.sortedByDescending { it.lastModified() }?.forEach {
            // Formats the time in the device's time zone, with a new formatter for each file.
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(it.lastModified())
            // convertType is the extension without its dot, for example "docx" for report.docx,
            // and "gz" for a.tar.gz.
            list.add(DocumentBean(it.name, "", false, false, time, 0, it.absolutePath, false).apply { convertType = it.extension })
        }
        return list
    }
}
