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
 * into one PDF named after their folder, written here (and then converted on the cloud for another type).
 */
class ConvertPresenter(private var view: ConvertView?) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun convertFile(bean: FileBean, type: String) {
        view?.onProgress(0.0)
        scope.launch {
            val path = FileUploadManager.uploadFileConvert(bean, type)
            finish(path ?: "", path != null)
        }
    }

    /**
     * The pages as a PDF beside their folder; for another type, that PDF is written in the temporary folder and
     * converted on the cloud, so the document's own PDF stays.
     */
    fun convertImages(paths: ArrayList<String>, dirPath: String, type: String) {
        view?.onProgress(0.0)
        scope.launch {
            val dir = File(dirPath)
            val doc = ScanDocument(dir.name, null, false, if (type == "pdf") dir.parent ?: dirPath else DocFileOps.getTempConvertDir(), "")
            val pdf = runCatching {
                PageBitmapConverter.convert(doc, paths.size) { i ->
                    view?.let { v -> scope.launch { v.onProgress(i * 50.0 / paths.size) } }
                    BitmapFactory.decodeFile(paths[i])
                }
            }.getOrNull()
            val path = if (pdf == null || type == "pdf") pdf else {
                val file = File(pdf)
                FileUploadManager.uploadFileConvert(FileBean(false, pdf, dir.name, file.length(), file.lastModified(), "pdf"), type)
            }
            finish(path ?: "", path != null)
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
