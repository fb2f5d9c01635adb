package app.scanner.ui

import android.graphics.BitmapFactory
import com.ixvafen.scanner.model.FileBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File

/**
 * Runs one conversion for a progress screen: a file on the app's cloud (FileUploadManager), or images
 * into one PDF named after their folder, written here.
 */
class ConvertPresenter(private var view: ConvertView?) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun convertFile(bean: FileBean, type: String) {
        view?.onProgress(0.0)
        scope.launch {
            val path = FileUploadManager.uploadFileConvert(bean, type)
            finish(path ?: File(FileUploadManager.getInputDir(), "${bean.fileName}.$type").absolutePath, path != null)
        }
    }

    fun convertImages(paths: ArrayList<String>, dirPath: String, type: String) {
        view?.onProgress(0.0)
        scope.launch {
            val dir = File(dirPath)
            val doc = ScanDocument(dir.name, null, false, dir.parent ?: dirPath, "")
            val path = runCatching {
                PageBitmapConverter.convert(doc, paths.size) { i ->
                    view?.let { v -> scope.launch { v.onProgress(i * 100.0 / paths.size) } }
                    BitmapFactory.decodeFile(paths[i])
                }
            }.getOrNull()
            finish(path ?: File(dir.parent, dir.name + "." + type).absolutePath, path != null && type == "pdf")
        }
    }

    private fun finish(path: String, success: Boolean) {
        view?.onProgress(100.0)
        view?.onConvertFinished(path, success)
    }

    fun release() {
        scope.cancel()
        view = null
    }
}
