/*
 * Shows a bottom dialog for exporting OCR text, built from one string that getResult assembles
 * from every result. The share rows and the copy action hand that string straight to ShareUtils or
 * the clipboard. The TXT and Word buttons first go through the VIP service's dialog. After that,
 * exportDoc converts the text to a file on Dispatchers.IO and copies each page image and text into
 * the converter's folder through saveFiles. It then opens ExportResultActivity and a share sheet
 * for the written file. Every click branch first logs an event through ExportTracker.
 */
package app.scanner.ui

import android.app.Activity
import android.content.Intent
import app.scanner.ui.EventTracker
import app.scanner.ui.EventTracker as ExportTracker
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.TranslateProgressDialog as LoadingDialog
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.ocr.activity.ExportResultActivity
import com.ixvafen.scanner.router.interfaces.IVipService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.job
import java.io.File
import java.util.concurrent.CancellationException

/**
 * When results is null, getResult returns an empty string and saveFiles does nothing. isTranslate
 * picks translatedText over originalText in both places. scene is forwarded to
 * FileUtils.createFile and to the result screen.
 */
open class OcrExportDialog(
    context: Activity,
    private val results: ArrayList<out OcrResult>?,
    private val isTranslate: Boolean,
    private val scene: String
) : BaseDialog(context, R.style.transparent_dialog), View.OnClickListener {
    // Cancels the export coroutine when the loading dialog is cancelled by the user
    private class CancelOnClickListener(private val job: Job) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The pending withContext in exportDoc then throws this exception and the catch
            // returns. Cancellation is cooperative, so a converter already running on IO keeps
            // going unless it checks for cancellation.
            job.cancel(CancellationException("Cancel by user."))
        }
    }
    /**
     * Held as an Activity because exportDoc needs isFinishing and startActivity, and ShareUtils
     * takes it.
     */
    private var activity: Activity = context
    /**
     * Callers set this before exporting; it reaches the converter through setName and stays empty
     * if never set.
     */
    var fileName: String = ""
    private var onExportListener: OnExportListener? = null
    /**
     * Resolved through ARouter the first time a format button is tapped, not when the dialog is
     * built.
     */
    private val vipService: IVipService by lazy {
        ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
    }

    /**
     * setContentView must come first because initViews looks up its views in this layout. The
     * "show" log here fires once per construction, separately from the tracking in show().
     */
    init {
        setContentView(R.layout.ocr_export_dialog)
        initViews()
        ExportTracker.log("show", "export_pop")
    }

    fun setOnExportListener(listener: OnExportListener) {
        this.onExportListener = listener
    }

    /**
     * Each of the five share rows is the same item layout with share_to_icon and share_to_title
     * children, filled in here with its own icon and label.
     */
    private fun initViews() {
        bindShareItem(findViewById(R.id.share_to_wx), R.drawable.ic_zip_share_wx, R.string.share_to_wx)
        bindShareItem(findViewById(R.id.share_to_qq), R.drawable.ic_zip_share_qq, R.string.share_to_qq)
        bindShareItem(findViewById(R.id.share_to_computer), R.drawable.ic_zip_share_computer, R.string.share_to_computer)
        bindShareItem(findViewById(R.id.share_to_email), R.drawable.ic_zip_share_mail, R.string.share_to_mail)
        bindShareItem(findViewById(R.id.share_to_more), R.drawable.ic_zip_share_more, R.string.share_to_more)
        bindClicks()

    }

    private fun bindClicks() {
        findViewById<View>(R.id.share_to_wx).setOnClickListener(this)
        findViewById<View>(R.id.share_to_qq).setOnClickListener(this)
        findViewById<View>(R.id.share_to_computer).setOnClickListener(this)
        findViewById<View>(R.id.share_to_email).setOnClickListener(this)
        findViewById<View>(R.id.share_to_more).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_format_word).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_format_txt).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_copy).setOnClickListener(this)
        findViewById<ImageView>(R.id.share_close).setOnClickListener(this)
    }

    private fun bindShareItem(v: View, iconRes: Int, titleRes: Int) {
        val icon = v.findViewById<ImageView>(app.scanner.ui.R.id.share_to_icon)
        val title = v.findViewById<TextView>(app.scanner.ui.R.id.share_to_title)
        icon.setImageResource(iconRes)
        title.setText(titleRes)
    }


    override fun onClick(v: View?) {
        // Built before the when, so it is computed for every click, including close.
        val textString = getResult()
        when (v?.id) {
            R.id.share_close -> {
                ExportTracker.log("click", "cancel")
                dismiss()
            }
            R.id.share_to_wx -> {
                ExportTracker.log("click", "export_copy","1")
                ShareUtils.shareTextOnly(textString, "text/plain")
                dismiss()
            }
            R.id.share_to_qq -> {
                ExportTracker.log("click", "export_copy", "2")
                ShareUtils.shareToQq(arrayOf(textString), "text/plain", activity)
                dismiss()
            }
            R.id.share_to_computer -> {
                ExportTracker.log("click", "export_copy", "4")
                ShareUtils.shareToComputer(arrayOf(textString), "text/plain", activity)
                dismiss()
            }
            R.id.share_to_email -> {
                ExportTracker.log("click", "export_copy", "3")
                ShareUtils.shareText(activity, textString,"text/plain")
            }
            R.id.share_to_more -> {
                ExportTracker.log("click", "export_copy", "5")
                ShareUtils.shareFiles(activity, arrayOf(textString), "text/plain")
                dismiss()
            }
            R.id.tv_format_word -> {
                ExportTracker.log("click", "export_word")
                // Format codes used throughout: 1 is Word and 0 is TXT.
                exportFormat(1)
            }
            R.id.tv_format_txt -> {
                ExportTracker.log("click", "export_txt")
                exportFormat(0)
            }
            R.id.tv_copy -> {
                ExportTracker.log("click", "export_copy")
                ClipboardUtils.copy(getResult())
                ToastUtils.show(activity, R.string.copy_success, 0)
                dismiss()
            }
        }
    }

    private fun exportFormat(format: Int) {
        // Any format other than 0 is treated as Word, both for this tag and for the converter
        // choice in exportDoc.
        val tag = if (format == 0) VipEntryTag.EXPORT_TXT.value() else VipEntryTag.EXPORT_WORD.value()
        // exportDoc runs only inside this callback, so the export starts only when the VIP service
        // invokes it.
        vipService.showVipDialog(context, tag) {
            exportDoc(format)
        }
    }

    /**
     * Shows a loading dialog, converts and saves on Dispatchers.IO, then opens the export-success
     * screen and shares the result from the main thread. If the user cancels the loading dialog,
     * the CancellationException is caught and the coroutine returns without either.
     */
    open fun exportDoc(format: Int) {
        // Each export gets a fresh MainScope that is not tied to the dialog's lifecycle. Its job
        // is the only handle that CancelOnClickListener uses to stop it.
        MainScope().launch {
            val loading = LoadingDialog(activity, activity.getString(R.string.loading_text))
            loading.setCancelClickListener(CancelOnClickListener(coroutineContext.job))
            try {
                // The loading dialog is not shown if the activity is already finishing.
                if (!activity.isFinishing) {
                    ViewVisibilityUtils.showDialog(loading)
                }
                val result = withContext(Dispatchers.IO) {
                    val converter = if (format == 1) DocxConverter() else TxtConverter()
                    converter.setName(fileName)
                    val input = getResult()
                    // first is used as the root folder for saveFiles, createFile and the listener.
                    // second is the file path shown on the result screen and shared.
                    val target: Pair<String, String> =
                        converter.convert(context, input) {
                            // The callback can fire on the IO thread, so each progress update is
                            // posted to the main thread before it touches the dialog.
                            MainScope().launch {
                                loading.setProgress(it.toDouble())
                            }
                        }
                    saveFiles(target.first)
                    FileUtils.notifyFilesChanged(context)
                    val path = FileUtils.getFirstName(target.first)
                    // createFile with the scene runs only when getFirstName gives an empty result
                    // for the folder.
                    if (TextUtils.isEmpty(path)) {
                        FileUtils.createFile(target.first, scene)
                    }
                    // This runs on the IO thread inside withContext, so a listener must not touch
                    // views directly.
                    onExportListener?.onExported(target.first)
                    target
                }
                // Both dialogs are dismissed only while the activity is alive. The result screen
                // and the share sheet start either way.
                if (!activity.isFinishing) {
                    loading.setProgress(100.0)
                    loading.dismiss()
                    dismiss()
                }
                // The export-success screen shows the written file, and the share sheet opens over it
                // to share the file (TXT as text, Word as a Word document).
                activity.startActivity(Intent(activity, ExportResultActivity::class.java)
                    .putExtra("filePath", result.second).putExtra("imagePath", imagePath())
                    .putExtra("format", format).putExtra("KEY_FROM_SCENE", scene))
                if (format == 0) {
                    ShareUtils.shareFiles(activity, arrayOf(result.second), "text/*")
                } else {
                    ShareUtils.shareFiles(activity, arrayOf(result.second), "application/msword")
                }
            } catch (e: CancellationException) {
                return@launch
            }
        }
    }


    /** The page image the export-success screen shows: the first result's. */
    protected open fun imagePath(): String? = results?.firstOrNull()?.imagePath()

    /**
     * Appends one line per result, each ending in a newline. For example, texts "a" and "b" give
     * "a\nb\n", and a null or empty list gives "".
     */
    open fun getResult(): String {
        val result = StringBuilder()
        results?.forEach { r ->
            val txt = if (isTranslate) r.translatedText() else r.originalText()
            result.append(txt).append("\n")
        }
        return result.toString()
    }

    /**
     * For each result, the image is copied into rootPath and its text is written to the image's
     * base name plus ".txt". For example, ".../p1.jpg" gives rootPath/p1.txt. The original image
     * from getOriginImagePath is then moved into rootPath/origin.
     */
    open fun saveFiles(rootPath: String) {
        results?.forEach { r ->
            val originFile = File(r.imagePath())
            // A name without a dot is kept whole by substringBeforeLast.
            val n = originFile.name.substringBeforeLast(".")
            val target = rootPath + File.separator + n + ".txt"
            ImageFileHelper.copyFileOrDirectory(originFile, File(rootPath))
            val crop = File(target)
            FileUtils.writeText(crop, if (isTranslate) r.translatedText() else r.originalText())
            val originPath = File(ImageFileHelper.getOriginImagePath(r.imagePath()))
            FileUtils.move(originPath, rootPath + File.separator + "origin")
        }
    }

    interface OnExportListener {
        fun onExported(file: String)
    }

    /**
     * Tracks an OCR export "show" every time the dialog is shown, unlike the init log.
     */
    override fun show() {
        super.show()
        EventTracker.track(
            EventCategory.OCR_EXPORT_EVENT.value(),
            EventSource.OCR.value(), "show")
    }
}
