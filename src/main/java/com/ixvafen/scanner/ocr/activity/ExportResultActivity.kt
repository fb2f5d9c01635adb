/*
 * Shows the result of an export: a thumbnail, the file's name, the folder it was written to, and
 * buttons to open, share or leave. onCreate reads the paths and format from intent extras and
 * works out the name and folder from the file path. It then builds the views and only after that
 * attaches listeners. Open uses the document-convert service when that service accepts the file,
 * and the generic file opener otherwise. The back button and the system back key both clear the
 * activity stack and open the home page.
 */
package com.ixvafen.scanner.ocr.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.scanner.ui.BaseActivity
import app.scanner.ui.BaseActivity.ActivityStack
import app.scanner.ui.DensityUtils
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.FileOpenHelper
import app.scanner.ui.ImageLoader
import com.ixvafen.scanner.R.id as OcrIds
import com.ixvafen.scanner.R.layout as OcrLayouts
import com.ixvafen.scanner.R.string as OcrStrings
import app.scanner.ui.ShareUtils
import app.scanner.ui.EventTracker as StatsReporter
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IDocConvertService
import com.online.widget.SuperButton
import java.io.File

open class ExportResultActivity : BaseActivity(), View.OnClickListener {

    lateinit var ivDoc: ImageView
    lateinit var tvDocName: TextView
    lateinit var tvFilePath: TextView
    lateinit var btnOpen: SuperButton
    lateinit var btnShare: SuperButton
    lateinit var ivBack: ImageView
    var filePath = ""
    var docName = ""
    var fileDir = ""
    var imagePath: String? = ""
    var format: Int = 0
    var fromScene = ""
    /**
     * The service is looked up through ARouter on first use and then cached, so both calls in the
     * open branch use the same instance.
     */
    private val convertServiceLazy = lazy {
        ARouter.getInstance().build("/doc_convert/DocConvertService").navigation() as IDocConvertService
    }

    override fun getEventName(): String = EventCategory.OCR_EXPORT_SUCCESS_EVENT.value

    override fun getPageKey(): String = EventSource.OCR_EXPORT_SUCCESS.value

    open fun initViews() {
        ivBack = findViewById(OcrIds.iv_back)
        ivDoc = findViewById(OcrIds.iv_doc)
        val titleView = findViewById<TextView>(OcrIds.title)
        tvDocName = findViewById(OcrIds.tv_doc_name)
        tvFilePath = findViewById(OcrIds.tv_file_path)
        btnOpen = findViewById(OcrIds.btn_open)
        btnShare = findViewById(OcrIds.btn_share)

        // The thumbnail is loaded at 240dp by 240dp.
        ImageLoader.display(ivDoc, this, imagePath, DensityUtils.dpToPx(240f), DensityUtils.dpToPx(240f), DensityUtils.dpToPx(2f))
        tvDocName.text = docName
        // This local shadows the field, so the tip shows only the folder's own name; for example,
        // /a/b/doc.txt shows b.
        val filePath = getString(OcrStrings.file_path_tip, File(fileDir).name)
        tvFilePath.text = filePath
    }

    fun setListeners() {
        ivBack.setOnClickListener(this)
        btnOpen.setOnClickListener(this)
        btnShare.setOnClickListener(this)
    }

    fun exitToHome() {
        StatsReporter.log("click", "close")
        finish()
        // The activity stack is cleared before the home route opens, so leaving this page does not
        // return to the screens behind it.
        ActivityStack.clear()
        ARouter.getInstance().build("/home_page/HomeActivity").navigation()
    }

    override fun onBackPressed() {
        exitToHome()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            OcrIds.iv_back -> exitToHome()
            OcrIds.btn_open -> {
                StatsReporter.log("click", "open")
                // If the service accepts the path, the file opens in its viewer, tagged with this
                // page's key; otherwise the system file opener handles it.
                if(getDocConvertService().isConvertible(filePath)) {
                    getDocConvertService().startFileShowActivity(this, filePath, getPageKey())
                } else {
                    FileOpenHelper.openFile(filePath, this)
                }
            }
            OcrIds.btn_share -> {
                StatsReporter.log("click", "share")
                if(format == 0) {
                    ShareUtils.shareFiles(this, arrayOf(filePath), "text/*")
                }else {
                    ShareUtils.shareFiles(this, arrayOf(filePath), "application/msword")
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(OcrLayouts.activity_export_result)

        imagePath = intent.getStringExtra("imagePath")
        filePath = intent.getStringExtra("filePath") ?: ""
        format = intent.getIntExtra("format", 0)
        // For /a/b/doc.txt this gives docName doc.txt and fileDir /a/b; if the path has no parent,
        // fileDir stays empty.
        docName = File(filePath).name
        fileDir = File(filePath).parent ?: ""
        fromScene = intent.getStringExtra("KEY_FROM_SCENE")?: ""
        if(TextUtils.isEmpty(fromScene)) {
            ImageFileHelper.getAttrCodeFromFile(fileDir)
        }else{
            ImageFileHelper.attrNameToCode(fromScene)
        }
        // initViews must run first, because setListeners reads the lateinit views it assigns and
        // would throw if called earlier.
        initViews()
        setListeners()
    }

    fun getDocConvertService() : IDocConvertService {
        return convertServiceLazy.value
    }
}
