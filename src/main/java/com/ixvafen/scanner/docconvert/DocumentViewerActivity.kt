/*
 * Shows a local document in a DocumentView once the viewer engine is ready and storage access has
 * been settled, then offers table-specific actions when the launch names a source. onCreate binds
 * the views, then either proceeds at once or polls the engine every two seconds on a background
 * coroutine, showing a Wi-Fi notice or a wait dialog until it is ready. checkStoragePermission
 * then leads to loadDocument, directly or through the permission callbacks. loadDocument resolves
 * and validates the path, opens it and decides whether the bottom action bar appears. The
 * companion openDocument validates a path before launching and picks the single-task variant for
 * non-VIP launches that carry a source.
 */
package com.ixvafen.scanner.docconvert

import android.Manifest
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.ixvafen.scanner.router.interfaces.IPrivacyService
import com.ixvafen.scanner.router.interfaces.IVipService
import com.ixvafen.viewer.WordReaderHelper
import com.ixvafen.viewer.view.DocumentView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import app.scanner.ui.BaseActivity
import app.scanner.ui.DialogUtils
import app.scanner.ui.DocFileOps
import app.scanner.ui.DocumentBean
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.DialogHelper as FileRenameContract
import com.ixvafen.scanner.docconvert.R.id as IdResources
import app.scanner.ui.MediaPathResolver
import app.scanner.ui.NetworkUtils
import app.scanner.ui.OverlayPermissionChecker
import app.scanner.ui.PermissionDialog
import app.scanner.ui.PrefUtils
import com.ixvafen.scanner.docconvert.R.drawable as RDrawable
import app.scanner.ui.RenameDialog
import app.scanner.ui.ShareUtils
import com.ixvafen.scanner.docconvert.R.string as StringRes3
import app.scanner.ui.ToastUtils
import app.scanner.ui.VipStatusHelper
import com.ixvafen.scanner.docconvert.R.layout as LayoutResources
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Acts as the permission callback for OverlayPermissionChecker and as the shared click listener
 * for the VIP entry and the three bottom buttons.
 */
open class DocumentViewerActivity : BaseActivity(), OverlayPermissionChecker.PermissionCallback, View.OnClickListener {

    private lateinit var wordReadView : DocumentView
    private lateinit var mFileBack : ImageView
    lateinit var mVipTableIdentity : LinearLayout
    private lateinit var mTableBottom : LinearLayout
    lateinit var mBottomToMail : View
    lateinit var mBottomToShare : View
    lateinit var mBottomToSave : View
    private lateinit var title : TextView

    /**
     * Set only by loadDocument, so it stays null until the engine is ready and permission handling
     * has finished.
     */
    private var filePath : String? = null
    private var fileSource : String? = null
    /**
     * Keeps the Wi-Fi dialog to one showing per activity instance, even though the polling loop
     * reaches showNeedWifiDialog on every pass.
     */
    private var needWifiDialogShown = false


    /**
     * Built on first use; cancelling it ends the whole activity, because the document cannot open
     * without the engine.
     */
    private val waitDialog: Dialog by lazy {

        val wait = DialogUtils.createWaitDialog(this, getString(StringRes3.preview_init_need_wait_2))
        wait.setOnCancelListener(object : DialogInterface.OnCancelListener{
            override fun onCancel(dialog: DialogInterface?) {
                wait.dismiss()
                finish()
            }

        })
        wait
    }

    /**
     * Resolved through the ARouter path on first access and reused by showTableBottom and the VIP
     * click.
     */
    val vipService : IVipService by lazy {
        ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
    }

    /**
     * Both outcomes end the permission step: a grant loads the document, and a denial closes the
     * screen through onBackPressed.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        loadDocument()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>){
        onBackPressed()
    }

    override fun getPageName(): String {
        return EventSource.FILE_SHOW.value
    }

    override fun getReportPageName(): String {
        return EventSource.FILE_SHOW.value
    }

    /**
     * On Android 6.0 and later, the permission request runs only when more than 24 hours have
     * passed since the stored time. Stored time 10 hours ago gives 36,000,000 ms, which is under
     * 86,400,000, so the document loads without a request. With no stored value the default 0
     * always exceeds the limit. Below Android 6.0 it loads directly.
     */
    private fun checkStoragePermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            val lastTime = PrefUtils.getLong(
                "last_request_storage_permission_time",
                0L
            )
            val currentTime = System.currentTimeMillis()
            if((currentTime-lastTime)>24L*60*60*1000){
                // Request code 102 comes back through onRequestPermissionsResult, which hands it
                // to the checker along with this activity as callback.
                OverlayPermissionChecker.requestStoragePermission(
                    this,
                    getString(StringRes3.sdcard_permission_request),
                    getString(StringRes3.sdcard_permission_title),
                    102,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }else{
                loadDocument()
            }
        }else{
            loadDocument()
        }
    }

    /**
     * Reads the path, validates it, opens it in the viewer and, for launches that carry a source,
     * configures the title and the table action bar.
     */
    private fun loadDocument(){
        filePath = intent.getStringExtra("filepath")
        // If the extra is missing or empty, the path is resolved from the intent's data URI, which
        // covers launches from outside the app.
        if (TextUtils.isEmpty(filePath)) {
            val uri = intent.data
            if (uri != null) {
                filePath = MediaPathResolver.resolvePath(this, uri)
            }
        }
        // Still empty after both lookups means nothing can be shown, so a toast is followed by
        // closing the screen.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showToast(this, getString(StringRes3.preview_path_null))
            onBackPressed()
            return
        }
        filePath?.let{
            if (!isSupportedFile(it)) {
                ToastUtils.showToast(this, getString(StringRes3.preview_path_support))
                onBackPressed()
                return
            }
            // Reached only after the extension check in isSupportedFile has passed.
            wordReadView.openDocument(it)
        }
        // openDocument always puts this key, even with a null value, so launches through it enter
        // this branch. With a null source the title is set but neither table branch runs.
        if(intent.hasExtra("fileSource")){
            title.text = File(filePath!!).name
            fileSource = intent.getStringExtra("fileSource")
            // "tableIdentifyRecord" also contains "tableIdentify", so it is checked first
            if(fileSource?.contains("tableIdentifyRecord", false)==true){
                showTableBottom()
                // Record launches get the action bar without Save, leaving Mail, Share and the VIP
                // entry.
                mBottomToSave.visibility = View.GONE
            }else if(fileSource?.contains("tableIdentify", false)==true){
                reportEvent("show", null)
                showTableBottom()
            }

        }
    }

    /**
     * Each bottom button view must contain share_to_icon and share_to_title children, or
     * findViewById returns null here.
     */
    private fun setupBottomButton(button : View, id : Int, title : Int){
        val iconView = button.findViewById<ImageView>(IdResources.share_to_icon)
        val titleTV = button.findViewById<TextView>(IdResources.share_to_title)
        iconView.setImageResource(id)
        titleTV.setText(title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The privacy check runs before super.onCreate. The dialog is only shown, and the rest of
        // setup continues without waiting for the user's answer.
        val privacyService =  ARouter.getInstance().build("/privacy/PrivacyService").navigation() as IPrivacyService
        if(!privacyService.isPrivacyAgreed()){
            privacyService.showPrivacyDialog(this,false)
        }
        super.onCreate(savedInstanceState)
        setContentView(LayoutResources.activity_document_viewer)

        wordReadView = findViewById<DocumentView>(IdResources.word_read_view)
        mFileBack = findViewById(IdResources.file_show_back)
        mVipTableIdentity = findViewById(IdResources.vip_table_identity)
        mTableBottom = findViewById(IdResources.table_bottom)
        mBottomToMail = findViewById(IdResources.bottom_to_mail)
        mBottomToShare = findViewById(IdResources.bottom_to_share)
        mBottomToSave = findViewById(IdResources.bottom_to_save)
        title = findViewById(IdResources.preview_title)

        setupBottomButton(mBottomToMail, RDrawable.mail_icon, StringRes3.mail)
        setupBottomButton(mBottomToShare, RDrawable.ic_share, StringRes3.share)
        setupBottomButton(mBottomToSave, RDrawable.ic_share_save, StringRes3.save)

        mVipTableIdentity.setOnClickListener(this)
        mBottomToSave.setOnClickListener(this)
        mBottomToMail.setOnClickListener(this)
        mBottomToShare.setOnClickListener(this)

        findViewById<View>(IdResources.file_show_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@DocumentViewerActivity.onBackPressed()
            }
        })

        //If the engine is initialized, start loading the file directly;
        // if not, determine the network type and wait for engine initialization
        if(WordReaderHelper.initFinish()){
            checkStoragePermission()
        }else{
            // Polls on the IO dispatcher and switches to Main for every UI step; lifecycleScope
            // cancels the loop when the activity is destroyed. If the engine becomes ready on the
            // third pass, the first two passes each show the Wi-Fi or wait dialog, then the third
            // dismisses the wait dialog and starts the permission check.
            lifecycleScope.launch(Dispatchers.IO){
                while (true){
                    if(WordReaderHelper.initFinish()){
                        withContext(Dispatchers.Main){
                            waitDialog.dismiss()
                            checkStoragePermission()
                        }
                        break
                    }
                    withContext(Dispatchers.Main){
                        if(!NetworkUtils.isWifiConnected(this@DocumentViewerActivity)){
                            showNeedWifiDialog()
                        }else{
                            waitDialog.show()
                        }
                    }
                    // The two-second pause sets the polling rate and keeps the loop from spinning.
                    delay(2000)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the document held by the viewer when the activity goes away.
        wordReadView.clear()
    }


    /**
     * Replacing the stored intent makes loadDocument read the new path and source. This path does
     * not wait for the engine again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        checkStoragePermission()
    }

    /**
     * Switches the back icon to a close icon and shows the action bar. The VIP entry and its
     * impression event appear only when VIP is not valid.
     */
    private fun showTableBottom(){
        mFileBack.setImageResource(RDrawable.camera_scan_close)
        mTableBottom.visibility = View.VISIBLE
        if(!vipService.isVipValid()){
            EventTracker.eventTrackerInstance.trackWithExtras(
                EventCategory.EXCEL_EFFECT.value,
                EventSource.EXCEL_EFFECT.value,
                null,
                "show",
                "VIP",
                VipStatusHelper.getVipType(),
                false
            )
            mVipTableIdentity.visibility = View.VISIBLE
        }
    }

    /**
     * Confirming the dialog ends the activity, because the engine is waiting on a Wi-Fi
     * connection.
     */
    private fun showNeedWifiDialog(){
        if (needWifiDialogShown) return
        needWifiDialogShown = true
        val dw = PermissionDialog(this)
        dw.setTitle(getString(StringRes3.tip))
        dw.setMessage(getString(StringRes3.preview_init_need_wifi))
        dw.setConfirmButton(getString(StringRes3.i_see), object : DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
                finish()
            }
        })
        dw.show()
    }

    /**
     * Every event from this screen goes under the EXCEL_EFFECT category and source; only the
     * action and label vary.
     */
    fun reportEvent(action: String, label : String?){
        EventTracker.eventTrackerInstance.track(
            EventCategory.EXCEL_EFFECT.value,
            EventSource.EXCEL_EFFECT.value,
            action,
            label
        )
    }

    override fun onClick(v : View?) {
        when(v?.id){
            // Save describes the shown file as a DocumentBean, with its name, absolute path and
            // last-modified time formatted as yyyy-MM-dd HH:mm:ss, and passes it to a rename
            // dialog.
            IdResources.bottom_to_save ->{
                reportEvent("click", "hold")
                reportEvent("show", "file_name_pop")
                val file = File(filePath!!)
                val documentBean = DocumentBean(
                    file.name,
                    file.name,
                    false,
                    false,
                    SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.CHINA
                    ).format(file.lastModified()),
                    0,
                    file.absolutePath,
                    ImageFileHelper.isLeafDocumentDir(file)
                )
                val documentRename = RenameDialog(
                    this,
                    documentBean,
                    getString(StringRes3.input_doc_name),
                    object : FileRenameContract.RenameListener {
                        // After a rename, the conversion screen opens with this page's report name
                        // and the current convert type, and this viewer closes.
                        override fun onRenamed(newName: String) {
                            reportEvent("pop_yes", "file_name_pop")
                            reportEvent("file_name", "file_name_pop")
                            DocConvertActivity.start(
                                this@DocumentViewerActivity,
                                getReportPageName(),
                                DocFileOps.getConvertType(),
                                getString(StringRes3.table_reduction_record)
                            )
                            finish()
                        }
                    },
                    EventSource.FILE_COMPLETE.value,
                    EventSource.FILE_COMPLETE.value
                )
                // Any dismissal of the rename dialog reports pop_off.
                documentRename.setOnDismissListener {
                    reportEvent("pop_off", "file_name_pop")
                }

            }
            // Share and Mail both send the file with the Excel MIME type; Share passes a one-item
            // array, and Mail passes the path alone.
            IdResources.bottom_to_share ->{
                reportEvent("click", "share")
                filePath?.let {
                    ShareUtils.shareFiles(
                        this,
                        arrayOf<String>(it),
                        "application/vnd.ms-excel"
                    )
                }
            }
            IdResources.bottom_to_mail ->{
                reportEvent("click", "mail")
                filePath?.let {
                    ShareUtils.shareFile(
                        this,
                        it,
                        "application/vnd.ms-excel"
                    )
                }
            }
            // The click is tracked with the current VIP type before the purchase flow opens under
            // the "excel" entry name.
            IdResources.vip_table_identity ->{
                EventTracker.eventTrackerInstance.trackWithExtras(
                    EventCategory.EXCEL_EFFECT.value,
                    EventSource.EXCEL_EFFECT.value,
                    null,
                    "click",
                    "VIP",
                    VipStatusHelper.getVipType(),
                    false
                )
                vipService.startVipPurchase(this, "excel")
            }
        }
    }

    /**
     * Android delivers the result here, and it is forwarded so the checker can call
     * onPermissionsGranted or onPermissionsDenied.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        OverlayPermissionChecker.handlePermissionResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    /**
     * The explicit finish after the default handling closes the screen on every call, including
     * calls from permission denial and from invalid paths.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if(filePath!=null && intent.hasExtra("fileSource")){
            when{
                fileSource?.contains("tableIdentify", false)==true ->{

                }
                fileSource?.contains("tableIdentifyRecord", false)==true ->{

                }
                else ->{

                }
            }
        }
        finish()
    }

    companion object {

        /**
         * Compared as plain suffixes by isSupportedFile, without a leading dot.
         */
        private val supportedExtensions = listOf(
            "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx"
        )

        /**
         * Checks the path the same way loadDocument does, so bad input shows a toast at the caller
         * and no activity starts.
         */
        fun openDocument(context: Context, filePath : String, fileSource : String? = null){
           if(TextUtils.isEmpty(filePath)){
               ToastUtils.showToast(context, context.getString(StringRes3.preview_path_null))
               return
           }
            if (!isSupportedFile(filePath)) {
                ToastUtils.showToast(context, context.getString(StringRes3.preview_path_support))
                return
            }
           val intent = Intent(context, DocumentViewerActivity::class.java)
            intent.putExtra("filepath", filePath)
            intent.putExtra("fileSource", fileSource)

            val vipService = ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
            // A non-VIP launch with a source goes to DocumentViewerSingleTaskActivity, with the
            // same extras.
            if(fileSource!=null && !vipService.isVipValid()){
                intent.component = ComponentName(context.packageName, DocumentViewerSingleTaskActivity::class.java.name)
            }
            context.startActivity(intent)
        }

        /**
         * Plain case-insensitive suffix match with no dot check. "report.xlsx" and "report.XLSX"
         * both pass, and any path ending in "pdf" passes even without an extension.
         */
        fun isSupportedFile(path : String):Boolean{
            for(each in supportedExtensions){
                if(path.endsWith(each, ignoreCase = true)){
                    return true
                }
            }
            return false
        }
    }
}
