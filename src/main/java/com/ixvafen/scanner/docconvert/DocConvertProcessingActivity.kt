/*
 * Shows progress of a conversion run by ConvertPresenter and hands the output to
 * ConvertResultActivity. onCreate takes either a single FileBean with a target type or a list of
 * image paths with a directory path, and starts the matching presenter call. The presenter reports
 * back through the ConvertView callbacks onProgress and onConvertFinished. Back presses and the
 * back icon go through an exit-confirm dialog because swipe-back is turned off. The presenter is
 * released in onDestroy.
 */
package com.ixvafen.scanner.docconvert

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixvafen.scanner.model.FileBean
import com.online.widget.CircleProgressBar
import app.scanner.ui.BaseCameraActivity
import app.scanner.ui.DialogUtils as CommonDialogUtils
import app.scanner.ui.ConvertPresenter
import app.scanner.ui.ConvertView
import app.scanner.ui.DocFileOps
import app.scanner.ui.EventCategory
import app.scanner.ui.EventTracker
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.PreviewSource
import com.ixvafen.scanner.docconvert.R.id as RId
import com.ixvafen.scanner.docconvert.R.layout as RLayout
import com.ixvafen.scanner.docconvert.R.string as RString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class DocConvertProcessingActivity : BaseCameraActivity(), ConvertView, View.OnClickListener {
    private lateinit var backIcon: ImageView
    private lateinit var progressBar: CircleProgressBar
    private lateinit var progressTextView: TextView
    private lateinit var fileNameView: TextView
    private lateinit var targetFileNameView: TextView
    private var dirPath: String? = null
    private var imagePaths: ArrayList<String>? = null
    private lateinit var presenter: ConvertPresenter
    private var convertType: String? = null
    private var fileBean: FileBean? = null

    override fun getPageType(): String {
        return PreviewSource.CONVERTING.value
    }

    override fun getEventName(): String {
        return EventCategory.CONVERTING_EVENT.value
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun onProgress(progress: Double) {
        progressBar.setProgress(progress, false)
        // toInt truncates, so a progress of 42.7 shows as "42%".
        progressTextView.text = String.format("%1\$s%2\$s", progress.toInt().toString(), "%")
    }

    /**
     * DocFileOps is cleared on both outcomes. On failure the output path is deleted on the IO
     * dispatcher in a fresh scope not tied to this activity, so the deletion can outlast finish().
     */
    private fun deleteInvalidFileIfFailed(success: Boolean, filePath: String) {
        DocFileOps.clear()

        if (!success) {
            CoroutineScope(Dispatchers.IO).launch {
                ImageFileHelper.deletePath(filePath)
            }
        }
    }

    /**
     * Quit records "ok" and closes the screen, while cancel records "cancel" and only closes the
     * dialog. The "show" event is recorded once the dialog has been requested.
     */
    private fun showExitConfirm() {
        CommonDialogUtils.showConfirmDialog(
            this,
            getString(RString.convert_process_back_tips),
            getString(RString.quit),
            { dialog, _ ->
                EventTracker.trackPopup(
                    EventCategory.POPWINDOW_EVENT.value, getPageType(),
                    "click", "cancel_pop", "ok", "success")
                finish()
                dialog.dismiss()
            },
            getString(RString.cancel),
            { dialog, _ ->
                EventTracker.trackPopup(
                    EventCategory.POPWINDOW_EVENT.value, getPageType(),
                    "click", "cancel_pop", "cancel", "success")
                dialog.dismiss()
            }
        )

        EventTracker.trackPopup(
            EventCategory.POPWINDOW_EVENT.value, getPageType(),
            "show", "cancel_pop", "pop", "")

    }

    /**
     * Cleanup runs first, then the result screen opens with the same path even on failure, and
     * then this screen closes.
     */
    override fun onConvertFinished(saveFilePath: String, success: Boolean) {
        deleteInvalidFileIfFailed(success, saveFilePath)
        ConvertResultActivity.launch(this, saveFilePath, success)
        this.finish()
    }

    /**
     * Back never leaves directly; it always asks for confirmation first.
     */
    override fun onBackPressed() {
        showExitConfirm()
    }

    override fun onClick(v: View?) {
        if (v == backIcon) {
            showExitConfirm()
            EventTracker.track(
                getEventName(),
                getPageType(),
                EventTracker.source,
                "click",
                "back")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RLayout.activity_doc_convert_processing)

        backIcon = findViewById(RId.back)
        progressBar = (findViewById<CircleProgressBar>(RId.progress_bar))
        progressTextView = (findViewById(RId.tv_progress))
        fileNameView = (findViewById<TextView>(RId.file_name))
        targetFileNameView = (findViewById<TextView>(RId.target_file_name))

        backIcon.setOnClickListener(this)
        fileBean = intent.getParcelableExtra<FileBean>("file_data")
        convertType = intent.getStringExtra("convert_type")

        presenter = ConvertPresenter(this)

        // The single-file form needs both a FileBean and a non-empty type. A file named report
        // with suffix pdf and type docx shows "report.pdf" converting to "report.docx".
        if (fileBean != null && !TextUtils.isEmpty(convertType)) {
            fileNameView.text = fileBean!!.fileName + "." + fileBean!!.suffix
            targetFileNameView.text = fileBean!!.fileName + "." + convertType
            presenter.convertFile(fileBean!!, convertType!!)
        } else {
            // The image form shows the directory's name without extension on both sides.
            // Conversion starts only when both the paths and the directory are non-empty.
            val suffix = intent.getStringExtra("file_suffix")
            imagePaths = intent.getStringArrayListExtra("KEY_IMAGE_PATHS")
            dirPath = intent.getStringExtra("KEY_DIR_PATH")
            val file = File(dirPath)
            fileNameView.text = file.nameWithoutExtension + "." + suffix
            targetFileNameView.text = file.nameWithoutExtension + "." + convertType

            if (!imagePaths.isNullOrEmpty() && !dirPath.isNullOrEmpty()) {
                presenter.convertImages(imagePaths!!, dirPath!!, convertType!!)
            }
        }


        // Only the "pdf" and "docx" types send a show event, labelled Word2PDF and PDF2Word; any
        // other type sends none.
        if (convertType == "pdf") {
            EventTracker.trackWithParam(
                EventCategory.CONVERTING_EVENT.value,
                PreviewSource.CONVERTING.value,
                EventTracker.source,
                "show",
                "convert_type",
                "Word2PDF")
        } else if (convertType == "docx") {
            EventTracker.trackWithParam(
                EventCategory.CONVERTING_EVENT.value,
                PreviewSource.CONVERTING.value,
                EventTracker.source,
                "show",
                "convert_type",
                "PDF2Word")
        }
    }

    override fun onDestroy() {
        // The presenter is released before the base class tears down the activity.
        presenter.release()
        super.onDestroy()
    }

    companion object ProcessingLauncher {
        /**
         * Builds the image-path form; "convert_type" is the same key the single-file form reads.
         */
        fun start(
            context: Context,
            imgPaths: ArrayList<String>,
            dirPath: String,
            suffix: String,
            convertType: String
        ) {
            val intent = Intent(context, DocConvertProcessingActivity::class.java)
                .putStringArrayListExtra("KEY_IMAGE_PATHS", imgPaths)
                .putExtra("convert_type", convertType)
                .putExtra("KEY_DIR_PATH", dirPath)
                .putExtra("file_suffix", suffix)
            context.startActivity(intent)
        }
    }
}
