/*
 * Imports files into record folders on a background coroutine and reports overall percentage
 * progress as LiveData. The input files still to do, the output paths, the failed paths, the first
 * imported image and the percentage are all kept in the SavedStateHandle, so a restored view model
 * resumes with the remaining files. startImport runs the loop, ImportProgressListener turns
 * per-file progress into an overall figure, and cancellation deletes every output path recorded so
 * far.
 */
package app.scanner.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixvafen.scanner.model.FileBean
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.scanner.ui.ImageFileHelper as RecordFiles

class DocImportViewModel(app: Application, private val handler: SavedStateHandle) : AndroidViewModel(app) {

    private var fileCount = 0

    /**
     * Seeds both path lists so that later get()?.add calls find a list to add to.
     */
    init {
        if (!handler.contains(KEY_FINISHED_FILE_LIST)) {
            handler[KEY_FINISHED_FILE_LIST] = ArrayList<String>()
        }
        if (!handler.contains(KEY_FAILED_FILE_LIST)) {
            handler[KEY_FAILED_FILE_LIST] = ArrayList<String>()
        }
    }

    override fun onCleared() {
        super.onCleared()
        handler.remove<Any>(KEY_UNFINISHED_FILE_LIST)
        handler.remove<Any>(KEY_FINISHED_FILE_LIST)
        handler.remove<Any>(KEY_PROGRESS)
        handler.remove<Any>(KEY_FAILED_FILE_LIST)
    }

    /**
     * Reports zero when every file failed, e.g. 3 of 3, and also while fileCount is still 0 before
     * startImport runs.
     */
    val failedCount: Int
        get() {
            val failedList = handler.get<List<String>>(KEY_FAILED_FILE_LIST)
            return if (failedList != null && failedList.size < fileCount) {
                failedList.size
            } else {
                0
            }
        }

    val firstImage: String?
        get() = handler.get(KEY_FIRST_IMAGE)

    fun removeFinishedFiles() {
        handler.get<List<String>>(KEY_FINISHED_FILE_LIST)?.forEach {
            RecordFiles.deletePath(it)
        }
    }

    fun startImport(fileList: ArrayList<FileBean>): LiveData<Int> {
        this.fileCount = fileList.size
        val notFinishedFileList = ArrayList<FileBean>().apply {
            addAll(fileList)
        }
        // A saved unfinished list means an earlier import was interrupted and its state restored,
        // so the loop resumes with only the files left.
        if (!handler.contains(KEY_UNFINISHED_FILE_LIST)) {
            handler[KEY_UNFINISHED_FILE_LIST] = fileList.toMutableList()
        } else {
            handler.get<MutableList<FileBean>>(KEY_UNFINISHED_FILE_LIST)?.run {
                notFinishedFileList.clear()
                notFinishedFileList.addAll(this)
            }
        }
        // Counts the files already done, e.g. 5 files with 2 left gives offset 3, so the first
        // remaining file reports progress as file number 3.
        val offset = fileList.size - notFinishedFileList.size
        viewModelScope.launch(DispatcherSource.background()) {
            try {
                for ((index, fileBean) in notFinishedFileList.withIndex()) {
                    // Checked once per file, and a cancel during a file is left to DocImporter,
                    // which receives this coroutine context.
                    if (!this.coroutineContext.isActive) {
                        throw CancellationException("User cancel")
                    }

                    val savePath = FileUtils.preparePath(File(RecordFiles.buildRecordPath(fileBean.fileName)).absolutePath, true)
                    // Recorded before importing so that a cancellation mid-file still lets
                    // removeFinishedFiles delete this output.
                    handler.get<MutableList<String>>(KEY_FINISHED_FILE_LIST)?.add(savePath)
                    val importedList = DocImporter.importFile(fileBean.filePath, savePath, ImportProgressListener(this@DocImportViewModel, index, offset), this.coroutineContext)
                    val firstImported = importedList.firstOrNull()
                    // An empty result counts as failure, so the output is deleted and its path
                    // moves from the finished list to the failed list.
                    if (firstImported == null) {
                        File(savePath).delete()
                        handler.get<MutableList<String>>(KEY_FINISHED_FILE_LIST)?.remove(savePath)
                        handler.get<MutableList<String>>(KEY_FAILED_FILE_LIST)?.add(savePath)
                    } else if (!handler.contains(KEY_FIRST_IMAGE)) {
                        handler[KEY_FIRST_IMAGE] = firstImported
                    }
                    handler.get<MutableList<FileBean>>(KEY_UNFINISHED_FILE_LIST)?.remove(fileBean)
                }
                handler.get<List<String>>(KEY_FINISHED_FILE_LIST)?.forEach {
                    FileUtils.createFile(it, AppContextHolder.get().getString(StringRes3.file_to_import))
                }
                updateProgress(100)
            } catch (e: CancellationException) {
                // NonCancellable lets the cleanup suspend and run even though this job is already
                // cancelled.
                withContext(NonCancellable) {
                    removeFinishedFiles()
                }
            }
        }
        return handler.getLiveData(KEY_PROGRESS, 0)
    }

    fun cancelImport() {
        // Cancels the whole scope, so later launches in it, including updateProgress, do not run.
        viewModelScope.cancel()
    }

    /**
     * Integer division, e.g. 4 files, index 1, offset 0 and progress 50 give (50 + 100) / 4 = 37.
     */
    class ImportProgressListener(private val viewModel: DocImportViewModel, private val index: Int, private val offset: Int) : DocImporter.ProgressListener {
        override fun onProgress(progress: Double) {
            // Overall percentage over all files, each file counting for 100
            val allProgress = (progress.toInt() + (index + offset) * 100) / this.viewModel.fileCount
            viewModel.updateProgress(allProgress)
        }
    }

    private fun updateProgress(progress: Int) {
        // Moves the write onto viewModelScope's main dispatcher because progress arrives from the
        // background import coroutine.
        viewModelScope.launch {
            handler[KEY_PROGRESS] = progress
        }
    }

    companion object {
        private const val KEY_FINISHED_FILE_LIST = "FINISHED_FILE_LIST"
        private const val KEY_FAILED_FILE_LIST = "FAILED_FILE_LIST"
        private const val KEY_UNFINISHED_FILE_LIST = "UNFINISHED_FILE_LIST"
        private const val KEY_PROGRESS = "PROGRESS"
        private const val KEY_FIRST_IMAGE = "FIRST_IMAGE"
    }

}
