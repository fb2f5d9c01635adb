package app.scanner.ui

import android.os.Handler
import android.os.Looper
import com.ixvafen.scanner.model.FileBean
import java.io.File
import java.util.concurrent.Executors

/** Lists a folder (or scans the QQ/WeChat download folders) off the main thread for the file picker. */
class FilePresenter {
    private var view: FileListView? = null
    private val worker = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    fun attachView(view: FileListView) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    /** Folders first, then files; with [filter] only the files of [type] ("pdf", "word", "ppt", "image"). */
    fun loadDirectory(path: String?, type: String, filter: Boolean) {
        val dir = File(path ?: return)
        view?.showLoading()
        worker.execute {
            val entries = dir.listFiles()?.filter { !it.isHidden && (it.isDirectory || !filter || matches(it, type)) }
                ?.sortedWith(compareBy<File>({ !it.isDirectory }, { it.name.lowercase() })) ?: emptyList()
            val beans = entries.mapTo(ArrayList()) { toBean(it) }
            main.post {
                view?.hideLoading()
                view?.onFilesLoaded(dir, beans)
            }
        }
    }

    /** Every file of [type] under [path]; the answer goes to the QQ or the WeChat entry by the folder's name. */
    fun scanFolder(path: String, type: String, rootName: String?) {
        val dir = File(path)
        worker.execute {
            val beans = dir.walkTopDown().filter { it.isFile && matches(it, type) }.mapTo(ArrayList()) { toBean(it) }
            main.post {
                if (path.contains("QQfile_recv")) view?.onQqFilesLoaded(dir, beans) else view?.onWeChatFilesLoaded(dir, beans)
            }
        }
    }

    private fun matches(file: File, type: String): Boolean {
        val ext = file.extension.lowercase()
        return when (type) {
            "pdf" -> ext == "pdf"
            "word" -> ext == "doc" || ext == "docx"
            "ppt" -> ext == "ppt" || ext == "pptx"
            "image" -> ext == "jpg" || ext == "jpeg" || ext == "png"
            else -> true
        }
    }

    private fun toBean(file: File) =
        FileBean(file.isDirectory, file.absolutePath, file.nameWithoutExtension, file.length(), file.lastModified(), file.extension)
}
