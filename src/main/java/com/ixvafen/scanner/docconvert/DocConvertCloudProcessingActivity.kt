/*
 * Picked files are converted one at a time through FileUploadManager in the activity's coroutine,
 * with the file count and name shown. Then the result screen opens and this one finishes. The
 * bound notification service is kept alive only while the activity lives.
 */
package com.ixvafen.scanner.docconvert

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.scanner.ui.BaseActivity
import app.scanner.ui.EventCategory
import app.scanner.ui.FileUploadManager
import app.scanner.ui.PreviewSource
import com.ixvafen.scanner.model.FileBean
import kotlinx.coroutines.launch
import java.io.File

/**
 * Converts the picked files on the app's cloud: each file is uploaded through FileUploadManager, its
 * result downloaded; the progress shows here and in the notification, then the result screen opens.
 */
class DocConvertCloudProcessingActivity : BaseActivity() {
    private lateinit var progressText: TextView
    /**
     * Records whether bindService succeeded, so onDestroy unbinds only a real binding.
     */
    private var bound = false
    /**
     * The connection ignores its callbacks, because binding with BIND_AUTO_CREATE is only used to
     * create NotificationService and keep it running.
     */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    override fun getPageType(): String = PreviewSource.CONVERTING.value

    override fun getEventName(): String = EventCategory.CONVERTING_EVENT.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.addView(ProgressBar(this))
        progressText = TextView(this)
        layout.addView(progressText)
        setContentView(layout)
        val files = intent.getParcelableArrayListExtra<FileBean>(KEY_FILES) ?: arrayListOf()
        val type = intent.getStringExtra(KEY_TYPE) ?: "pdf"
        bound = bindService(Intent(this, NotificationService::class.java), connection, Context.BIND_AUTO_CREATE)
        // lifecycleScope cancels the loop if the activity is destroyed, and it runs on the main
        // thread, so progressText can be set directly.
        lifecycleScope.launch { convert(files, type) }
    }

    private suspend fun convert(files: List<FileBean>, type: String) {
        // Images to PDF is a conversion to "pdf" on the cloud, one PDF per image.
        val target = if (type == "image2pdf") "pdf" else type
        val results = ArrayList<String>()
        for ((index, bean) in files.withIndex()) {
            progressText.text = "${index + 1}/${files.size} ${File(bean.filePath).name}"
            // A file without a display name gets a copy named from its path without the extension.
            // For example, /x/report.docx becomes "report".
            val named = if (bean.fileName.isNullOrEmpty()) FileBean(bean.isDir, bean.filePath,
                File(bean.filePath).nameWithoutExtension, bean.fileSize, bean.modifyTime, bean.suffix) else bean
            // A null result counts as a failed file; the loop goes on with the next one.
            FileUploadManager.uploadFileConvert(named, target)?.let { results.add(it) }
        }
        // For three files with two results, failed is 1, and the result screen gets the input
        // directory and that count.
        val failed = files.size - results.size
        when {
            // No results, including an empty file list, opens the result screen as failed, with
            // the type the caller asked for.
            results.isEmpty() -> ConvertResultActivity.launch(this, "", false, type)
            files.size == 1 -> ConvertResultActivity.launch(this, results[0], true, type)
            else -> ConvertResultActivity.launch(this, FileUploadManager.getInputDir(), true, type, failed)
        }
        finish()
    }

    override fun onDestroy() {
        if (bound) unbindService(connection)
        bound = false
        super.onDestroy()
    }

    companion object {
        private const val KEY_FILES = "files"
        private const val KEY_TYPE = "type"

        @JvmStatic
        fun start(context: Context, files: ArrayList<FileBean>, type: String) {
            val intent = Intent(context, DocConvertCloudProcessingActivity::class.java)
                .putParcelableArrayListExtra(KEY_FILES, files).putExtra(KEY_TYPE, type)
            // Starting from a non-activity context such as the application needs NEW_TASK, or
            // startActivity throws.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
