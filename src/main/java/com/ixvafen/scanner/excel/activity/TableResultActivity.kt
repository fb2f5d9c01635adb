/*
 * Shows the result of a spreadsheet conversion, whose path arrives as the file_path extra, and
 * lets the user open it, share it or go to the record list. onCreate binds the views and
 * listeners, shows the file name, and may warn that the preview needs Wi-Fi for its first setup.
 * Every button press is reported through reportEvent under the EXCEL_SUCCESS category before its
 * action runs. Opening uses the in-app viewer only when WordReaderHelper reports it is ready, and
 * otherwise falls back to FileOpenUtils.
 */
package com.ixvafen.scanner.excel.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixvafen.scanner.router.interfaces.IDocConvertService
import com.ixvafen.viewer.WordReaderHelper
import com.online.widget.SuperButton
import app.scanner.ui.BaseActivity
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.FileOpenUtils
import com.ixvafen.scanner.R.layout as LayoutIds
import app.scanner.ui.NetworkUtils
import app.scanner.ui.PermissionDialog
import app.scanner.ui.PrefUtils
import com.alibaba.android.arouter.launcher.ARouter as Router
import app.scanner.ui.ShareUtils
import app.scanner.ui.StringIds
import com.ixvafen.scanner.R.id as ViewIds
import java.io.File

class TableResultActivity : BaseActivity(), View.OnClickListener {

    /**
     * Filled by loadFilePath and read by the open and share buttons.
     */
    private var filePath: String = ""

    private lateinit var mDocName: TextView
    private lateinit var mBtnOpen: SuperButton
    private lateinit var mBtnShare: SuperButton

    override fun getEventCategory(): String = EventCategory.CONVERT_RES_EVENT.value

    override fun getEventSource(): String = EventSource.CONVERT_RES.value

    private fun loadFilePath() {
        // The non-null assertion throws when the extra is absent, so the emptiness check below
        // only handles an empty string.
        filePath = intent.getStringExtra("file_path")!!
        if (!TextUtils.isEmpty(filePath)) {
            mDocName.visibility = View.VISIBLE
            File(filePath).let {
                mDocName.text = it.name
            }
        }
    }

    /**
     * The label may be null, as with the show event sent from onCreate.
     */
    private fun reportEvent(action: String, label: String?) {
        EventTracker.EventTrackerInstance.trackEvent(
            EventCategory.EXCEL_SUCCESS.value,
            EventSource.EXCEL_SUCCESS.value,
            action,
            label
        )
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            ViewIds.back -> {
                finish()
            }
            ViewIds.toolbar_btn -> {
                reportEvent("click", "discern")
                TableIdentityRecordActivity.start(this)
            }
            ViewIds.btn_open -> {
                reportEvent("click", "CTP")
                // When the viewer is ready, the file opens through the convert service with no
                // source tag. Otherwise FileOpenUtils opens the path.
                if (WordReaderHelper.initFinish()) {
                    val docConvertService = Router.getInstance()
                        .build("/doc_convert/DocConvertService")
                        .navigation() as IDocConvertService
                    docConvertService.startFileShowActivity(this, filePath, null)
                } else {
                    FileOpenUtils.openFile(filePath, this)
                }
            }
            ViewIds.btn_share -> {
                reportEvent("click", "share")
                // The MIME type is derived from the same path, so an xlsx result is shared with
                // the type ShareUtils assigns to that name.
                ShareUtils.shareFiles(this, arrayOf(filePath), ShareUtils.mimeTypeOf(filePath))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_table_result)
        reportEvent("show", null)
        // All views are bound and listeners set before loadFilePath runs, because it writes to the
        // lateinit mDocName and would throw if that were still unassigned.
        val back = findViewById<ImageView>(ViewIds.back)
        val toolbarBtn = findViewById<TextView>(ViewIds.toolbar_btn)
        val title = findViewById<TextView>(ViewIds.title)
        mDocName = findViewById(ViewIds.tv_doc_name)
        val pathView: TextView = findViewById(ViewIds.tv_file_path)
        mBtnOpen = findViewById(ViewIds.btn_open)
        mBtnShare = findViewById(ViewIds.btn_share)
        back.setOnClickListener(this)
        toolbarBtn.setOnClickListener(this)
        mBtnOpen.setOnClickListener(this)
        mBtnShare.setOnClickListener(this)

        toolbarBtn.visibility = View.VISIBLE
        toolbarBtn.setText(StringIds.identify_record)
        title.setText(StringIds.reduction_success)
        loadFilePath()

        // The dialog appears only when the viewer has not finished setting up and the device is
        // not on Wi-Fi. Both of its buttons simply close it.
        if (!WordReaderHelper.initFinish() && !NetworkUtils.isWifiConnected(this)) {
            val dw = PermissionDialog(this)
            dw.setTitle("提示")
            dw.setMessage("文件预览功能第一次启动需要在wifi下初始化，推荐连接wifi获取更佳体验")
            dw.setNegativeButton("暂不需要", null)
            dw.setPositiveButton("知道了", null)
            dw.show()
        }

        // Marks the form_guide flag the first time this screen is shown. Later visits find it
        // already true and leave it unchanged.
        if (!PrefUtils.getBoolean("form_guide", false)) {
            PrefUtils.putBoolean("form_guide", true)
        }
    }
}
