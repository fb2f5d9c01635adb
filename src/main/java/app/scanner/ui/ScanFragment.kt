/*
 * Drives the home scan page: it inflates a data-bound layout, fills a three-page auto-scrolling
 * banner and routes taps on the banner and the tool buttons to camera, file-selection, conversion
 * or VIP flows. Feature services are looked up lazily through ARouter route paths. When the
 * screenshot-listener preference is on, new screenshots appear as a card; tapping the card opens a
 * preview, and its result is imported into a document. onActivityResult is the shared return
 * point: it runs the float-window permission chain, the screenshot import, or the export of
 * selected files, depending on the request code.
 */
package app.scanner.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.model.FileBean
import com.ixvafen.scanner.router.interfaces.ICameraService
import com.ixvafen.scanner.router.interfaces.IDocConvertService
import com.ixvafen.scanner.router.interfaces.IFloatWindowService
import com.ixvafen.scanner.router.interfaces.IScreenShotService
import com.ixvafen.scanner.router.interfaces.IVipService
import com.ixvafen.scanner.home.document.DocumentActivity
import com.online.widget.viewpager.AutoScrollViewPager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import app.scanner.ui.FileUtils as FileSizeUtils
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.PrefUtils as PrefsUtils

class ScanFragment : BaseFragment(), View.OnClickListener, ViewPager.OnPageChangeListener, AutoScrollViewPager.PageClickListener, ScreenshotListener, PermissionHelper.PermissionCallback {
    /**
     * Assigned in onCreateView before the screenshot listener is registered, so the listener
     * callbacks that write to it run after it is set.
     */
    private lateinit var binding: ItemsBinding

    private val viewModel: PageViewModel by viewModels()

    /**
     * Empty until onScreenshotTaken stores a path; read by checkScreenshotExists, by the
     * screenshot preview and by dismissScreenshotCard, which saves it as the last dismissed path.
     */
    private var screenshotPath = ""

    /**
     * Created on first use; onDestroy dismisses it, which also creates it if the page never showed
     * it.
     */
    private val dialog: Dialog by lazy {
        DialogUtils.createLoadingDialog(activity)
    }

    /**
     * Each service is looked up once, on first access, by its route path and cast to its
     * interface.
     */
    private val floatWindowService: IFloatWindowService by lazy {
        ARouter.getInstance().build("/float_window/FloatWindowService").navigation() as IFloatWindowService
    }
    private val screenShotService: IScreenShotService by lazy {
        ARouter.getInstance().build("/screen_shot/ScreenShotService").navigation() as IScreenShotService
    }
    private val vipService: IVipService by lazy {
        ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
    }
    private val cameraService: ICameraService by lazy {
        ARouter.getInstance().build("/camera/CameraService").navigation() as ICameraService
    }

    private val docConvertService: IDocConvertService by lazy {
        ARouter.getInstance().build("/doc_convert/DocConvertService").navigation() as IDocConvertService
    }

    override fun onResume() {
        super.onResume()
        // The guide is shown on every resume once this counter reaches 1: the first visit counts,
        // later visits (and later starts, whose screenshot detection it turns on) show it.
        if (PrefsUtils.getInt("home_guide_camera",0) >= 1){
            GuideHelper.showGuide(requireActivity())
        } else {
            PrefsUtils.putInt("home_guide_camera", 1)
        }
        // Records the page show on every resume, not only the first.
        EventTracker.trackPageEvent(EventCategory.SCAN_PAGER_EVENT.value,getPageName(),"show",null)
        // Hides the screenshot card if its file was deleted while the page was in the background.
        checkScreenshotExists()
    }

    override fun getPageName(): String {
        return EventSource.SCAN_PAGE.value
    }

    override fun onStart() {
        super.onStart()
        // The card show event is sent when the float window is switched off or is not on screen at
        // the moment.
        if (!floatWindowService.getShowValue() || !floatWindowService.isFloatWindowShowing()) {
            sendEventInternal("show", "scanpage_card")
        }
    }

    /**
     * Only hides the card; screenshotPath keeps its value, so a later preview still points at the
     * deleted path.
     */
    private fun checkScreenshotExists() {
        if (screenshotPath.isNotEmpty()) {
            val file = File(screenshotPath)
            if (!file.exists()) {
                binding.isVip = false
            }
        }
    }

    /**
     * Reached from onActivityResult for every request code it does not handle itself. For example,
     * PDF2JPG opens the selector with 1003, so the returned files are exported as "image"; 1001
     * maps to "docx", 1002 to "pptx", and any other code to "pdf".
     */
    private fun handleImportResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The onActivityResult override does not call super, so super is reached only through this
        // branch.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A tapped row comes back alone as "select_file", as DocConvertMainActivity reads it.
                val fileList = data.getParcelableArrayListExtra<FileBean>("select_file_list")
                    ?: data.getParcelableExtra<FileBean>("select_file")?.let { arrayListOf(it) }
                if (fileList != null) {
                    var exportType = "pdf"
                    when (requestCode) {
                        REQUEST_CODE_IMPORT_DOCX -> exportType = "docx"
                        REQUEST_CODE_IMPORT_PPTX -> exportType = "pptx"
                        REQUEST_CODE_IMPORT_IMAGE -> exportType = "image"
                        else -> {}
                    }
                    docConvertService.exportFiles(context!!, fileList, exportType)
                } else {
                    // Used when neither FileBean extra is present: each returned path becomes a
                    // FileBean typed jpg, and the whole list is converted as "image2pdf".
                    val path = data.getStringArrayListExtra("result")
                    val infoList = ArrayList<FileBean>()
                    for (str in path!!) {
                        infoList.add(FileBean(false, str, "", 0, 0L, "jpg"))
                    }
                    docConvertService.exportFiles(context!!, infoList, "image2pdf")
                }
            }
        }
    }

    /**
     * Tracks the 1-based position; 0 opens OCR, 1 opens file scan, and any other position (the
     * third banner) opens form recognition. The guide is hidden even when bannerItems is still
     * null.
     */
    override fun onPageClick(position: Int) {
        EventTracker.trackEvent(
            EventCategory.SCAN_PAGER_EVENT.value,
            EventTracker.getCurrentPage(),
            "click",
            "banner",
            (position + 1).toString()
        )
        bannerItems?.let {
            when (position) {
                0 -> {
                    logEvent("bannerClick", "OCR")
                    cameraService.startCameraActivity(context!!, getString(R.string.ocr), "")
                }

                1 -> {
                    logEvent("bannerClick", "file_scan")
                    cameraService.startCameraActivity(context!!, getString(R.string.file_scan), "")
                }

                else -> {
                    logEvent("bannerClick", "excel")
                    cameraService.startCameraActivity(context!!, getString(R.string.form_recognition), "")
                }
            }
        }
        GuideHelper.hideGuide()
    }

    /**
     * A path equal to the one saved by dismissScreenshotCard is ignored, so a dismissed screenshot
     * does not come back; any other path shows the card through isVip with the image as its
     * thumbnail.
     */
    override fun onScreenshotTaken(imgPath: String) {
        if (!TextUtils.equals(
                PrefsUtils.getString("KEY_LAST_SCREENSHOT_PATH", ""), imgPath
            )
        ) {
            logEvent("show", "new_screenshot")
            screenshotPath = imgPath
            binding.isVip = true
            binding.avatarView.setImageByUrl(imgPath)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Still gated by the KEY_SCREENSHOT_LISTENER_ENABLE preference, so a granted permission
        // alone does not register the listener.
        registerScreenshotListener()
    }

    /**
     * The isShown flag on each item makes the banner show event fire once per item for as long as
     * this list is held, however often the page is revisited.
     */
    override fun onPageSelected(position: Int) {
        bannerItems?.let {
            if (!it[position].isShown) {
                it[position].isShown = true
                EventTracker.trackEvent(EventCategory.SCAN_PAGER_EVENT.value, EventTracker.getCurrentPage(), "show", "banner", (position + 1).toString())
            }
        }
    }

    /**
     * Copies each previewed path into the temp image directory, bounds its size, moves it into a
     * new import directory, keeps the source image in an "origin" subfolder, and opens the result
     * as a document when at least one image was moved.
     */
    private suspend fun importScreenshots(data: Intent?) {
        val filePaths = ArrayList<String>()
        withContext(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                // The dialog is a view, so it is shown from the main thread even though this block
                // runs on IO.
                dialog.show()
            }
            val mainPath = ImageFileHelper.getImportDir()
            val pathList = data?.getStringArrayListExtra("result")
            // The copy label gives the storage check below a way to leave the forEachIndexed loop
            // entirely.
            if (pathList != null) run copy@{
                // each imported image gets its own timestamp, one second apart
                var tempTime = System.currentTimeMillis() - (pathList.size + 1) * 1000
                pathList.forEachIndexed { i, extract ->
                    tempTime += 1000
                    val destFile = StringBuffer().append(FileSizeUtils.getTempImageDir(context)).append(File.separator)
                        .append(tempTime).append(".jpg").toString()
                    FileSizeUtils.createFile(destFile)
                    // The destination file is created first so that writability can be tested on a
                    // real file.
                    if (!ImageFileHelper.canWriteTo(File(destFile))) {
                        withContext(Dispatchers.Main) {
                            DialogUtils.showTipDialog(context, "", AppContextHolder.get().getString(R.string.storage_is_not_enough))
                        }
                        // Leaves the whole loop, not just this image, so no later image is
                        // copied or moved.
                        return@copy
                    }
                    // File.length is 0 for an empty or missing file; only that image is skipped,
                    // and the toast numbers it from 1.
                    if (File(extract).length() <= 0) {
                        withContext(Dispatchers.Main) { ToastUtils.showToast(context, getString(R.string.file_bad_index, i + 1),0) }
                        return@forEachIndexed
                    }
                    val file = File(extract)
                    FileCopyHelper.copy(file, File(destFile)) {
                        val arr = BitmapUtils.getImageSize(extract)
                        // When the first size value is below the second, the image gets the 1080
                        // by 1920 bound; otherwise, including when the values are equal, it gets
                        // 1920 by 1080.
                        if (arr[0] < arr[1]) {
                            setMaxSize(1080, 1920)
                        } else {
                            setMaxSize(1920, 1080)
                        }
                    }
                    // Only images that were moved are counted, get their origin copy, and have
                    // their timestamp set.
                    val b = ImageFileHelper.moveDocument(File(destFile), File(mainPath), activity!!)
                    if (b) {
                        filePaths.add(destFile)
                        val endPath = mainPath + File.separator + "origin"
                        val originImagePath = ImageFileHelper.getOriginImagePath(destFile)
                        val imageFile = File(originImagePath)
                        FileSizeUtils.copyToDir(imageFile, endPath)
                        val endFile = File(File(mainPath), File(destFile).name)
                        // The moved file takes the tempTime that was used for its name, so its
                        // modified time matches the name order.
                        endFile.setLastModified(tempTime)
                    }
                }
            }
            // The directory is named and a change notification is sent only if at least one image
            // made it through.
            if (filePaths.size > 0) {
                FileSizeUtils.saveDocumentName(mainPath, getString(R.string.import_screenshot))
                FileSizeUtils.notifyFilesChanged(context)
            }
            withContext(Dispatchers.Main) {
                if (filePaths.size > 0) {
                    DocumentActivity.start(context!!,mainPath,getPageName())
                }
                // Runs whether or not anything was imported, including after a storage-full exit
                // from the loop.
                dialog.dismiss()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionHelper reports back through onPermissionsGranted or onPermissionsDenied on
        // this fragment.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every branch runs inside a coroutine, which lets the permission branches wait and lets
        // importScreenshots suspend.
        lifecycleScope.launchWhenCreated {
            when (requestCode) {
                REQUEST_CODE_USAGE_STATUS -> {
                    // Waits 500 ms before reading the permission state after returning from the
                    // settings screen.
                    delay(500L)
                    if (PermissionHelper.hasUsageStatsPermission(context)) {
                        floatWindowService.setSuspended(true)
                        // On success, checkFloatPermission runs again and moves on to the next
                        // missing permission. The chain is overlay first, then usage stats, then
                        // the success toast.
                        checkFloatPermission()
                        sendEventInternal("yylb_success")
                    } else {
                        sendEventInternal("yylb_fail")
                    }
                }

                REQUEST_CODE_OVERLAY -> {
                    delay(500L)
                    if (PermissionHelper.canDrawOverlays(context)) {
                        floatWindowService.setShowValue(true)
                        checkFloatPermission()
                        sendEventInternal("success")
                    } else {
                        sendEventInternal("fail")
                    }
                }
                REQUEST_CODE_SCREENSHOT->{
                    if (resultCode == Activity.RESULT_OK) {
                        // Only an accepted preview is imported; a cancelled one leaves nothing
                        // behind, because the card was already dismissed when the preview opened.
                        importScreenshots(data)
                    }
                }
                else -> {
                    handleImportResult(requestCode, resultCode, data)
                }
            }
        }
    }

    /**
     * All float-window events share one event id; quitType is left null unless a caller names the
     * card or the power dialog.
     */
    private fun sendEventInternal(event: String, quitType: String? = null) {
        EventTracker.trackCustomEvent(
            eventId = "_ksm_suspend_ball",
            eventCode = event,
            quitType = quitType
        )
    }

    /**
     * Overlay permission is checked before usage-stats permission. With click true, a dialog is
     * shown first, and its confirm callback starts the request; with click false, the request
     * starts at once. The method returns early if the fragment has no activity.
     */
    private fun checkFloatPermission(click: Boolean = false) {
        val context = activity ?: return
        when {
            !PermissionHelper.canDrawOverlays(this.context) -> {
                if (click) {
                    floatWindowService.showPermissionDialog(context, {
                        requestOverlay()
                        sendEventInternal("click", "power")
                    }, {
                        sendEventInternal("show", "power")
                    }, {
                        sendEventInternal("back", "power")
                    })
                } else {
                    requestOverlay()
                }
            }

            !PermissionHelper.hasUsageStatsPermission(this.context) -> {
                if (click) {
                    floatWindowService.showPermissionDialog(context, {
                        requestUsageStatus()
                        sendEventInternal("click", "power")
                    }, {
                        sendEventInternal("show", "power")
                    }, {
                        sendEventInternal("back", "power")
                    })
                } else {
                    requestUsageStatus()
                }

            }

            else -> {
                // The show and suspend flags are set here only for a click; the result path sets
                // them as each permission is granted.
                if (click) {
                    floatWindowService.setShowValue(true)
                    sendEventInternal("success")
                    floatWindowService.setSuspended(true)
                }
                ToastUtils.showShort(this.context, "一键扫描入口已添加成功")
            }
        }
    }

    private fun requestOverlay() {
        // Starts the system request, then opens the guide page with its animation file 200 ms
        // later so that the guide lands over the settings screen.
        lifecycleScope.launch {
            PermissionHelper.requestOverlayPermission(this@ScanFragment, REQUEST_CODE_OVERLAY)
            delay(200L)
            openPermissionGuideActivity("data1.json")
        }
    }

    private fun requestUsageStatus() {
        lifecycleScope.launch {
            PermissionHelper.requestUsageStatsPermission(this@ScanFragment, REQUEST_CODE_USAGE_STATUS)
            delay(200L)
            openPermissionGuideActivity("data.json")
        }
    }

    private fun dismissScreenshotCard() {
        binding.isVip = false
        // Storing the path is what lets onScreenshotTaken ignore this same screenshot later.
        PrefsUtils.putString("KEY_LAST_SCREENSHOT_PATH", screenshotPath)
    }

    private fun logEvent(
        action: String,
        source: String,
        uniqueId: String? = null,
        extra: Map<String, String>? = null
    ) {
        // Every scan-page event uses the page name from getPageName as its event type.
        EventTracker.trackEvent(
            category = EventCategory.SCAN_PAGER_EVENT.value,
            eventType = getPageName(),
            action = action,
            source = source,
            uniqueId = uniqueId,
            extra = extra
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Order matters here: initBanner creates the adapter that setBannerItems in initHomeViews
        // uses, and the listener is registered last, once binding exists.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_scan, container, false)
        initBanner()
        initHomeViews()
        registerScreenshotListener()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the add in registerScreenshotListener; it is called even when the preference
        // kept the listener from being added.
        screenShotService.removeScreenShotListener(this)
        dialog.dismiss()
    }

    private fun openPermissionGuideActivity(file: String) {
        ARouter.getInstance().build("/float_window/PermissionGuideActivity")
            .withString("ANIM_FILE", file)
            .navigation()
        // Passing 0 for both animations makes the guide appear without a transition.
        activity?.overridePendingTransition(0, 0)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    private fun initBanner() {
        // Sets the page indicator's two colours; it is attached to the pager only when there is
        // more than one item.
        binding.indicator.setColors(Color.parseColor("#F5F6FA"), Color.parseColor("#8E93A2"))
        adapter = BannerAdapter()
        binding.banner.addOnPageChangeListener(this)
        binding.banner.setPageClickListener(this)
    }

    private fun initHomeViews() {
        binding.clickListener = this
        binding.viewModel = viewModel
        binding.bannerGroup.visibility = View.VISIBLE
        setBannerItems(
            BannerData(
                listOf(
                    BannerItem(R.drawable.banner1),
                    BannerItem(R.drawable.banner2),
                    BannerItem(R.drawable.banner3)
                )
            )
        )
        // Both VIP states keep vipTimeTips invisible; only the arrow icon differs between them.
        HomeState.getState().observe(viewLifecycleOwner) { }
        vipService.getVipStatusLiveData().observe(viewLifecycleOwner) {
            if (it) {
                binding.arrowIcon.setImageResource(R.drawable.home_vip_enter_renew)
                binding.vipTimeTips.visibility = View.INVISIBLE

            } else {
                binding.vipTimeTips.visibility = View.INVISIBLE
                binding.arrowIcon.setImageResource(R.drawable.home_vip_enter)
            }
        }
        // addRule with 0 removes a rule. While the guide shows, the screenshot card is centred
        // with a 15 dp bottom margin; otherwise it is right-aligned with a 12 dp right margin.
        GuideHelper.getGuideVisible().observe(viewLifecycleOwner) { guideShow ->
            val layoutParams = binding.screenshotBg.layoutParams as RelativeLayout.LayoutParams
            if (guideShow) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                layoutParams.bottomMargin = DensityUtils.dp2px(15f)
                layoutParams.rightMargin = 0
            } else {
                layoutParams.bottomMargin = 0
                layoutParams.rightMargin = DensityUtils.dp2px(12f)
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            binding.screenshotBg.layoutParams = layoutParams
        }
    }

    private fun registerScreenshotListener() {
        // Defaults to false, so no screenshots are detected until the preference is set.
        if (PrefsUtils.getBoolean("KEY_SCREENSHOT_LISTENER_ENABLE", false)) {
            screenShotService.addScreenShotListener(this)
        }
    }

    private fun setBannerItems(data: BannerData) {
        bannerItems = data.items
        adapter.submit(data.items)
        binding.banner.setAdapter(adapter)
        // Auto-scroll starts for any list; with a single item it is stopped again and the
        // indicator is hidden, while with the three items here the indicator stays visible.
        binding.banner.start()
        if (data.items.size > 1) {
            binding.indicator.setViewPager(binding.banner)
            binding.indicator.visibility = View.VISIBLE
        } else {
            binding.banner.stop()
            binding.indicator.visibility = View.INVISIBLE
        }
    }

    /**
     * Stays null until setBannerItems runs; the banner callbacks check for null before using it.
     */
    private var bannerItems: List<BannerItem>? = null
    private lateinit var adapter: BannerAdapter

    override fun onClick(v: View) {
        // Taps that ClickUtils reports as too fast are dropped before any event or guide change.
        if (ClickUtils.isFastClick()){
            return
        }
        GuideHelper.hideGuide()
        when (v.id) {
            R.id.vip -> {
                // The third value is "vip" or "welfare", depending on whether the VIP status is
                // currently valid.
                logEvent(
                    "click",
                    "welfare",
                    if (vipService.isVipValid()) "vip" else "welfare",
                    VipTracking.getParams()
                )
                vipService.startVipPurchase(requireActivity(), "first_page")
            }

            R.id.ocr -> {
                logEvent("click", "OCR")
                cameraService.startCameraActivity(context!!, getString(R.string.ocr), "")
            }

            R.id.doc_convert -> {
                logEvent("click", "conversion")
                ARouter.getInstance().build("/doc_convert/DocConvertMainActivity").navigation()
            }

            R.id.file_scan -> {
                logEvent("click", "file_scan")
                cameraService.startCameraActivity(context!!, getString(R.string.file_scan), "")
            }

            R.id.card -> {
                logEvent("click", "card")
                cameraService.startCameraActivity(context!!, getString(R.string.papers), "")
            }

            R.id.img2pdf -> {
                logEvent("click", "JPG2PDF")
                // The custom flow replaces the file selector, so 1000 is used only to look up the
                // feature name; the preview returns with REQUEST_CODE_IMPORT_IMAGE and is handled
                // by handleImportResult.
                startImageFlow("image", 1000, "JPG2PDF",{
                    PreviewLauncher.getInstance().start(this@ScanFragment,
                        PreviewOptions.Builder().apply {
                            setCropEnabled(true)
                            setShowGrid(false)
                            setBackgroundColor(Color.GRAY)
                            setTextColor(Color.BLUE)
                            setTitleColor(Color.WHITE)
                            setTitleVisible(false)
                            setMaxCount(10)
                        }.build(),
                        REQUEST_CODE_IMPORT_IMAGE, EventSource.FILE_PREVIEW.value
                    )
                })

            }

            R.id.pdf2img -> {
                logEvent("click", "PDF2JPG")
                // Uses the default flow: the file selector opens at the root directory with
                // request code 1003.
                startImageFlow("pdf", REQUEST_CODE_IMPORT_IMAGE, "PDF2JPG")
            }

            R.id.excel -> {
                logEvent("click", "excel")
                cameraService.startCameraActivity(
                    context!!,
                    getString(R.string.form_recognition),
                    ""
                )
            }

            R.id.translation -> {
                logEvent("click", "interpret")
                cameraService.startCameraActivity(
                    context!!,
                    getString(R.string.take_photo_and_translation),
                    ""
                )
            }

            R.id.screenshot_close -> {
                logEvent("click", "close")
                dismissScreenshotCard()
            }

            R.id.screenshot -> {
                logEvent("click", "new_screenshot")
                // The card is dismissed before the preview opens; the preview result comes back as
                // REQUEST_CODE_SCREENSHOT and feeds importScreenshots.
                dismissScreenshotCard()
                PreviewLauncher.getInstance().start(this,
                    PreviewOptions.Builder().apply {
                        setCropEnabled(true)
                        setShowGrid(false)
                        setBackgroundColor(Color.GRAY)
                        setTextColor(Color.BLUE)
                        setTitleColor(Color.WHITE)
                        setTitleVisible(false)
                        setMaxCount(10)
                        setImagePath(screenshotPath)
                    }.build(),
                    REQUEST_CODE_SCREENSHOT, ""
                )
            }
        }
    }

    // runs the given flow once the VIP check for this feature passes; by default opens the file selector
    private fun startImageFlow(
        type: String,
        requestCode: Int,
        value: String,
        process: () -> Unit = {
            docConvertService.startSelectFileActivity(
                this,
                FileDirs.getRootDir(),
                type,
                requestCode,
                true,
                10,
                docConvertService.getFormatSizeLimit(requestCode),
                value
            )
        }
    ) {
        // The feature name comes from both the type and the request code, so img2pdf and pdf2img
        // get separate names.
        val featureName = docConvertService.getConvertedFileName(type, requestCode)
        vipService.showVipDialog(context!!, featureName) {
            process.invoke()
        }
    }

    /**
     * Each request code is distinct, so onActivityResult can tell every flow apart; any code not
     * listed falls through to handleImportResult.
     */
    companion object {
        private const val REQUEST_CODE_USAGE_STATUS = 85
        private const val REQUEST_CODE_OVERLAY = 86
        private const val REQUEST_CODE_IMPORT_DOCX = 1001
        private const val REQUEST_CODE_IMPORT_PPTX = 1002
        private const val REQUEST_CODE_IMPORT_IMAGE = 1003
        private const val REQUEST_CODE_SCREENSHOT = 2000
    }
}
