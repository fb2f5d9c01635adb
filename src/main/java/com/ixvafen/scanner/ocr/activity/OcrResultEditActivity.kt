/*
 * Shows a list of OCR results as a swipeable pager of page images above one shared text editor,
 * where each page's recognized text can be edited, reformatted, copied, exported, translated or
 * saved. The launcher packs the result list, a root folder and a scene into the intent, and
 * onCreate reads them, wires views and listeners, then shows page 0. Changing pages reloads the
 * editor from the selected OcrResultData, and a TextWatcher guarded by textWatchEnabled writes
 * user edits back to the current item and persists them. Saving runs on the IO dispatcher, moves
 * each image and writes its text into rootPath, then opens the home screen and calls
 * BaseActivity.finishAll().
 */
package com.ixvafen.scanner.ocr.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IHomeService
import com.ixvafen.scanner.router.interfaces.ITranslateService
import com.ixvafen.scanner.router.interfaces.IVipService
import com.ixvafen.scanner.ui.VipTabItemView
import com.ixvafen.scanner.ui.VipTagView
import com.online.widget.PinchImageView
import com.online.widget.ResizeView
import com.online.widget.SuperButton
import common.ActivityUtils
import app.scanner.ui.BaseActivity
import app.scanner.ui.ClipboardUtils
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.FileUtils
import app.scanner.ui.ImageLoader
import app.scanner.ui.BitmapUtils as ImageSizeUtils
import app.scanner.ui.OcrExportDialog
import common.OcrResultData
import common.R
import app.scanner.ui.TranslateProgressDialog as SavingDialog
import app.scanner.ui.ToastUtils
import app.scanner.ui.VipQuota
import app.scanner.ui.ViewVisibilityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Registers itself as the one click listener for every button in bindListeners, and onClick
 * dispatches by view id.
 */
class OcrResultEditActivity : BaseActivity(), View.OnClickListener {

    /**
     * Replaced in readIntent. It is always indexed by the ViewPager's current item, so list
     * positions and pager positions must stay aligned; ImageAdapter also takes its page count from
     * this list.
     */
    private var ocrResultList = ArrayList<OcrResultData>()

    private lateinit var ocrResultEdit: EditText
    private lateinit var indicatorView: TextView
    private lateinit var tvOcrTypesetting: VipTabItemView
    private lateinit var tvOcrCopy: TextView
    private lateinit var tvOcrExport: TextView
    private lateinit var tvOcrFullScreen: TextView
    private lateinit var mTitle: TextView
    private lateinit var ocrResultViewPager: ViewPager
    private lateinit var groupProofMode: Group
    private lateinit var ivBack: ImageView

    private lateinit var btnTranslation: SuperButton
    private lateinit var transVipTag: VipTagView

    /**
     * Built on the first export and reused after that. Only fileName is refreshed before each
     * show, so the list and typesetting flag it holds are the ones passed on the first call.
     */
    private var directoryDialog: OcrExportDialog? = null
    /**
     * True while the proofreading group is hidden; back presses then leave this mode instead of
     * closing the screen.
     */
    private var isFullScreen = false
    /**
     * Target folder for save and export. When it is empty, save builds a timestamped path, and the
     * export listener replaces it with the exported root.
     */
    private var rootPath = ""
    private var eventPage = ""
    /**
     * One-shot guard. Code that sets text clears it so the watcher skips the change that setText
     * fires, and the watcher sets it back to true after every change. For example, showPage sets
     * it to false, setText triggers one onTextChanged that is not written back, and the next
     * keystroke is stored again.
     */
    private var textWatchEnabled = true

    /**
     * Resolved through its ARouter path on the first getVipService call and cast to IVipService;
     * the translate service below is resolved the same way.
     */
    private val vipLazy = lazy { ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService }
    private val translateLazy = lazy { ARouter.getInstance().build("/translate/TranslateService").navigation() as ITranslateService }
    private val imageAdapter = ImageAdapter()
    private var fromScene = ""

    companion object Launcher {
        /**
         * The keys must match those read in readIntent. rootPath and scene must be present,
         * because readIntent dereferences both with !!.
         */
        fun start(context: Context, ocrResultList: ArrayList<OcrResultData>, rootPath: String, scene: String ) {
            val intent = Intent(context, OcrResultEditActivity::class.java)
                .putExtra("ocr_result", ocrResultList)
                .putExtra("root_path", rootPath).putExtra("KEY_FROM_SCENE", scene)
            context.startActivity(intent)
        }
    }

    private fun getTranslateService(): ITranslateService {
        return translateLazy.value
    }

    private fun getVipService(): IVipService = vipLazy.value

    override fun getPageId(): String = eventPage

    override fun getEventCategory(): String = EventCategory.OCR_EVENT.value

    override fun getEventSource(): String = EventSource.OCR.value

    /**
     * Flips the checkbox, stores the new flag on the current item, and swaps the editor between
     * formatted and raw text. The watcher is disabled first, so the swapped-in text is not saved
     * back over the item's text.
     */
    private fun toggleTypesetting() {
        EventTracker.track("click", "auto_nest", eventPage)
        tvOcrTypesetting.checked = !tvOcrTypesetting.checked
        val od = ocrResultList[ocrResultViewPager.currentItem]
        textWatchEnabled = false
        od.isTypesetting = tvOcrTypesetting.checked
        if (tvOcrTypesetting.checked) {
            ocrResultEdit.setText(od.formattedText)
        } else {
            ocrResultEdit.setText(od.rawText)
        }
    }

    /**
     * In full-screen mode the title becomes "%s(%s)" with the indicator text. String.format takes
     * that text as a plain string, so the indicator's HTML styling is dropped.
     */
    private fun updateFullScreenMode() {
        if (isFullScreen) {
            tvOcrFullScreen.setText(R.string.proofreading)
            tvOcrFullScreen.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ocr_result_proofreading, 0, 0)
            groupProofMode.visibility = View.GONE
            mTitle.text = String.format("%s(%s)", getString(R.string.ocr), indicatorView.text)
        } else {
            tvOcrFullScreen.setText(R.string.ocr_full_screen)
            tvOcrFullScreen.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.orc_result_icon_full_screen, 0, 0)
            groupProofMode.visibility = View.VISIBLE
            mTitle.text = getString(R.string.ocr)
        }
    }

    /**
     * Handles the toolbar back icon, following the same rule as onBackPressed.
     */
    private fun handleBackPress() {
        if (isFullScreen) toggleProofMode() else finish()
    }

    /**
     * Must run after readIntent, because the adapter count and the "1 of n" indicator both read
     * ocrResultList.size.
     */
    private fun initViews() {
        ocrResultEdit = findViewById(R.id.ocr_result_edit)
        indicatorView = findViewById(R.id.indicator_view)
        tvOcrTypesetting = findViewById(R.id.ic_ocr_typesetting)
        tvOcrCopy = findViewById(R.id.tv_ocr_copy)
        tvOcrExport = findViewById(R.id.tv_ocr_export)
        tvOcrFullScreen = findViewById(R.id.tv_ocr_full_screen)
        mTitle = findViewById(R.id.title)
        findViewById<TextView>(R.id.ocr_result_tip)
        findViewById<View>(R.id.divider)
        ocrResultViewPager = findViewById(R.id.ocr_result_view_pager)
        groupProofMode = findViewById(R.id.group_proof_mode)
        ivBack = findViewById(R.id.iv_back)
        ocrResultViewPager.adapter = imageAdapter
        imageAdapter.notifyDataSetChanged()
        // Starts at page 1. With three results, the fraction string gets 1 and 3.
        indicatorView.text = Html.fromHtml(getString(R.string.indicator_fraction, 1, ocrResultList.size))

        btnTranslation = findViewById(R.id.btn_translation)
        transVipTag = findViewById(R.id.iv_vip)
        
        // 观察 VIP 状态
        getVipService().getVipStatusLiveData().observe(this) { isVip ->
            if (isVip) {
                // VIP users get no badge; for everyone else the badge shows the remaining
                // translation count and the result of VipQuota.isUnderLimit("trans").
                transVipTag.setVisibility(View.INVISIBLE)
            } else {
                transVipTag.setVisibility(View.VISIBLE)
                // 获取翻译次数
                val remainingCount = VipQuota.getTranslationCount()
                transVipTag.updateBadge(remainingCount, VipQuota.isUnderLimit("trans"))
            }
        }

    }

    override fun onBackPressed() {
        if (isFullScreen) toggleProofMode() else super.onBackPressed()
    }


    /**
     * Save, copy and export each pass their action as the callback to showVipDialog, together with
     * a feature key. Typesetting, full screen and back run directly.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_save -> {
                EventTracker.track("click", "save", eventPage)
                getVipService().showVipDialog(this@OcrResultEditActivity, "ocr_save") {
                    save()
                }
            }
            R.id.tv_ocr_copy -> {
                EventTracker.track("click", "copy", eventPage)
                getVipService().showVipDialog(this@OcrResultEditActivity, "ocr_copy") {
                    copyText()
                }
            }
            R.id.tv_ocr_export -> {
                EventTracker.track("click", "export", eventPage)
                getVipService().showVipDialog(this@OcrResultEditActivity, "ocr_export") {
                    showDirectoryDialog()
                }
            }
            R.id.ic_ocr_typesetting -> toggleTypesetting()
            R.id.tv_ocr_full_screen -> toggleProofMode()
            R.id.iv_back -> handleBackPress()

            R.id.btn_translation -> {
                EventTracker.track("click", "interpret", eventPage)
                // The badge is refreshed from VipQuota before the decision, so it matches the
                // values used below.
                val remainingCount = VipQuota.getTranslationCount()
                val limitReached = VipQuota.isUnderLimit("trans")
                transVipTag.updateBadge(remainingCount, limitReached)

                // Translates right away and consumes one "trans" quota when the count is positive
                // or isUnderLimit is true. For example, a count of 0 with isUnderLimit false
                // routes through the VIP dialog instead, and no quota is consumed on that path.
                if (remainingCount > 0 || limitReached) {
                    VipQuota.consumeQuota("trans")
                    translate()
                } else {
                    getVipService().showVipDialog(this@OcrResultEditActivity, "interpret") {
                        lifecycleScope.launch {
                            translate()
                        }
                    }
                }
            }
        }
    }

    /**
     * The order matters. The list is read before the views use its size, and the watcher is bound
     * before showPage(0) clears textWatchEnabled. Bound any later, the flag would stay false and
     * the user's first edit would be skipped. The isNotEmpty check keeps showPage from indexing an
     * empty list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ocr_result)
        readIntent()
        initViews()
        bindListeners()
        if ( ocrResultList .isNotEmpty()) showPage( 0)
        BaseActivity.add(this)
        ActivityUtils.clearCache(this@OcrResultEditActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Tracked as "full" when entering full-screen mode and "check" when returning to proofreading.
     */
    private fun toggleProofMode() {
        isFullScreen = !isFullScreen
        EventTracker.track("click", if (isFullScreen) "full" else "check", eventPage)
        updateFullScreenMode()
    }

    private fun copyText() {
        ClipboardUtils.copy(ocrResultEdit.text.toString())
        ToastUtils.show(this, getString(R.string.has_copy_tips),0)
    }

    /**
     * An empty result list only shows a toast; otherwise the cached dialog gets the current
     * rootPath as its file name before showing.
     */
    private fun showDirectoryDialog() {
        if (ocrResultList.isEmpty()) {
            ToastUtils.show(this, getString(R.string.recognize_nothing), Toast.LENGTH_SHORT)
        } else {
            if (directoryDialog == null) {
                directoryDialog = OcrExportDialog(this, ocrResultList, tvOcrTypesetting.checked, fromScene)
                directoryDialog?.setOnExportListener(object : OcrExportDialog.OnExportListener {
                    override fun onExported(root: String) {
                        rootPath = root
                    }
                })
            }
            directoryDialog?.fileName = rootPath
            directoryDialog?.show()
        }
    }

    /**
     * The casts and !! throw if the extras are missing or have the wrong type. eventPage comes
     * from the rootPath file attribute when no scene is given, keeping "" if that lookup returns
     * null; otherwise it is mapped from the scene name.
     */
    private fun readIntent() {
        ocrResultList = intent.getSerializableExtra("ocr_result") as ArrayList<OcrResultData>
        rootPath = intent.getStringExtra("root_path")!!
        TextUtils.isEmpty(rootPath)
        fromScene = intent.getStringExtra("KEY_FROM_SCENE")!!
        if (TextUtils.isEmpty(fromScene)){
            eventPage = ImageFileHelper.getAttrCodeFromFile(rootPath) ?: eventPage
        } else {
            eventPage = ImageFileHelper.attrNameToCode(fromScene)
        }
    }

    private fun bindListeners() {
        findViewById<SuperButton>(R.id.btn_save).setOnClickListener(this)
        tvOcrCopy.setOnClickListener(this)
        tvOcrExport.setOnClickListener(this)
        tvOcrTypesetting.setOnClickListener(this)
        tvOcrFullScreen.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        btnTranslation.setOnClickListener(this)

        ocrResultViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                indicatorView.text = Html.fromHtml(getString(R.string.indicator_fraction, position + 1, ocrResultList.size))
                showPage(position)
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Each change typed by the user is stored on the current item and persisted at once, so
        // every keystroke triggers a persist and an "edit" event.
        ocrResultEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (textWatchEnabled) {
                    ocrResultList[ocrResultViewPager.currentItem].setText(sequence.toString())
                    ocrResultList[ocrResultViewPager.currentItem].persist()
                    EventTracker.track("click", "edit", eventPage)
                }
                textWatchEnabled = true
            }
            override fun afterTextChanged(editable: Editable?) {}
        })

        // Hides the bottom tabs while the soft keyboard is open and restores them when it closes.
        findViewById<ResizeView>(R.id.resize_View).setOnKeyboardListener(object : ResizeView.OnKeyboardListener {
            override fun onKeyboardShow() {
                setBottomTabsVisibility(View.GONE)
            }

            override fun onKeyboardHide() {
                setBottomTabsVisibility(View.VISIBLE)
            }
        })
    }

    /**
     * Stops early if the storage check fails. The rest runs in an IO coroutine tied to the
     * activity lifecycle, switching to Main for every UI step.
     */
    private fun save() {
        if (!ImageFileHelper.checkStorageWithToast(this@OcrResultEditActivity)) {
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            // Lazy, so the dialog is first built and shown inside the Main block below rather than
            // on the IO thread.
            val progressDialog = lazy {
                SavingDialog(this@OcrResultEditActivity, getString(R.string.saving)).apply { show() }
            }
            withContext(Dispatchers.Main) {
                ViewVisibilityUtils.showDialog(progressDialog.value)
            }

            // Assigned from the IO coroutine; later steps and the home navigation use this value.
            if (TextUtils.isEmpty(rootPath)) rootPath = ImageFileHelper.buildTimestampedPath(getString(R.string.ocr))
            val imageList = ArrayList<String>()
            FileUtils.ensureDirectory(rootPath)
            // Timestamps are spread so files sort in list order and stay in the past. With 3
            // items, the base is now minus 4000 ms, and the images get now minus 3000, 2000 and
            // 1000 ms.
            val time = System.currentTimeMillis() - (ocrResultList.size + 1) * 1000
            var index = time

            for (item in ocrResultList) {
                withContext(Dispatchers.Main) {
                    // Integer step per item: with 3 items each adds 33, so the bar reaches 99
                    // before the dialog is cancelled.
                    progressDialog.value.setProgress(progressDialog.value.currentProgress() + 100 / ocrResultList.size)
                }

                val image = File(item.imagePath)
                // The text file shares the image's base name, so page.jpg pairs with page.txt in
                // rootPath.
                val txtFilePath = rootPath + File.separator + image.nameWithoutExtension + ".txt"
                ImageFileHelper.moveDocument(image, File(rootPath), this@OcrResultEditActivity)

                imageList.add(rootPath + File.separator + image.name)
                // Writes the formatted or the raw text, following each item's own typesetting
                // flag.
                FileUtils.writeText(File(txtFilePath), if (item.isTypesetting) item.formattedText else item.rawText)

                // When FileUtils.getFirstName finds nothing for rootPath, a file named by the ocr
                // string is created there.
                if (TextUtils.isEmpty(FileUtils.getFirstName(rootPath))){
                    FileUtils.createFile(rootPath, getString(R.string.ocr))
                }
                // The source image found through getOriginImagePath is copied into an "origin"
                // subfolder of rootPath.
                FileUtils.copyToDir(File(ImageFileHelper.getOriginImagePath(item.imagePath)), "$rootPath${File.separator}origin")
                index += +1000
                // Applied to the moved copy in rootPath, using the timestamp advanced above.
                File(File(rootPath), image.name).setLastModified(index)
            }

            FileUtils.deleteTempFiles(this@OcrResultEditActivity)

            // Cancels progress, finishes this screen, opens the home page at rootPath, and then
            // calls finishAll.
            withContext(Dispatchers.Main) {
                progressDialog.value.cancel()
                finish()
                // 跳转到主页
                val homeService = ARouter.getInstance().build("/home_page/HomeService").navigation() as IHomeService
                homeService.startMainActivity(this@OcrResultEditActivity, rootPath, EventSource.OCR.value)
                BaseActivity.finishAll()
            }
        }
    }

    /**
     * Posted through a view's queue, so the change runs after the current keyboard callback
     * returns.
     */
    private fun setBottomTabsVisibility(visibility: Int) {
        tvOcrTypesetting.post {
            findViewById<Group>(R.id.bottom_tabs).visibility = visibility
        }
    }

    /**
     * Syncs the checkbox to the item's own flag and loads the matching text with the watcher
     * muted. Empty text shows the "recognize nothing" hint; otherwise the cursor goes to the end,
     * so a 12-character text gets selection 12.
     */
    private fun showPage(position: Int) {
        val od = ocrResultList[position]
        val content = if (od.isTypesetting) od.formattedText else od.rawText

        tvOcrTypesetting.checked = od.isTypesetting
        textWatchEnabled = false

        if (TextUtils.isEmpty(content)) {
            ocrResultEdit.hint = getString(R.string.recognize_nothing)
            ocrResultEdit.setText("")
        } else {
            ocrResultEdit.setText(content)
            ocrResultEdit.setSelection(content.length)
        }
    }

    /**
     * Always sends the current page's raw text, whatever the typesetting state. Empty text only
     * shows a toast; otherwise the service runs on IO with that page's image path, rootPath and
     * fromScene.
     */
    private fun translate() {
        val content = ocrResultList[ocrResultViewPager.currentItem].rawText
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, getString(R.string.trans_src_empty_tips), 0)
        } else {
            lifecycleScope.launch(Dispatchers.IO) {
                getTranslateService().runOcrTranslateTask(this@OcrResultEditActivity, ocrResultList[ocrResultViewPager.currentItem].imagePath,rootPath,null, fromScene,true, content)
            }
        }
    }

    /**
     * One page per result. The inflated view itself is the page key, which is why isViewFromObject
     * compares by identity.
     */
    inner class ImageAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return ocrResultList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * The bitmap is decoded on IO at the size reported for the file, then set on Main. The
         * coroutine belongs to the activity's lifecycle scope, not to the page.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(this@OcrResultEditActivity).inflate(R.layout.ocr_image_item, null)
            val pinchImage = view.findViewById<PinchImageView>(R.id.item_pinch_image)

            val imagePath = ocrResultList[position].imagePath
            lifecycleScope.launch(Dispatchers.IO) {
                val imageSize = ImageSizeUtils.getImageSize(imagePath)
                val bitmap = ImageLoader.loadBitmap(container.context, imagePath, imageSize[0], imageSize[1])
                withContext(Dispatchers.Main) {
                    pinchImage.setImageBitmap(bitmap)
                }
            }

            container.addView(view)
            return view
        }

        /**
         * Removes the view that instantiateItem returned as this page's key.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            container.findViewById<PinchImageView>(R.id.item_pinch_image)
        }
    }

}
