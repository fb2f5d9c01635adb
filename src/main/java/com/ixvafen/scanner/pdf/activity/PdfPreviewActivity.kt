/*
 * Shows a scanned document's page images as a vertical list, lets the user lay a text watermark
 * and sticker signatures over them, and renders the result into a PDF to save or share.
 * Launcher.start passes the folder path, the page image paths and the record flag. onCreate must
 * build the adapter in setupRecyclerView before readIntentExtras fills it. readIntentExtras must
 * also set dirFile before updateLockIcon and the page builder read it. The fields dirPath,
 * dirFile, imagePaths and pdfEditBeans describe one document and are updated together on rename.
 * Sharing goes through an optional VIP dialog, then showShareOptions, which builds the PDF through
 * handleImageAndCreatePdf and the presenter under a cancellable Job shown by the progress dialog.
 */
package com.ixvafen.scanner.pdf.activity

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.pdf.R
import com.ixvafen.scanner.router.interfaces.ICameraService
import com.ixvafen.scanner.router.interfaces.IDocConvertService
import com.ixvafen.scanner.router.interfaces.IVipService
import com.ixvafen.scanner.ui.VipTabItemView
import com.online.widget.NavEditToolbar
import com.online.widget.StickerView
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.scanner.ui.BaseActivity
import app.scanner.ui.BottomBean
import app.scanner.ui.AppContextHolder
import app.scanner.ui.DensityUtils
import app.scanner.ui.DocPreviewUtils
import app.scanner.ui.DocumentFileHelper
import app.scanner.ui.EventCategory
import app.scanner.ui.EventInfoProvider
import app.scanner.ui.EventTracker
import app.scanner.ui.FileUtils
import app.scanner.ui.PreviewLauncher as ImagePicker
import app.scanner.ui.PreviewOptions as ImagePickerConfig
import app.scanner.ui.DialogUtils as IoDialogUtils
import app.scanner.ui.PageData
import app.scanner.ui.PdfBottomItemView
import app.scanner.ui.PdfEditData
import app.scanner.ui.PdfEditPresenter
import app.scanner.ui.PdfEditView
import app.scanner.ui.PdfHelper
import app.scanner.ui.PdfPage
import app.scanner.ui.PdfPreviewAdapter
import app.scanner.ui.PermissionUtils
import app.scanner.ui.PreviewSource
import app.scanner.ui.RecyclerViewHelper
import app.scanner.ui.ScanDocument
import app.scanner.ui.SDCardUtils
import app.scanner.ui.ShareDialog
import app.scanner.ui.ShareUtils
import app.scanner.ui.ToastUtils
import app.scanner.ui.VipEntryTag
import app.scanner.ui.WatermarkDialog

class PdfPreviewActivity : BaseActivity(), EventInfoProvider, VipTabItemView.VipItemClickListener, PdfEditView,
    SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The document folder path; empty until readIntentExtras runs, which is why getPreviewPath
     * tests it. A successful rename replaces it.
     */
    private var dirPath = ""

    private lateinit var editToolbar: NavEditToolbar
    private lateinit var bottomBar: LinearLayout
    private var pageNumView: TextView? = null
    private lateinit var sticker: StickerView
    private var recyclerView: RecyclerView? = null
    private lateinit var lockIcon: ImageView
    private lateinit var dirFile: File
    private lateinit var pdfAdapter: PdfPreviewAdapter
    /**
     * One PdfPage per image path, numbered from 1, handed to the adapter by setData; the rename
     * path clears and rebuilds it.
     */
    private var pdfEditBeans: MutableList<PdfPage> = mutableListOf()

    /**
     * The page image paths from the intent; convertToWord sends them to conversion and a rename
     * rewrites those under the folder.
     */
    private var imagePaths = arrayListOf<String>()
    /**
     * Replaced by a fresh Job on each PDF build; the progress dialog's cancel listener cancels it.
     */
    private var job: CoroutineContext? = null

    /**
     * Created on first use; cancelling the dialog cancels the current job if active, which is the
     * Job the build block in handleImageAndCreatePdf runs under.
     */
    private val progressDialog by lazy {
        ProgressDialog(this).apply {
            setMessage(getString(R.string.progress_tips))
            isIndeterminate = true
            setCancelable(true)
            setOnCancelListener {
                job?.run {
                    if (isActive) {
                        cancel()
                    }
                }
            }
        }
    }
    private lateinit var bottomBeans: List<BottomBean>
    /**
     * Each service is looked up by its ARouter path on first access and then kept by the lazy
     * delegate.
     */
    private val vipService by lazy {
        ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
    }
    /**
     * From the intent; when true, the ScanDocument built for the PDF gets
     * docConvertService.getLastConvertPath(), otherwise an empty string.
     */
    private var recordMode = false
    private val docConvertService by lazy {
        ARouter.getInstance().build("/doc_convert/DocConvertService").navigation() as IDocConvertService
    }
    private val cameraService by lazy {
        ARouter.getInstance().build("/camera/CameraService").navigation() as ICameraService
    }
    /**
     * IMAGE_REQUEST_CODE marks a gallery pick; SIGN_REQUEST_CODE is used for both the camera and
     * SignatureEditActivity. onActivityResult treats every other OK result as a finished signature
     * image.
     */
    private val IMAGE_REQUEST_CODE = 1000
    private val SIGN_REQUEST_CODE = 1001

    /**
     * Built on the first showWatermarkEditor call and reused afterwards.
     */
    private var watermarkDialog: WatermarkDialog? = null
    private lateinit var editPresenter: PdfEditPresenter

    /**
     * Returns null before readIntentExtras has set dirPath or when the folder no longer exists on
     * disk.
     */
    override fun getPreviewPath(): String? {
        return if (!TextUtils.isEmpty(dirPath) && File(dirPath).exists()) {
            DocPreviewUtils.getPreviewPath(dirPath)
        } else {
            null
        }
    }

    override fun getEventName(): String {
        return EventCategory.FILE_PREVIEW_EVENT.value
    }

    override fun getPageName(): String {
        return PreviewSource.FILE_PREVIEW.value
    }

    fun dismissProgress() {
        progressDialog.dismiss()
    }

    /**
     * Dispatches on the BottomBean type set in setupBottomBar, then records the click; a null item
     * or unknown type does nothing.
     */
    override fun onItemSelected(item: BottomBean?) {
        when (item?.type) {
            0 -> {
                onWatermarkClick()
                trackEvent("watermark", "click")
            }
            1 -> {
                showSignatureMenu()
                trackEvent("e-signature", "click")
            }
            2 -> {
                convertToWord()
                trackEvent("PDF2Word", "click")
            }
            3 -> {
                PdfSettingActivity.start(this, dirFile.name)
                trackEvent("set", "click")
            }
            else -> {

            }
        }
    }

    /**
     * readIntentExtras reads these same keys back, using !! for the path and list.
     */
    companion object Launcher {
        private const val IMAGE_PATHS_KEY = "KEY_IMAGE_PATHS"
        private const val DIR_PATH_KEY = "KEY_DIR_PATH"
        private const val RECORD_KEY = "record"

        fun start(context: Context, imagePaths: ArrayList<String>?, dirPath: String, recordMode: Boolean) {
            val intent = Intent(context, PdfPreviewActivity::class.java).apply {
                // NEW_TASK lets start be called with a non-activity context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putStringArrayListExtra(IMAGE_PATHS_KEY, imagePaths)
                putExtra(DIR_PATH_KEY, dirPath)
                putExtra(RECORD_KEY, recordMode)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Only RESULT_OK is handled and only the first path of the "result" list is used. A gallery
     * photo is copied into the temp convert dir and sent to SignatureEditActivity with
     * SIGN_REQUEST_CODE. The edited signature therefore comes back here as a second result and
     * lands in the sticker branch, as does a camera result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            val paths: List<String> = data!!.getStringArrayListExtra("result")!!
            if (requestCode == IMAGE_REQUEST_CODE) {
                // The file copy runs on the IO dispatcher; starting the next activity switches
                // back to Main.
                CoroutineScope(Dispatchers.IO).launch {
                    val file = File(paths[0])
                    val cacheDir = docConvertService.getTempConvertDir()
                    val list = arrayListOf<String>()
                    val path = FileUtils.copyFile(file, cacheDir)
                    list.add(path)
                    withContext(Dispatchers.Main) {
                        SignatureEditActivity.start(
                            this@PdfPreviewActivity,
                            list,
                            "",
                            SIGN_REQUEST_CODE,
                            PreviewSource.FILE_PREVIEW.value
                        )
                    }
                }

            } else {
                addStickerImage(paths[0])
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_preview)
        editToolbar = findViewById(R.id.toolbar)
        editToolbar.setBtn1ResId(R.drawable.ic_share)
        editToolbar.setBackOnClickListener {
            trackEvent("back", "click")
            finish()
        }
        editToolbar.setBtn1OnClickListener {
            trackEvent("share", "click")
            // A non-empty sticker bank means at least one signature is placed. With neither
            // signature nor watermark, sharing opens directly. Otherwise the VIP entry tag names
            // what is present, e.g. signature only gives E_SIGNATURE. The dialog's callback opens
            // the share options and clears the bottom-bar badges.
            val hasSign = sticker.bank.size > 0
            val hasWatermark = pdfAdapter.getShowMark()
            if (!hasSign && !hasWatermark) {
                showShareOptions()
            } else {
                val entryType = if (hasSign && hasWatermark) {
                    VipEntryTag.WATERMARK_SIGNATURE.value
                } else if (hasSign) {
                    VipEntryTag.E_SIGNATURE.value
                } else {
                    VipEntryTag.WATERMARK.value
                }
                vipService.showVipDialog(this, entryType) {
                    showShareOptions()
                    resetBottomBarState()
                }
            }
        }
        editToolbar.setTitleModifyListener(object : NavEditToolbar.OnTitleModifyListener {
            override fun onStartModify() {
                trackEvent("rename", "click")
                EventTracker.trackPopWindow(EventCategory.POPWINDOW_EVENT.value, PreviewSource.FILE_PREVIEW.value, "show", "rename_pop","pop","")
            }

            override fun onCancelModify() {
                EventTracker.trackPopWindow(EventCategory.POPWINDOW_EVENT.value, PreviewSource.FILE_PREVIEW.value, "click", "rename_pop","cancel","success")
            }

            // Keeps the parent folder and swaps only the last segment. Example: dirPath
            // "/a/b/Doc1" and text "Scan" give index 5 and target "/a/b/Scan". An existing target
            // is refused before any rename is tried.
            override fun onConfirmModify(text: String?) {
                val index = dirPath.lastIndexOf(File.separator) + 1
                val targetPath = "${dirPath.substring(0, index)}$text"
                if (File(targetPath).exists()) {
                    EventTracker.trackPopWindow(EventCategory.POPWINDOW_EVENT.value, PreviewSource.FILE_PREVIEW.value, "click", "rename_pop","ok","failure")
                    ToastUtils.showToastRes(this@PdfPreviewActivity, R.string.doc_name_is_exists)
                } else {
                    val file = File(dirPath)
                    if (file.renameTo(File(targetPath))) {
                        EventTracker.trackPopWindow(EventCategory.POPWINDOW_EVENT.value, PreviewSource.FILE_PREVIEW.value, "click","rename_pop","ok", "success")
                        // dirPath changes only after a successful rename; the pages under it follow it.
                        imagePaths = imagePaths.mapTo(arrayListOf()) { if (it.startsWith(dirPath + File.separator)) targetPath + it.substring(dirPath.length) else it }
                        dirPath = targetPath
                        dirFile = File(dirPath)
                        // The list is cleared first because buildPdfEditBeans only appends; the
                        // rebuilt pages carry the new folder name.
                        pdfEditBeans.clear()
                        buildPdfEditBeans(imagePaths)
                        pdfAdapter.setData(pdfEditBeans)
                    } else {
                        EventTracker.trackPopWindow(EventCategory.POPWINDOW_EVENT.value, PreviewSource.FILE_PREVIEW.value, "click", "rename_pop","ok", "failure")
                        ToastUtils.showToastRes(this@PdfPreviewActivity, R.string.doc_rename_fail)
                    }
                }
                // the title shows the document's name, the new one or, after a refusal, the one it kept
                editToolbar.setTitle(dirFile.name.replace(":", "："))
            }
        })
        recyclerView = findViewById(R.id.pdf_recyclerview)
        sticker = findViewById(R.id.pdf_sticker)
        pageNumView = findViewById(R.id.page_num)
        bottomBar = findViewById(R.id.bottom_bar)
        lockIcon = findViewById(R.id.lock)
        // The 119.5dp size matches the one addStickerImage gives new stickers; both values are
        // converted to pixels for the sticker layer.
        val size = DensityUtils.dp2px(119.5f)
        val size1 = DensityUtils.dp2px(320f)
        sticker.setItemBounds(size, size1)
        setupBottomBar()
        setupRecyclerView()
        readIntentExtras()
        updateLockIcon()
        editPresenter = PdfEditPresenter(this)
        // Paired with the unregister in onDestroy so the preferences stop calling this activity
        // after it is gone.
        DocumentFileHelper.getPreferences().registerOnSharedPreferenceChangeListener(this)
        // Observed with this activity as lifecycle owner; a true value clears the VIP badges and
        // shows page indexes again.
        vipService.getVipStatusLiveData().observe(this, Observer {
            refreshBottomBarIfVip(it)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        DocumentFileHelper.getPreferences().unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Keys are matched by prefix, so a change under any suffix triggers a redraw or lock refresh.
     * Page-number location, margin and orientation keys redraw every page; password keys re-check
     * the lock icon; a null key is ignored.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key != null) {
            if (key.startsWith("KEY_PDF_PAGE_NUM_LOCATION_") || key.startsWith("KEY_PDF_NEED_MARGIN_") || key.startsWith("KEY_PDF_PAGE_ORIENTATION_")) {
                pdfAdapter.notifyDataSetChanged()
            } else if (key.startsWith("KEY_PDF_PASSWORD_")) {
                updateLockIcon()
            }
        }
    }

    /**
     * Item 0 opens the single-image gallery picker with IMAGE_REQUEST_CODE; any other index starts
     * the camera into the temp convert dir with SIGN_REQUEST_CODE. Both results return through
     * onActivityResult.
     */
    private fun showSignatureMenu() {
        val itemList = listOf(
            getText(R.string.add_signature_from_photo), getText(
                R.string.add_signature_from_camera
            )
        )
        IoDialogUtils.showListDialog(this, getString(R.string.add_signature), itemList.toTypedArray()) { _, which ->
            if (which == 0) {
                val builder = ImagePickerConfig.Builder()
                builder.multi(false)
                builder.rememberSelected(false)
                builder.backgroundColor(Color.GRAY)
                builder.cursorColor(Color.BLUE)
                builder.title("图片")
                builder.titleColor(Color.WHITE)
                builder.onlyTakePhoto(false)
                builder.maxSize(1)
                val config = builder.build()
                ImagePicker.getInstance().open(this, config, IMAGE_REQUEST_CODE, PreviewSource.FILE_PREVIEW.value)
            } else {
                cameraService.startCameraWithMode(
                    this,
                    getString(R.string.pdf_signature),
                    docConvertService.getTempConvertDir(),
                    SIGN_REQUEST_CODE
                )
            }
        }
    }

    /**
     * The decoded image is added at the 119.5dp size; the variable holds pixels despite its name.
     */
    private fun addStickerImage(path: String) {
        val bitmap = PdfHelper.decodeSticker(path)
        val dp = DensityUtils.dp2px(119.5f)
        sticker.addBitmapSticker(bitmap, dp)
    }

    /**
     * With a watermark already shown, the user chooses between editing and clearing; otherwise the
     * editor opens directly.
     */
    private fun onWatermarkClick() {
        if (pdfAdapter.getShowMark()) {
            showWatermarkMenu()
        } else {
            showWatermarkEditor()
        }
    }

    private fun showWatermarkMenu() {
        val itemList = listOf(
            getText(R.string.watermark_setting_edit), getText(R.string.watermark_setting_clear)
        )
        IoDialogUtils.showListDialog(this, getString(R.string.watermark_setting), itemList.toTypedArray()) { _, which ->
            if (which == 0) {
                showWatermarkEditor()
            } else {
                // Emptying the text makes the next showWatermarkEditor call prefill the default
                // watermark text.
                pdfAdapter.setShowMark(false)
                pdfAdapter.setPageText("")
                pdfAdapter.notifyDataSetChanged()
                Toast.makeText(this, R.string.watermark_clear_tips, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * An empty page list only shows a toast; otherwise all page images are sent for batch
     * conversion from "pdf" to "docx", with the document folder path.
     */
    private fun convertToWord() {
        if (imagePaths.isEmpty()) {
            ToastUtils.showToastRes(AppContextHolder.getContext(), R.string.create_word_no_img_tips)
            return
        }

        docConvertService.startBatchConvert(
            this,
            imagePaths,
            dirFile.absolutePath,
            "pdf",
            "docx"
        )
    }

    /**
     * Appends without clearing, so callers start from an empty list. Null or empty input leaves it
     * unchanged. Example: images [a, b] add pages numbered "1" and "2", each tagged with
     * dirFile.name.
     */
    private fun buildPdfEditBeans(images: ArrayList<String>?) {
        if (images.isNullOrEmpty()) return
        for ((index, item) in images.withIndex()) {
            pdfEditBeans.add(PdfPage(dirFile.name, item, index.plus(1).toString()))
        }
    }

    /**
     * Shows the lock when a non-empty password is stored under this document's folder name.
     */
    private fun updateLockIcon() {
        val password = DocumentFileHelper.getPassword(dirFile.name)
        lockIcon.visibility = if (!TextUtils.isEmpty(password)) View.VISIBLE else View.GONE
    }

    /**
     * Both the path and list extras are required; the !! calls throw if either is missing. dirFile
     * is set before the pages are built because each PdfPage takes dirFile.name. The counter
     * starts at index 0, shown as page 1.
     */
    private fun readIntentExtras() {
        dirPath = intent.getStringExtra(DIR_PATH_KEY)!!
        imagePaths = intent.getStringArrayListExtra(IMAGE_PATHS_KEY)!!
        recordMode = intent.getBooleanExtra(RECORD_KEY, false)
        dirFile = File(dirPath)
        buildPdfEditBeans(imagePaths)
        pdfAdapter.setData(pdfEditBeans)
        pdfAdapter.notifyDataSetChanged()
        updatePageNumText(0)
        // Only the displayed title swaps ASCII colons for full-width ones; the folder name itself
        // is unchanged.
        editToolbar.setTitle(dirFile.name.replace(":", "："))
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                parent.getChildAdapterPosition(view)
                // Each page gets pdf_margin_tb below it; handleImageAndCreatePdf adds the same
                // dimension to the page height so sticker positions line up with pages.
                outRect.bottom = resources.getDimensionPixelOffset(R.dimen.pdf_margin_tb)
            }
        })

        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Move the stickers together with the scrolled pages
                sticker.moveItems(0f, -dy.toFloat())
                val currentPage = findCurrentPage(recyclerView)
                updatePageNumText(currentPage)
            }
        })
        // The adapter must exist here, before readIntentExtras calls setData on it.
        pdfAdapter = PdfPreviewAdapter(this)

        pdfAdapter.setOnCloseMarkListener(object : PdfPreviewAdapter.OnCloseMarkListener {
            override fun onMarkClose() {
                trackEvent("remove_tag", "click")
            }

            // Dismissing the mark turns page indexes back on for every page.
            override fun onMarkDismiss() {
                pdfAdapter.setShowIndex(true)
                pdfAdapter.notifyDataSetChanged()
            }
        })

        // Tapping any page toggles the page counter.
        RecyclerViewHelper.Builder()
            .setRecyclerView(recyclerView)
            .setAdapter(pdfAdapter)
            .setLayoutType(1)
            .setOnItemClickListener(object : RecyclerViewHelper.OnItemClickListener {
                override fun onItemClick(holder: RecyclerView.ViewHolder?) {
                    togglePageNumber()
                }

            })
            .build(this)
    }

    /**
     * currentPage is zero-based. Example: index 0 with 5 pages passes 1 and 5 to pdf_page_num,
     * rendered as HTML. An empty list hides the counter but keeps its space.
     */
    private fun updatePageNumText(currentPage: Int) {
        if (pdfEditBeans.isNotEmpty()) {
            val total = pdfEditBeans.size
            val currentPageNumber = currentPage + 1
            val formatOrigin = getString(R.string.pdf_page_num, currentPageNumber, total)
            val format = String.format(formatOrigin)
            pageNumView?.text = Html.fromHtml(format)
            pageNumView?.visibility = View.VISIBLE
        } else {
            pageNumView?.visibility = View.INVISIBLE
        }
    }

    private fun togglePageNumber() {
        if (pageNumView != null) {
            // Hiding uses GONE, but each scroll calls updatePageNumText, which sets the counter
            // VISIBLE again while pages exist.
            pageNumView!!.visibility = if (pageNumView!!.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    // The first visible page counts as current only while at least half of it is on screen
    private fun findCurrentPage(recyclerView: RecyclerView): Int {
        val lm = recyclerView.layoutManager as LinearLayoutManager
        var firstVisibleItemPosition = lm.findFirstVisibleItemPosition()
        if (firstVisibleItemPosition >= 0) {
            val firstView = lm.findViewByPosition(firstVisibleItemPosition)
            firstView?.let {
                val location = IntArray(2)
                val listLocation = IntArray(2)
                try {
                    firstView.getLocationOnScreen(location)
                    recyclerView.getLocationOnScreen(listLocation)
                } catch (ignored: Throwable) {
                }
                val height = it.measuredHeight
                // y is the first view's top relative to the list's top on screen. If
                // getLocationOnScreen throws, location stays at 0 and the page counts as fully
                // visible. Example: height 1000 and y -600 gives 600 > 500, so the next page is
                // reported.
                val y = location[1] - listLocation[1]
                // More than half of the first page is off screen, so the next page counts as
                // current.
                if (abs(y) > height / 2) {
                    firstVisibleItemPosition += 1
                } else if (recyclerView.canScrollVertically(1) || pdfAdapter.itemCount <= 1) {
                } else {
                    firstVisibleItemPosition += 1
                }
            }
        }
        // With no visible item this stays -1, from the layout manager.
        return firstVisibleItemPosition
    }

    /**
     * The temp PDF folder is ".pdftemp" under the app's external cache dir. Without storage or a
     * cache dir, the app's internal cache dir is used.
     */
    private fun getTempDirPath(): String {
        val tempDir = if (SDCardUtils.isSDCardEnable()) {
            val context = AppContextHolder.getApplicationContext()
            val externalCacheDir: File? = context.externalCacheDir
            externalCacheDir?.absolutePath ?: context.cacheDir.absolutePath
        } else {
            AppContextHolder.getApplicationContext().cacheDir.absolutePath
        }
        // showShareOptions deletes this folder recursively before building a new PDF.
        return "${tempDir}${File.separator}.pdftemp"
    }

    /**
     * Hides the badges of each bottom item that holds a bean, then shows page indexes again. Runs
     * after the VIP dialog callback and when the VIP status turns true.
     */
    private fun resetBottomBarState() {
        bottomBar.children.forEach {
            if (it is PdfBottomItemView) {
                val badgeView = it.bottomBean
                if (badgeView != null) {
                    it.hideBadges()
                }
            }
        }
        pdfAdapter.setShowIndex(true)
        pdfAdapter.notifyDataSetChanged()
    }

    /**
     * Before Android 10, the PDF is copied to FileUtils.getRootDir() with write permission.
     * Without it, the copy goes to the app's external Documents dir or, if that is null,
     * filesDir/Documents. From Android 10 on, it is written through a document Uri. An empty
     * result shows a failure toast; otherwise a dialog shows the path.
     */
    private fun showSavedPath(filePath: String) {
        val fileName = File(filePath).name
        val successPath: String
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val folderPath: String = if (PermissionUtils.hasPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                FileUtils.getRootDir()
            } else {
                getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath ?: filesDir.toString() + File.separator + Environment.DIRECTORY_DOCUMENTS
            }
            successPath = FileUtils.copyFile(File(filePath), folderPath)
        } else {
            val saveUri = SDCardUtils.createDocumentUri(this, fileName)
            val savePath2 = SDCardUtils.saveFile(this, saveUri, filePath)
            successPath = if (TextUtils.isEmpty(savePath2)) {
                ""
            } else {
                // The shown path is built from the public Documents folder and the file name, not
                // taken from saveFile's return value.
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath + File.separator + fileName
            }
        }
        if (TextUtils.isEmpty(successPath)) {
            ToastUtils.showToast(this, getString(R.string.save_fail), Toast.LENGTH_SHORT)
        } else {
            AlertDialog.Builder(this)
                .setTitle(R.string.prompt_dialog_title)
                .setMessage(getString(R.string.save_file_tips) + successPath)
                .setNeutralButton(R.string.ok, null)
                .setCancelable(true)
                .show()
        }
    }

    private fun refreshBottomBarIfVip(isVip: Boolean) {
        if (isVip) {
            resetBottomBarState()
        }
    }

    /**
     * The local dirPath is the temp PDF folder and shadows the field. Base sizes are half the
     * screen, e.g. 1080x2340 gives 540x1170, used as page size when the list has no child.
     * pageHeight is the first child's height plus the gap, e.g. 1500 + 24 = 1524. The presenter's
     * result, the PDF path or null, becomes this function's return value.
     */
    private suspend fun handleImageAndCreatePdf(): String? = coroutineScope {
        val margin = resources.getDimensionPixelOffset(R.dimen.pdf_margin_tb)
        val displayMetrics = resources.displayMetrics
        val baseScreenWidth = displayMetrics.widthPixels / 2
        val baseScreenHeight = displayMetrics.heightPixels / 2
        val dirPath = getTempDirPath()
        val pageBeans = arrayListOf<PageData>()
        val pageNumHeight = PdfHelper.getPageNumHeight(
            this@PdfPreviewActivity,
            DocumentFileHelper.getPageNumLocation(dirFile.name)
        )
        // The distance between pages in the sticker layer: one page's height in the list plus the
        // gap under it.
        val page = recyclerView?.getChildAt(0)
        val pageHeight = (page?.height ?: 0) + margin
        val scanDocument = ScanDocument(
            dirFile.name,
            pdfAdapter.getPageText(),
            pdfAdapter.getShowIndex(),
            dirPath,
            if (recordMode) docConvertService.getLastConvertPath() else ""
        )
        val pdfEditData = PdfEditData(
            scanDocument,
            baseScreenWidth,
            baseScreenHeight,
            PdfHelper.getTopOffset(this@PdfPreviewActivity),
            pageNumHeight,
            pageHeight,
            pageBeans,
            // a page's size in the list, as the stickers lie on it: the list's width, the item's height without the gap
            page?.width ?: baseScreenWidth,
            page?.height ?: baseScreenHeight
        )
        // A new Job per build means a cancel from an earlier build does not affect this one.
        showProgress()
        job = Job()
        val context = Dispatchers.Default + job!!

        // pageBeans was already handed to pdfEditData, so filling it here is what the presenter
        // sees. Every page gets the same sticker map and offset. The !! assumes the adapter has an
        // item at each index below itemCount.
        withContext(context) {
            for (i in 0 until pdfAdapter.itemCount) {
                val pageData = pdfAdapter.getItem(i)
                pageBeans.add(PageData(pageData!!.imageUrl, sticker.bankMap, sticker.offset))
            }
            editPresenter.createAndReturnPdfByImage(pdfEditData)
        }
    }

    /**
     * Each chosen option builds a fresh PDF inside lifecycleScope before acting on it. A null path
     * skips the action, and the progress dialog is dismissed afterwards in both cases. Option 0
     * saves a copy; 1 and 3 to 6 pass the file to the matching ShareUtils call.
     */
    private fun showShareOptions() {
        val dialog = ShareDialog(this)
        //先清除上一次的缓存
        File(getTempDirPath()).deleteRecursively()
        dialog.setOnShareClickListener {
            lifecycleScope.launch {
                val pdfPath = awaitPdfPath()
                if (pdfPath != null) {
                    when (it) {
                        0 -> showSavedPath(pdfPath)
                        1 -> {
                            ShareUtils.shareFile(pdfPath, "application/pdf")
                        }
                        3 -> {
                            ShareUtils.shareFiles(this@PdfPreviewActivity, arrayOf(pdfPath), "application/pdf")
                        }
                        4 -> {
                            ShareUtils.sendFiles(arrayOf(pdfPath), "application/pdf", this@PdfPreviewActivity)
                        }
                        5 -> {
                            ShareUtils.forwardFiles(arrayOf(pdfPath), "application/pdf", this@PdfPreviewActivity)
                        }
                        6 -> {
                            ShareUtils.openFile(this@PdfPreviewActivity, pdfPath, "application/pdf")
                        }
                    }
                }
                dismissProgress()
            }
        }
        dialog.show()
    }

    fun showProgress() {
        // Guards against showing the same dialog twice when builds overlap.
        if (progressDialog.isShowing) {
            return
        }
        progressDialog.show()
    }

    private suspend fun awaitPdfPath(): String? {
        return handleImageAndCreatePdf()
    }

    /**
     * The first call creates the dialog with the default text. Confirming non-empty text turns the
     * mark on with that text, while empty text is ignored. Later calls prefill the current text,
     * or the default when it is empty.
     */
    private fun showWatermarkEditor() {
        if (watermarkDialog == null) {
            watermarkDialog = WatermarkDialog(this).apply {
                setTitle(R.string.watermark_dialog_title)
                setHint(R.string.watermark_dialog_hint)
                setText(resources.getString(R.string.def_watermark_text))
                setOnConfirmListener {
                    if (!TextUtils.isEmpty(it)) {
                        pdfAdapter.setShowMark(true)
                        pdfAdapter.setPageText(it)
                        pdfAdapter.notifyDataSetChanged()
                    }
                }
            }
        } else {
            watermarkDialog!!.setText(
                if (pdfAdapter.getPageText()
                        .isEmpty()
                ) resources.getString(R.string.def_watermark_text) else pdfAdapter.getPageText()
            )
        }
        watermarkDialog!!.show()
    }

    private fun setupBottomBar() {
        bottomBar.removeAllViews()
        // The bean type is the code handled in onItemSelected: 0 watermark, 1 signature, 3
        // settings, 2 to Word.
        bottomBeans = listOf(
            BottomBean(0, R.drawable.ic_watermark, getString(R.string.pdf_watermark), true, -1, reportPosition = VipEntryTag.WATERMARK.value),
            BottomBean(1, R.drawable.ic_signature, getString(R.string.pdf_signature), true, -1, reportPosition = VipEntryTag.E_SIGNATURE.value),
            BottomBean(3, R.drawable.ic_pdf_settting, getString(R.string.pdf_setting), false, 0),
            BottomBean(2, R.drawable.doc_convert_word, getString(R.string.pdf2word), true, -1, reportPosition = VipEntryTag.PDF2WORD.value)
        )
        // Each bean becomes a PdfBottomItemView with weight 1, so the items share the bar's width
        // equally; the activity itself is passed as the click listener.
        for (bean in bottomBeans) {
            val view: VipTabItemView = PdfBottomItemView(this)
            view.setData(bean)
            view.setClickListener(this)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.weight = 1f
            bottomBar.addView(view, params)
        }
    }

    private fun trackEvent(event:String,action:String) {
        // onEvent receives the action before the event name, the reverse of this method's
        // parameter order.
        EventTracker.onEvent(getEventName(), getPageName(), action, event)
    }
}
