/*
 * Shows a swipeable preview of the scanned images passed in the launching Intent, with a page
 * counter in the title and a bottom bar of actions for the image on screen. onCreate reads the
 * extras, builds the bottom bar from BottomBean entries and wires the pager. Every page change
 * goes through updatePageIndicator, which keeps currentPosition in step and refreshes the OCR and
 * edit tabs. Bottom bar clicks reach onItemSelected, which dispatches on the bean type to share,
 * save to album behind a watermark prompt, OCR, delete or edit. images and currentPosition are the
 * shared state every action reads, and the router services are looked up lazily.
 */
package com.ixvafen.scanner.imageprocessing.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.scanner.ui.AppContextHolder
import app.scanner.ui.BaseActivity
import app.scanner.ui.BitmapSaver
import app.scanner.ui.BitmapUtils
import app.scanner.ui.BottomBean
import app.scanner.ui.BottomTabItemView
import app.scanner.ui.DialogUtils
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.ExpiryChecker
import app.scanner.ui.FileUtils
import app.scanner.ui.ImagePagerAdapter
import common.OcrResultData as OcrImage
import app.scanner.ui.OverlayPermissionChecker
import app.scanner.ui.PermissionDialog
import app.scanner.ui.PrefUtils
import app.scanner.ui.SaveAlbumDialog
import app.scanner.ui.ShareDialog
import app.scanner.ui.ShareItem
import app.scanner.ui.ToastUtils
import app.scanner.ui.getValue
import com.ixvafen.scanner.imageprocessing.R
import com.ixvafen.scanner.model.ImageBean
import com.ixvafen.scanner.router.interfaces.IOcrService
import com.ixvafen.scanner.router.interfaces.IPdfService
import com.ixvafen.scanner.router.interfaces.ITranslateService
import com.ixvafen.scanner.router.interfaces.IVipService
import com.ixvafen.scanner.ui.VipTabItemView
import com.online.widget.NoScrollViewPager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.alibaba.android.arouter.launcher.ARouter
import java.io.File

/**
 * Acts as its own click listener for the back button and translate tab, and as the bottom bar's
 * item listener.
 */
class ImagePreviewActivity : BaseActivity(), VipTabItemView.VipItemClickListener, View.OnClickListener {

    // Router services, resolved on first use
    private val pdfService: IPdfService by lazy(PdfServiceFactory)
    private val vipService: IVipService by lazy(VipServiceFactory)
    private val ocrService: IOcrService by lazy(OcrServiceFactory)
    private val translateService: ITranslateService by lazy(TranslateServiceFactory)

    /**
     * Passed as the previous page in every tracked event; empty when the launcher sent none.
     */
    private var prePage: String = ""
    private lateinit var title: TextView
    private lateinit var backButton: ImageView
    private lateinit var viewPager: NoScrollViewPager
    private lateinit var bottomBar: LinearLayout
    /**
     * Position of the OCR tab among the bottom bar children, or -1 when no OCR tab was added,
     * which makes updateOcrButtonState skip it.
     */
    private var ocrTabIndex: Int = -1
    /**
     * The edit item is always first in the bean list, so this ends up 0 either way.
     */
    private var editIndex: Int = 0
    /**
     * Stays an empty list when the intent carries no images or an empty list.
     */
    private var images: MutableList<ImageBean> = ArrayList()
    private var fileSource: String? = null
    private lateinit var bottomBeans: MutableList<BottomBean>
    /**
     * In translate mode the translate tab is shown and the OCR item is never added to the bar.
     */
    private var translateMode: Boolean = false
    private var currentPosition: Int = 0
    private lateinit var pagerAdapter: ImagePagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)
        // Extra keys here must match the ones written by launch in the companion object.
        currentPosition = intent.getIntExtra("select_position", 0)
        prePage = intent.getStringExtra("KEY_PRE_PAGE") ?: ""
        intent.getParcelableArrayListExtra<ImageBean>("image_list")?.takeIf { it.isNotEmpty() }?.let { images = it }
        fileSource = intent.getStringExtra("file_source")
        translateMode = intent.getBooleanExtra("isTrans", false)
        title = findViewById(R.id.title)
        backButton = findViewById(R.id.back)
        bottomBar = findViewById(R.id.bottom_bar)
        viewPager = findViewById(R.id.corp_view_pager)
        backButton.setOnClickListener(this)
        val tabBar = findViewById<View>(R.id.tab)
        // The tab holding the translate button is visible only in translate mode.
        tabBar.visibility = if (translateMode) View.VISIBLE else View.GONE
        findViewById<View>(R.id.trans_tab).setOnClickListener(this)

        // Bottom bar item types: 11 edit, 10 delete, 6 share, 8 save to album, 7 OCR
        val beans = mutableListOf(
            BottomBean(11, R.drawable.ic_edit, getString(R.string.edit)),
            BottomBean(10, R.drawable.delete, getString(R.string.delete)),
            BottomBean(6, R.drawable.ic_share, getString(R.string.share)),
            BottomBean(8, R.drawable.camera_scan_album, getString(R.string.save_album))
        )
        bottomBeans = beans
        if (!translateMode) {
            // OCR is appended last, so leaving it out later never shifts the indexes of the other
            // items.
            beans.add(BottomBean(7, R.drawable.ic_ocr, getString(R.string.bottom_bar_ocr), true, viewType = 2, reportPage = "image_pre_ocr", reportPosition = "ocr"))
        }

        // Indexes come from the bean list, not from the bar's children; because OCR is the last
        // bean, the stored indexes still equal child positions for getChildAt.
        beans.forEachIndexed { index, item ->
            if (item.getType() == 7 && ImageFileHelper.getNoOcrSources().contains(fileSource)) return@forEachIndexed
            // Skipped OCR items create no view, and ocrTabIndex then keeps its -1.
            val tabItem = BottomTabItemView(this, null)
            tabItem.bindData(item)
            tabItem.setClickListener(this)
            if (item.getType() == 7) ocrTabIndex = index
            if (item.getType() == 11) editIndex = index
            // Zero width with weight 1 splits the bar evenly among however many items were added.
            bottomBar.addView(tabItem, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply { weight = 1f })
        }

        // The adapter receives the same list object that delete later edits, followed by setImages
        // and a data change notice.
        pagerAdapter = ImagePagerAdapter()
        pagerAdapter.setImages(images)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                updatePageIndicator(position)
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
        pagerAdapter.notifyDataSetChanged()
        // The direct call below sets the title and tab state even when the start page is already
        // current and no page selection event fires.
        viewPager.setCurrentItem(currentPosition, true)
        updatePageIndicator(currentPosition)
    }

    companion object {
        /**
         * Packs the extras onCreate reads; the source is left out when null, so fileSource reads
         * back as null.
         */
        fun launch(context: Context, imageList: ArrayList<ImageBean>, position: Int, prePage: String, source: String?, isTrans: Boolean) {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            intent.putParcelableArrayListExtra("image_list", imageList)
            intent.putExtra("select_position", position)
            intent.putExtra("KEY_PRE_PAGE", prePage)
            if (source != null) intent.putExtra("file_source", source)
            intent.putExtra("isTrans", isTrans)
            context.startActivity(intent)
        }
    }

    /**
     * These three overrides supply the event name, page name and file source used by the tracking
     * helpers below.
     */
    override fun getReportFileSource(): String? = fileSource
    override fun getReportEventName(): String = EventCategory.IMAGE_DETAIL_EVENT.getValue()
    override fun getReportPageName(): String = EventSource.IMAGE_DETAIL.getValue()

    /**
     * Sends a tracked event with scene, position and resource under this screen's event and page
     * names.
     */
    private fun logEvent(scene: String, position: String, resource: String) {
        EventTracker.onEvent(getReportEventName(), getReportPageName(), prePage, scene, position, resource)
    }

    /**
     * Click events default to the "click" position; callers pass only the resource name.
     */
    private fun logClick(resource: String, position: String = "click") {
        EventTracker.onClickEvent(getReportEventName(), getReportPageName(), prePage, position, resource)
    }

    /**
     * Every action works on the image at currentPosition, which updatePageIndicator keeps in step
     * with the pager.
     */
    override fun onItemSelected(item: BottomBean?) {
        val imageBean = images[currentPosition]
        val imagePath = imageBean.getImgPath()
        val parentDir = File(imagePath).parentFile
        when (item?.getType()) {
            // Shares the current image alone; the dialog's first action is turned into a PDF
            // export by PdfExportCallback.
            6 -> {
                val dir = parentDir.absolutePath
                val shareList = listOf(ShareItem(imagePath, true))
                val shareDialog = ShareDialog(dir, shareList, this, "filepage")
                shareDialog.setOnShareActionListener(PdfExportCallback(shareDialog, this))
                shareDialog.show()
                logClick("share")
            }
            8 -> saveWithWatermarkCheck(imagePath)
            7 -> {
                // File reading runs on the IO dispatcher, and the screen switch happens back on
                // Main.
                CoroutineScope(Dispatchers.IO).launch {
                    // An image tagged with OCR opens the stored text instead; the text is empty
                    // when the path is empty or the file is missing.
                    if (imageBean.isShowOcrTag()) {
                        // Show the stored OCR result instead of recognizing again
                        var text = ""
                        if (!TextUtils.isEmpty(imageBean.getOcrTxtPath())) {
                            val file = File(imageBean.getOcrTxtPath())
                            if (file.exists()) {
                                text = String(FileUtils.readFileByte(file), Charsets.UTF_8)
                            }
                        }
                        val content = text
                        withContext(Dispatchers.Main) {
                            logClick("ocr_res")
                            ocrService.startOcrResultEditActivity(this@ImagePreviewActivity, arrayListOf(OcrImage(imageBean.getImgPath(), null, content)), parentDir.absolutePath, "")
                        }
                    } else {
                        // Without a stored result, recognition runs with the image folder as
                        // output when it exists, else with an empty path.
                        logClick("ocr")
                        if (parentDir != null && parentDir.exists()) {
                            ocrService.runOcrTask(this@ImagePreviewActivity, arrayListOf(imagePath), parentDir.absolutePath, null, false, "")
                        } else {
                            ocrService.runOcrTask(this@ImagePreviewActivity, arrayListOf(imagePath), "", null, false, "")
                        }
                    }
                }
            }
            10 -> {
                // Deletion happens only after the user confirms; cancelling is handled by
                // DeleteCancelListener.
                DialogUtils.showConfirmDialog(this, getString(R.string.delete_pic_tips), DialogInterface.OnClickListener { dialog, which ->
                    deletePic(imagePath)
                    dialog.dismiss()
                }, DeleteCancelListener)
                // Logs that the delete popup was shown, separate from the click event logged next.
                EventTracker.onPopEvent(EventCategory.POPWINDOW_EVENT.getValue(), EventSource.IMAGE_DETAIL.getValue(), "show", "delete_pop", "pop", "")
                logClick("delete")
            }
            // Edit works on a normalized copy written to the temp image folder under the same file
            // name; the crop screen gets that copy plus the original folder.
            11 -> {
                logClick("edit")
                val imagePath = images[viewPager.currentItem].getImgPath()
                val destFile = FileUtils.getTempImageDir(this) + File.separator + File(imagePath).name
                BitmapSaver.save(BitmapUtils.normalize(ImageFileHelper.readImage(imagePath)), destFile, Bitmap.CompressFormat.JPEG)
                val dir = File(imagePath).parent ?: ""
                ImageCropActivity.launchFromPath(this, mutableListOf(destFile) as ArrayList<String>, dir, false)
            }
        }
    }

    // Exports the shared images as a PDF when the first share action is chosen
    class PdfExportCallback(
        private val dialog: ShareDialog,
        private val activity: ImagePreviewActivity
    ) : (Int, ArrayList<String?>) -> Unit {
        /**
         * Called by ShareDialog with the chosen action index and the paths to share.
         */
        override fun invoke(p1: Int, p2: ArrayList<String?>) {
            exportPdf(p1, p2)
        }

        fun exportPdf(i: Int, arrayList: ArrayList<String?>) {
            // Only action index 0 leads anywhere; every other index is ignored.
            if (i == 0) {
                activity.pdfService.startPdfPreviewActivity(activity, arrayList, dialog.getDirPath(), false)
            }
        }
    }

    /**
     * The parent folder is captured up front, and only when the file exists, so the folder can be
     * removed once the last image is gone.
     */
    private fun deletePic(selectPath: String) {
        var parentDir: File? = null
        if (File(selectPath).exists()) {
            parentDir = File(selectPath).parentFile
        }
        CoroutineScope(Dispatchers.IO).launch {
            // The untouched copy sits in an "origin" subfolder, so /a/b/x.jpg maps to
            // /a/b/origin/x.jpg and is deleted first when present.
            val originPath = File(selectPath).parent + File.separator + "origin" + File.separator + File(selectPath).name
            if (File(originPath).exists()) ImageFileHelper.deleteFile(originPath)
            // Success or failure of the main file deletion is reported as the popup's ok result.
            if (!ImageFileHelper.deleteFile(selectPath)) {
                EventTracker.onPopEvent(EventCategory.POPWINDOW_EVENT.getValue(), EventSource.IMAGE_DETAIL.getValue(), "click", "delete_pop", "ok", "failure")
                ToastUtils.showRes(this@ImagePreviewActivity, R.string.delete_fail)
            } else {
                EventTracker.onPopEvent(EventCategory.POPWINDOW_EVENT.getValue(), EventSource.IMAGE_DETAIL.getValue(), "click", "delete_pop", "ok", "success")
            }
            // List and pager changes run on Main because they touch the adapter and views.
            withContext(Dispatchers.Main) {
                // Picks the neighbour to show: deleting page 0 keeps 0, which now shows the former
                // second image; deleting page 2 of 3 moves to 1.
                val nextPosition = when (currentPosition) {
                    0 -> 0
                    images.size - 1 -> currentPosition - 1
                    else -> currentPosition - 1
                }
                // The entry is dropped from the shared list before the adapter is refreshed, so
                // the pager and counter see the new size.
                images.removeAt(currentPosition)
                pagerAdapter.setImages(images)
                pagerAdapter.notifyDataSetChanged()
                if (images.isNotEmpty()) {
                    viewPager.setCurrentItem(nextPosition, true)
                    updatePageIndicator(nextPosition)
                } else {
                    // Last image removed: drop the now empty folder and leave
                    if (parentDir != null && parentDir.exists()) {
                        ImageFileHelper.deleteFile(parentDir.absolutePath)
                    }
                    finish()
                }
            }
        }
    }

    /**
     * Looked up once through the lazy pdfService delegate, via the route path in the navigation
     * call.
     */
    object PdfServiceFactory : () -> IPdfService {
        override fun invoke(): IPdfService {
            return ARouter.getInstance().build("/pdf/PdfService").navigation() as IPdfService
        }
    }

    /**
     * Logs the cancel choice of the delete popup and closes it.
     */
    object DeleteCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            EventTracker.onPopEvent(EventCategory.POPWINDOW_EVENT.getValue(), EventSource.IMAGE_DETAIL.getValue(), "click", "delete_pop", "cancel", "success")
            dialog.dismiss()
        }
    }

    /**
     * The watermark prompt appears only when the stored tip time counts as expired, the user is
     * not VIP and the source needs a watermark.
     */
    private fun saveWithWatermarkCheck(imagePath: String) {
        logClick("save")
        val lastTime = PrefUtils.getLong("last_save_watermark_tip_time", 0L)
        if (ExpiryChecker.isExpired(lastTime) && !vipService.isVip() && ImageFileHelper.needWatermark(fileSource)) {
            // Keeping the watermark continues to saveToAlbum; removing it opens the VIP purchase
            // and does not save.
            val permissionDialog = PermissionDialog(this).apply {
                setTitle("")
                setMessageText(getString(R.string.save_watermark_tip))
                setLeftButton(R.string.keep_watermark, DialogInterface.OnClickListener { dialog, which ->
                    dialog?.dismiss()
                    saveToAlbum(imagePath)
                })
                setButtonTextColor(R.color.clor_BDBEC4)
                setRightButton(R.string.remove_watermark, DialogInterface.OnClickListener { dialog, which ->
                    vipService.startVipPurchase(this@ImagePreviewActivity, "file_save")
                    dialog?.dismiss()
                })
            }
            permissionDialog.show()
            // The time is stored when the prompt is shown, so the next prompt waits until
            // ExpiryChecker reports it expired again.
            PrefUtils.putLong("last_save_watermark_tip_time", System.currentTimeMillis())
        } else {
            saveToAlbum(imagePath)
        }
    }

    /**
     * Checks storage space first and write permission second; either check failing stops the save
     * without opening the quality dialog.
     */
    private fun saveToAlbum(imagePath: String) {
        val root = Environment.getExternalStorageDirectory()
        if (!ImageFileHelper.hasEnoughSpace(root)) {
            DialogUtils.showTipDialog(this, "", AppContextHolder.getContext().getString(R.string.storage_is_not_enough))
            return
        }
        val granted = OverlayPermissionChecker.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
        if (!granted) {
            // After the permission request this method returns, so the save is not retried here.
            OverlayPermissionChecker.requestPermission(this, getString(R.string.sdcard_permission_request), getString(R.string.sdcard_permission_title), 18, "android.permission.WRITE_EXTERNAL_STORAGE")
            return
        }

        // The dialog handles the quality choice and the save itself; the listener only logs
        // choices and results and shows a toast on success.
        SaveAlbumDialog(this, mutableListOf(imagePath), object : SaveAlbumDialog.SaveListener {
            override fun onCommonQualitySelected() {
                reportQualityEvent("click", "SD", null)
            }
            override fun onHighQualitySelected() {
                reportQualityEvent("click", "HD", null)
            }
            override fun onSaveSucceeded() {
                logEvent("show", "save_res", "save_success")
                ToastUtils.showText(this@ImagePreviewActivity, getString(R.string.already_save_album), 500)
            }
            override fun onSaveFailed() {
                logEvent("show", "save_res", "save_failure")
            }
        }).show()
        // Logs that the quality popup was shown, right after it opens.
        reportQualityEvent("show", "image_quality_pop", null)
    }

    /**
     * Uses the quality popup category instead of the screen's own event name.
     */
    private fun reportQualityEvent(scene: String, position: String, resource: String?) {
        EventTracker.onEvent(EventCategory.IMAGE_QUALITY_POP.getValue(), getReportPageName(), prePage, scene, position, resource)
    }

    /**
     * Handles the back button and the translate tab; other views fall through with no effect.
     */
    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.back) {
            logClick("back")
            finish()
            return
        }
        if (v != null && v.id == R.id.trans_tab) {
            logClick("interpret")
            val imagePath = images[currentPosition].getImgPath()
            val parentDir = File(imagePath).parentFile
            // The result screen opens only when the service returns a result for this image path.
            val result = translateService.getTranslateResult(imagePath)
            if (result != null) {
                translateService.startTranslateResultActivity(this, result, parentDir.absolutePath, "")
            }
        }
    }

    /**
     * Reads the image at currentPosition, so it must run after updatePageIndicator has stored the
     * new position.
     */
    private fun updateOcrButtonState() {
        if (ocrTabIndex == -1) return

        bottomBar.getChildAt(ocrTabIndex)?.let { view ->
            if (view is BottomTabItemView) {
                view.getBottomBean()?.let { bean ->
                    if (images[currentPosition].isShowOcrTag()) {
                        bean.setTitle(getString(R.string.bottom_bar_ocr_result))
                        bean.setIcon(R.drawable.ic_ocr_result)
                        bean.setShowVip(false)
                    } else {
                        bean.setIcon(R.drawable.ic_ocr)
                        bean.setTitle(getString(R.string.bottom_bar_ocr))
                        bean.setShowVip(true)
                    }
                    // Rebinding is what makes the changed title, icon and VIP flag appear on the
                    // tab.
                    view.bindData(bean)
                }
            }
        }
        // Spliced A4 images cannot be edited
        bottomBar.getChildAt(editIndex)?.let {  view->
            if (view is BottomTabItemView) {
                view.getBottomBean()?.let { bean ->
                    if (images[currentPosition].getImgPath().contains("_splicingA4")) {
                        view.setAlpha(0.3f)
                        view.setEnabled(false)
                    } else {
                        view.setAlpha(1f)
                        view.setEnabled(true)
                    }
                }
            }
        }
    }

    /**
     * The counter is 1-based: position 0 of 5 images formats the indicator string with 1 and 5,
     * parsed as HTML.
     */
    private fun updatePageIndicator(position: Int) {
        title.text = Html.fromHtml(getString(R.string.indicator_fraction, position + 1, images.size))
        // Stored before the tab refresh, which depends on the new value.
        currentPosition = position
        updateOcrButtonState()
    }

    /**
     * Looked up once through the lazy vipService delegate.
     */
    object VipServiceFactory : () -> IVipService {
        override fun invoke(): IVipService {
            return ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
        }
    }

    /**
     * Looked up once through the lazy ocrService delegate.
     */
    object OcrServiceFactory : () -> IOcrService {
        override fun invoke(): IOcrService {
            return ARouter.getInstance().build("/ocr/OcrService").navigation() as IOcrService
        }
    }

    /**
     * Looked up once through the lazy translateService delegate.
     */
    private object TranslateServiceFactory : () -> ITranslateService {
        override fun invoke(): ITranslateService {
            return ARouter.getInstance().build("/translate/TranslateService").navigation() as ITranslateService
        }
    }
}
