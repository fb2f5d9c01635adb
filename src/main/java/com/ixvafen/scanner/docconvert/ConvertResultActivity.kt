/*
 * Shows the outcome of a document conversion, read from the Intent extras that launch writes.
 * onCreate binds views and listeners, then bindResult chooses the success or failure layout and
 * picks the result icon. It also reports which case was shown. A successful result whose path is a
 * regular file may prompt about Wi-Fi for the viewer; any other path hides sharing and may report
 * failed parts. onClick relies on the convertSuccess and filePath values stored by bindResult to
 * open, share or leave, and it reports each action as an event.
 */
package com.ixvafen.scanner.docconvert

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.scanner.ui.BaseActivity
import app.scanner.ui.DensityUtils
import app.scanner.ui.DialogUtils
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.FileOpenUtils
import com.ixvafen.scanner.docconvert.R.id as IdResources
import com.ixvafen.scanner.docconvert.R.layout as LayoutResources
import app.scanner.ui.NetworkUtils
import app.scanner.ui.PermissionDialog
import com.ixvafen.scanner.docconvert.R.drawable as RDrawable
import app.scanner.ui.ShareUtils
import com.ixvafen.scanner.docconvert.R.string as StringRes3
import com.ixvafen.viewer.WordReaderHelper
import com.online.widget.SuperButton
import java.io.File

class ConvertResultActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mImage: ImageView
    private lateinit var mConvertResult: TextView
    private lateinit var mDocName: TextView
    private lateinit var mDocPath: TextView
    private lateinit var mBtnOpen: SuperButton
    private lateinit var mBtnShare: SuperButton

    /**
     * Set by bindResult and read by onClick to decide whether the main button opens the result or
     * finishes the page.
     */
    private var convertSuccess = false
    /**
     * May name a single file or a directory, and onClick opens the two differently.
     */
    private var filePath: String = ""

    override fun getPageName(): String {
        return EventCategory.CONVERT_RES_EVENT.value
    }

    override fun getReportPageName(): String {
        return EventSource.CONVERT_RES.value
    }

    /**
     * Sends the fixed page category with CONVERT_RES and CONVERTING as the second and third
     * arguments, then the action and area. The action defaults to click, and the area names the
     * control, such as back, record, preview or share.
     */
    private fun reportEvent(area: String, action: String = "click") {
        EventTracker.trackEvent(
            EventCategory.CONVERT_RES_EVENT.value,
            EventSource.CONVERT_RES.value,
            EventSource.CONVERTING.value,
            action,
            area
        )
    }

    /**
     * Unlike reportEvent, passes area before action and adds a convert_res property holding
     * convert_success or convert_failure.
     */
    private fun reportConvertResult(area: String, action: String, convertRes: String) {
        EventTracker.trackEvent(
            EventCategory.CONVERT_RES_EVENT.value,
            EventSource.CONVERT_RES.value,
            EventSource.CONVERTING.value,
            area,
            action,
            mapOf("convert_res" to convertRes)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResources.activity_convert_result)
        val back = findViewById<ImageView>(IdResources.back)
        val toolbarBtn = findViewById<TextView>(IdResources.toolbar_btn)
        mImage = findViewById(IdResources.image)
        mConvertResult = findViewById(IdResources.convert_result)
        mDocName = findViewById<TextView>(IdResources.tv_doc_name)
        mDocPath = findViewById<TextView>(IdResources.tv_file_path)
        mBtnOpen = findViewById(IdResources.btn_open)
        mBtnShare = findViewById(IdResources.btn_share)
        back.setOnClickListener(this)
        toolbarBtn.setOnClickListener(this)
        mBtnOpen.setOnClickListener(this)
        mBtnShare.setOnClickListener(this)
        toolbarBtn.visibility = View.VISIBLE
        toolbarBtn.setText(StringRes3.convert_record)
        // Runs last because it reads every lateinit view field assigned above. Calling it earlier
        // would throw.
        bindResult()
    }

    private fun showWifiHint() {
        // The prompt appears only when WordReaderHelper has not finished initialising and Wi-Fi is
        // not connected. Both buttons have empty handlers.
        if (!WordReaderHelper.initFinish() && !NetworkUtils.isWifiConnected(this)) {
            val dialog = PermissionDialog(this).apply {
                setTitle("提示")
                setMessage("文件预览功能第一次启动需要在wifi下初始化，推荐连接wifi获取更佳体验")
                setNegativeButton("暂不需要", object : PermissionDialog.OnPositiveClickListener {
                    override fun onClick(dialog: android.content.DialogInterface?) {

                    }
                })
                setPositiveButton("知道了", object : PermissionDialog.OnPositiveClickListener {
                    override fun onClick(dialog: android.content.DialogInterface?) {
                    }
                })
            }
            dialog.show()
        }
    }

    private fun bindResult() {
        // The !! throws if the extra is absent. launch always puts it, but an empty string still
        // leads to the failure layout.
        filePath = intent.getStringExtra("file_path")!!
        convertSuccess = intent.getBooleanExtra("convert_result", false)
        val fileType = intent.getStringExtra("file_type")
        // The success layout needs both a non-empty path and a true convert_result. Anything else
        // shows the failure layout, hides the name and share controls, and turns the open button
        // into a back button.
        if (!TextUtils.isEmpty(filePath) && convertSuccess) {
            mDocName.visibility = View.VISIBLE
            val file = File(filePath)
            // A regular file shows its name and may trigger the Wi-Fi prompt. Any other path, such
            // as a directory, hides sharing and passes the failed_num count on.
            if (file.isFile) {
                mDocName.text = file.name
                showWifiHint()
            } else {
                mBtnShare.visibility = View.GONE
                showFailedDialog(intent.getIntExtra("failed_num", 0))
            }
            mConvertResult.text = getString(StringRes3.convert_suc)
            mDocPath.text = getString(StringRes3.convert_record_path)
            mBtnOpen.text = getString(StringRes3.convert_file_open)
            val ext = file.extension
            // The extension is checked before file_type. So a .docx path shows the Word icon even
            // when fileType is pptx. PPT and image icons come only from file_type, and unmatched
            // cases fall back to the PDF icon.
            when {
                listOf("pdf").contains(ext) || fileType == "pdf" -> {
                    mImage.setImageResource(RDrawable.doc_convert_pdf_big)
                }

                listOf("doc", "docx").contains(ext) || fileType == "docx" -> {
                    mImage.setImageResource(RDrawable.doc_convert_word_big)
                }

                fileType == "pptx" -> {
                    mImage.setImageResource(RDrawable.doc_convert_ppt)
                }

                fileType == "image" -> {
                    mImage.setImageResource(RDrawable.doc_convert_img)
                }

                else -> {
                    mImage.setImageResource(RDrawable.doc_convert_pdf_big)
                }
            }
            // The success layout places the icon 52 dp from the top, and the failure layout places
            // it 135 dp down.
            val iParam = mImage.layoutParams as ViewGroup.MarginLayoutParams
            iParam.topMargin = DensityUtils.dpToPx(52f)
            reportConvertResult("show", "convert_res", "convert_success")
        } else {
            mDocName.visibility = View.GONE
            mBtnShare.visibility = View.GONE
            mImage.setImageResource(RDrawable.convert_file_fail)
            mConvertResult.text = getString(StringRes3.convert_fail)
            mDocPath.text = getString(StringRes3.convert_fail_tips)
            mBtnOpen.text = getString(StringRes3.convert_back)
            val iParam = mImage.layoutParams as ViewGroup.MarginLayoutParams
            iParam.topMargin = DensityUtils.dpToPx(135f)
            reportConvertResult("show", "convert_res", "convert_failure")
        }
    }

    private fun showFailedDialog(failedNum: Int) {
        // A zero count, which is also the default when failed_num is absent, shows no dialog.
        if (failedNum > 0) {
            val title = getString(StringRes3.part_convert_failed_title)
            val message = getString(StringRes3.part_convert_failed_content, failedNum)
            DialogUtils.showMessageDialog(this, title, message)
        }
    }

    override fun isSwipeBackEnabled(): Boolean = false

    override fun onClick(view: View?) {
        when (view?.id) {
            IdResources.back -> {
                reportEvent("back")
                finish()
            }

            IdResources.toolbar_btn -> {
                reportEvent("record")
                DocConvertActivity.start(this@ConvertResultActivity, EventSource.CONVERT_RES.value)
            }

            IdResources.btn_open -> {
                // After a failure this button carries the back label, so it reports back and
                // closes the page.
                if (convertSuccess) {
                    val file = File(filePath)
                    // A directory opens the conversion records screen instead of a viewer. A file
                    // goes to DocumentViewerActivity when isSupportedFile accepts its path, and
                    // otherwise to FileOpenUtils.
                    if (file.isDirectory) {
                        DocConvertActivity.start(
                            this@ConvertResultActivity,
                            EventSource.CONVERT_RES.value
                        )
                    } else {
                        if (DocumentViewerActivity.isSupportedFile(filePath)) {
                            DocumentViewerActivity.openDocument(this, filePath)
                        } else {
                            FileOpenUtils.openFile(filePath, this)
                        }
                    }
                    reportEvent("preview")
                } else {
                    reportEvent("back")
                    finish()
                }
            }

            IdResources.btn_share -> {
                // This button stays visible only after a successful conversion to a regular file.
                // The MIME type is derived from the path.
                ShareUtils.shareFiles(this, arrayOf(filePath), ShareUtils.mimeTypeOf(filePath))
                reportEvent("share")
            }

        }
    }

    companion object {

        fun launch(
            context: Context,
            filePath: String,
            convertResult: Boolean,
            fileType: String? = null,
            failedNumber: Int = 0
        ) {
            val intent = Intent(context, ConvertResultActivity::class.java)
                .putExtra("file_path", filePath)
                .putExtra("convert_result", convertResult)
                .putExtra("failed_num", failedNumber)
            // file_type is put only when given. Without it, getStringExtra returns null and only
            // the extension picks a specific icon. failed_num defaults to 0, which suppresses the
            // failed-parts dialog.
            if (fileType != null) {
                intent.putExtra("file_type", fileType)
            }
            context.startActivity(intent)
        }
    }

}
