package app.scanner.ui

import com.ixvafen.scanner.model.FileBean
import java.io.File

/** The file picker screen as its presenter sees it. */
interface FileListView {
    fun showLoading()
    fun hideLoading()
    fun onFilesLoaded(dirFile: File, fileList: MutableList<FileBean>)
    fun isSelectionEnabled(): Boolean
    fun onQqFilesLoaded(dirFile: File, fileList: MutableList<FileBean>)
    fun onWeChatFilesLoaded(dirFile: File, fileList: MutableList<FileBean>)
}
