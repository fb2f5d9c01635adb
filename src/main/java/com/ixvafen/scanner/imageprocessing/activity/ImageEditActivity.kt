/*
 * Lets the user review a batch of scanned page images before saving them as a document: swipe
 * between pages, crop, rotate, filter, adjust, or send them to OCR. Image paths arrive in the
 * intent. On first resume, any page without a copy in its origin folder gets one and is
 * auto-cropped, then given a default filter, and the pager is built. Each page's filter and
 * adjustment values live in its ImageData and are applied to a freshly decoded bitmap only for
 * display, until Done or OCR writes them into the file through saveCurrentImageData. Done moves
 * the files into a document folder, carries their crop corners along and opens the main screen.
 */
package com.ixvafen.scanner.imageprocessing.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scan.opencv.ImageEnhancementNative
import com.ixvafen.scanner.imageprocessing.R
import com.ixvafen.scanner.imageprocessing.view.AdjustPicView
import com.ixvafen.scanner.router.interfaces.ICameraService
import com.ixvafen.scanner.router.interfaces.IHomeService
import com.ixvafen.scanner.router.interfaces.IOcrService
import com.ixvafen.scanner.ui.FilterItemView
import com.ixvafen.scanner.ui.FilterRecyclerView
import com.ixvafen.scanner.ui.VipTabItemView
import com.google.gson.Gson
import com.me.pqpo.smartcropperlib.SmartCropper
import com.online.widget.NoScrollViewPager
import com.online.widget.PinchImageView
import com.online.widget.SuperButton

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelAndJoin
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import app.scanner.ui.EventTracker as AnalyticsUtils
import app.scanner.ui.AnimatorSetBuilder
import app.scanner.ui.Log2 as AppLogger
import app.scanner.ui.BaseActivity
import app.scanner.ui.BitmapUtils
import app.scanner.ui.DialogUtils as CommonDialogUtils
import app.scanner.ui.DensityUtils
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.FileUtils
import com.ixvafen.scanner.model.FilterItemData as FilterData
import app.scanner.ui.ImageData
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.ImageItemView
import app.scanner.ui.ImageQuality
import app.scanner.ui.ImageQualityChangeListener
import app.scanner.ui.BitmapUtils as ImageSizeUtils
import app.scanner.ui.TranslateProgressDialog as LoadingDialog
import app.scanner.ui.PrefUtils
import app.scanner.ui.BitmapUtils as SaveImage
import app.scanner.ui.TextFormatUtils
import app.scanner.ui.ToolItem
import app.scanner.ui.gone
import app.scanner.ui.invisible
import app.scanner.ui.showSafely
import app.scanner.ui.visible
import app.scanner.ui.BottomBean as VipBottomBean

/**
 * Registers the screen under this router path, so other modules can reach it through ARouter as
 * well as through start below.
 */
@Route(path = "/image_processing/ImageEditActivity")
open class ImageEditActivity : BaseActivity(), View.OnClickListener, VipTabItemView.VipItemClickListener {
    private lateinit var mBtnDone: SuperButton
    private lateinit var mIvBack: ImageView
    private lateinit var mIndicatorView: TextView
    private lateinit var mViewPager: NoScrollViewPager
    private lateinit var mAdjustPicView: AdjustPicView
    /**
     * When true, pages get delete buttons, back asks for confirmation and returns to the camera,
     * and rotation also updates the origin copy and its saved crop corners.
     */
    private var isFromCamera = true
    private var imageDataList: ArrayList<ImageData> = ArrayList()
    /**
     * Folder of an existing document to add pages to; an empty value means Done builds a new
     * document folder instead.
     */
    private var presentPath = ""
    /**
     * Raw scene string from the intent, passed on to the camera, OCR and document-path helpers;
     * scene below is the code derived from it, or from presentPath, and is used for analytics.
     */
    private var fromScene: String = ""
    private var scene: String = ""
    /**
     * Only in multi mode is the add button shown, letting the user return to the camera with the
     * current page list.
     */
    private var isMultiMode = false
    /**
     * Pulsing hint on the Done button; it stays non-null only while the guide animation runs, and
     * initViews will not start a second one while it is set.
     */
    private var tipAnimator: AnimatorSet? = null

    /**
     * A single progress dialog built on first use; loadImageList shows it while pages are
     * pre-processed.
     */
    private val commonDialog: Dialog by lazy { CommonDialogUtils.buildProgressDialog(this) }

    private val cameraService: ICameraService by lazy {
        ARouter.getInstance().navigation(ICameraService::class.java)
    }

    private val ocrService: IOcrService by lazy {
        ARouter.getInstance().navigation(IOcrService::class.java)
    }

    private val homeService: IHomeService by lazy {
        ARouter.getInstance().navigation(IHomeService::class.java)
    }

    /**
     * A pool of three threads for adjustment renders in initListener, kept apart from
     * Dispatchers.IO; onDestroy closes it.
     */
    var dispatcher: ExecutorCoroutineDispatcher = Executors.newFixedThreadPool(3).asCoroutineDispatcher()
    /**
     * Holds up to three adjustment render jobs, oldest first, so initListener can cancel the
     * earliest one.
     */
    var jobList = ArrayList<Job>(3)

    private val adapter = ImagePagerAdapter()

    /**
     * Keys are view ids; entries are filled lazily by findCachedView.
     */
    private var viewCache: HashMap<Int?, View?>? = null
    /**
     * Returns the view for an id, looking it up once and reusing it afterwards. A null lookup is
     * stored but gives no benefit, since a null entry leads to a fresh findViewById on the next
     * call.
     */
    open fun findCachedView(resId: Int): View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }
        var view = this.viewCache!![resId]
        if (view != null) {
            return view
        }
        view = findViewById(resId)
        this.viewCache!![resId] = view
        return view
    }

    /**
     * Builds one ImageItemView per page from imageDataList and remembers which page is on screen,
     * so rotate, filter and adjust actions can reach its image view directly.
     */
    inner class ImagePagerAdapter : PagerAdapter() {
        /**
         * Set only in setPrimaryItem; reading it before the pager has shown a page throws, because
         * it is lateinit.
         */
        lateinit var mCurrentImageView: PinchImageView
        lateinit var mCurrentView: ImageItemView

        private var isScrollEnabled = true

        override fun getCount(): Int {
            return imageDataList.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so deletions,
         * apply-to-all and crop results are redrawn from imageDataList.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        /**
         * ViewPager calls this for the page on screen, keeping mCurrentView and its inner
         * PinchImageView in step with the current item.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            mCurrentView = `object` as ImageItemView
            mCurrentImageView =
                mCurrentView.findViewById(R.id.image_item)
        }

        /**
         * Creates the page view: it first shows the raw file, then swaps in the filtered bitmap
         * once the background render finishes.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView =
                ImageItemView(this@ImageEditActivity)
            imageView.setItemClickListener(object :
                ImageItemView.ItemClickListener {
                override fun onDeleteClick(rootView: ImageItemView) {
                    CommonDialogUtils.showTitleConfirmDialog(
                        this@ImageEditActivity,
                        "",
                        getString(R.string.image_edit_delete_message),
                        getString(R.string.delete),
                        { dialog, _ ->
                            imageDataList.removeAt(mViewPager.currentItem)
                            adapter.notifyDataSetChanged()
                            // With no pages left the camera is reopened; this screen is not
                            // finished here.
                            if (imageDataList.isEmpty()) {
                                cameraService.startCameraActivity(this@ImageEditActivity, fromScene, presentPath, null)
                            } else {
                                // Posted so the indicator and filter thumbnails read currentItem
                                // only after the pager has settled on its new page.
                                mViewPager.post {
                                    updateIndicator()
                                    filterContainerRef.setItemImage(
                                        imageDataList[mViewPager.currentItem].path,
                                        imageDataList[mViewPager.currentItem].filterType
                                    )
                                }
                            }
                            AnalyticsUtils.onEvent(
                                "click",
                                "delete",
                                scene
                            )
                            dialog.dismiss()
                        },
                        getString(R.string.cancel)
                    ) { dialog, _ -> }
                }
            })
            setupItemView(imageView)
            val currentPath = imageDataList[position].path

            // The size is read from the file without waiting for the filtered decode below, so the
            // item can lay itself out at once.
            val image = ImageSizeUtils.getImageSize(currentPath)

            imageView.setImage(currentPath, image)

            // Show the page with its current filter applied
            lifecycleScope.launch(Dispatchers.IO) {
                val sourceBitmap = BitmapUtils.decodeFile(currentPath)
                if (sourceBitmap != null) {
                    val filterBitmap = getCurrentFilterBitmap(position, sourceBitmap)
                    withContext(Dispatchers.Main) {
                        imageView.findViewById<PinchImageView>(R.id.image_item).setImageBitmap(filterBitmap)
                    }
                }
            }

            // The two -1 values are MATCH_PARENT width and height, so the page fills the pager.
            container.addView(imageView, -1, -1)
            return imageView
        }

        fun setScrollEnabled(isScrollEnabled: Boolean) {
            this.isScrollEnabled = isScrollEnabled
        }

    }

    /**
     * A private alias that reads the same cached view as filterContainer.
     */
    private val filterContainerRef: FilterRecyclerView
        get() {
            return filterContainer
        }

    val filterContainer: FilterRecyclerView
        get() {
            return findCachedView(R.id.filterContainer) as FilterRecyclerView
        }
    val bottomBar: LinearLayout
        get() {
            return findCachedView(R.id.bottom_bar) as LinearLayout
        }
    private val applyToAllPages: CheckedTextView
        get() {
            return findCachedView(R.id.btn_apply_to_all_pages) as CheckedTextView
        }
    private val btnAdd: TextView
        get() {
            return findCachedView(R.id.btn_add) as TextView
        }

    /**
     * Fills the bottom bar with four tools whose type numbers route taps in onItemSelected: 13
     * crop, 14 rotate, 15 filter and 7 OCR. Each tool is tied to a view id that findViewById later
     * uses.
     */
    fun initBottomBar() {
        val toolItems = listOf(
            ToolItem(13, R.drawable.ic_crop_normal, getString(R.string.crop), false, viewId = R.id.iv_crop),
            ToolItem(14, R.drawable.img_processing_rotation, getString(R.string.processing_rotation), false, 0, viewId = R.id.iv_rotate),
            ToolItem(15, R.drawable.ic_filter, getString(R.string.filter), false, 0, viewId = R.id.iv_filter),
            ToolItem(7, R.drawable.ic_ocr, getString(R.string.bottom_bar_ocr), true, 2, "doc_ocr", "ocr", R.id.iv_ocr)
        )
        // Clearing the bar first keeps a repeated call from adding a second set of tools.
        bottomBar.removeAllViews()
        for (toolItem in toolItems) {
            val itemView = VipTabItemView(this)
            itemView.id = toolItem.viewId
            itemView.setData(toolItem)
            itemView.setClickListener(this)
            // A zero width with weight 1 splits the bar into equal columns.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.weight = 1.0f
            bottomBar.addView(itemView, params)
        }
        // Triggers the filter tool's own click handling, so the screen opens with that tool in its
        // tapped state.
        bottomBar.findViewById<View>(R.id.iv_filter).performClick()
    }

    /**
     * Reads the intent into imageDataList and the scene fields, and schedules per-page
     * pre-processing. It returns false and finishes the screen when no paths were passed, so
     * onCreate skips building the layout.
     */
    private fun loadImageList(): Boolean {
        val list = intent.getStringArrayListExtra("image_list")

        presentPath = intent.getStringExtra("present_path") ?: ""

        if (list == null || list.size == 0) {
            finish()
            return false
        }
        // -1 means no filter was chosen by the caller; a chosen filter is given to every page and
        // turns off the automatic choice below.
        val selFilter = intent.getIntExtra("KEY_SELECT_FILER", -1)
        list.forEach {
            ImageData(
                it
            ).apply {
                if (selFilter != -1) {
                    filterType = selFilter
                }
                imageDataList.add(this)
            }
        }

        // Runs only once the screen is resumed, so it comes after onCreate's initViews. The pager
        // adapter is attached only when this block finishes.
        lifecycleScope.launchWhenResumed {
            commonDialog.showSafely()
            withContext(Dispatchers.IO) {
                list.forEachIndexed { i, path ->
                    val originDir = File(path).parent + File.separator + "origin"
                    var originBitmap = BitmapUtils.decodeFile(path)
                    val originPath = originDir + File.separator + File(path).name
                    if (!File(originPath).exists()) {
                        FileUtils.copyToDir(File(path), originDir)
                        // The page is auto-cropped to its detected outline and written back over
                        // its own path; originBitmap then refers to the cropped image used for the
                        // check below.
                        val contours = SmartCropper.scan(originBitmap)
                        originBitmap = SmartCropper.crop(originBitmap, contours)
                        BitmapUtils.save(originBitmap, path)
                    }
                    // Without a caller-chosen filter, a page the native check does not classify as
                    // a document gets filter type 3; every other page keeps its default.
                    if (selFilter == -1 && originBitmap != null &&
                        !ImageEnhancementNative.getInstance().isDocImage(originBitmap)
                    ) {
                        imageDataList[i].filterType = 3
                    }
                }
                withContext(Dispatchers.Main) {
                    commonDialog.dismiss()
                    setupPager()
                    mViewPager.post {
                        filterContainerRef.setItemImage(
                            imageDataList[mViewPager.currentItem].path,
                            imageDataList[mViewPager.currentItem].filterType
                        )
                    }
                }
            }
        }

        if (intent.hasExtra("KEY_FROM_SCENE")) {
            fromScene = intent.getStringExtra("KEY_FROM_SCENE") ?: ""
        }

        // With an existing document, the scene code comes from that folder's stored attribute and
        // stays empty if none is found; otherwise it is mapped from the raw scene name.
        if (!TextUtils.isEmpty(presentPath)) {
            val sc = ImageFileHelper.getAttrCodeFromFile(presentPath)
            sc?.let {
                scene = it
            }
        } else {
            scene = ImageFileHelper.attrNameToCode(fromScene) ?: ""
        }
        isMultiMode = intent.getBooleanExtra("KEY_MULTI_MODE", false)
        isFromCamera = intent.getBooleanExtra("KEY_IS_FROM_CAMERA", true)
        return true
    }

    /**
     * Builds the filter strip from a 72 dp thumbnail of the first page; loadImageList guarantees
     * that page exists. If the thumbnail cannot be decoded, no filter items are set.
     */
    fun initFilterList() {
        val thumbnailBitmap =
            BitmapUtils.loadBitmap(imageDataList[0].path, DensityUtils.dp2px(72.0f), DensityUtils.dp2px(72.0f))

        thumbnailBitmap?.let { bitmap ->
            val filters = arrayListOf(
                FilterData(bitmap, 0),
                FilterData(bitmap, 1),
                FilterData(bitmap, 2, true),
                FilterData(bitmap, 3),
                FilterData(bitmap, 4),
                FilterData(bitmap, 5),
            )
            filterContainer.setItems(filters, object : FilterRecyclerView.ItemClickListener {
                // isNarrowCat separates the adjust entry from plain filters. Adjust hides the bar,
                // filters, apply-all, add and delete controls and locks swiping until
                // AdjustPicView reports type 3 or 4 in initListener.
                override fun onItemClick(position: Int, view: View, isNarrowCat: Boolean) {
                    if (!isNarrowCat) {
                        applyFilter(position)
                        updateAddVisibility()
                    } else {
                        bottomBar.invisible()
                        filterContainer.gone()
                        (findCachedView(R.id.adjust_pic_view) as AdjustPicView).visible()
                        applyToAllPages.gone()
                        btnAdd.gone()
                        adapter.mCurrentView.hideDeleteButton()
                        mViewPager.setNoScroll(true)

                        AnalyticsUtils.onEvent("click", "adjust", scene)
                    }
                }
            })
        }
    }

    /**
     * Must run after loadImageList, because the adjust view is given the scene code worked out
     * there.
     */
    fun bindListeners() {
        mBtnDone.setOnClickListener(this)
        mIvBack.setOnClickListener(this)
        applyToAllPages.setOnClickListener(this)
        mAdjustPicView.setFileSource(scene)
        btnAdd.setOnClickListener(this)
        initListener()
    }

    /**
     * Binds views and sets up the UI in order: indicator, add button, filter strip, bottom bar,
     * then listeners. The pager adapter is attached later, by setupPager.
     */
    open fun initViews() {
        mIvBack = findViewById(R.id.iv_back)
        mBtnDone = findViewById(R.id.btn_done)
        // The guide pulse runs only for the two camera-style scenes, only while the edit_guide
        // preference is still true, and never twice.
        if ((fromScene == getString(R.string.file_scan) || fromScene == getString(R.string.take_photo)) && PrefUtils.getBoolean(
                "edit_guide",
                true
            ) && tipAnimator == null
        ) {
            AnimatorSetBuilder.create().run {
                play(
                    ObjectAnimator.ofFloat(
                        mBtnDone, "ScaleX", 1.0f, 1.0f, 1.0f,
                        1.0f, 1.0f, 1.0f, 0.8f, 1.0f, 0.8f, 1.0f
                    )
                )
                setRepeatCount(ValueAnimator.INFINITE)
                setDuration(1640)
                playWith(
                    ObjectAnimator.ofFloat(
                        mBtnDone, "ScaleY", 1.0f, 1.0f, 1.0f,
                        1.0f, 1.0f, 1.0f, 0.8f, 1.0f, 0.8f, 1.0f
                    )
                )
                setRepeatCount(ValueAnimator.INFINITE)
                setDuration(1640)
                start()
            }.also {
                tipAnimator = it
            }
        }

        mIndicatorView = findViewById(R.id.indicator_view)
        mViewPager = findViewById(R.id.corp_view_pager)
        mIvBack = findViewById(R.id.iv_back)
        findViewById<View>(R.id.container)
        mAdjustPicView = findViewById(R.id.adjust_pic_view)

        updateIndicator()
        updateAddVisibility()
        initFilterList()
        initBottomBar()
        bindListeners()
    }

    /**
     * Attaches the adapter and page listener; it is called once, after pre-processing, because the
     * pages render from imageDataList.
     */
    private fun setupPager() {
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // State 1 is ViewPager's dragging state.
                if (state == 1) {
                    adapter.setScrollEnabled(false)
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }

            // Keeps the 1-based page fraction and the filter thumbnails in step with the page on
            // screen.
            override fun onPageSelected(position: Int) {
                mIndicatorView.text = TextFormatUtils.format(
                    getString(R.string.indicator_fraction, position + 1, imageDataList.size),
                    this@ImageEditActivity
                )
                filterContainerRef.setItemImage(
                    imageDataList[position].path, imageDataList[position].filterType
                )
            }
        })
        adapter.setScrollEnabled(true)
        mViewPager.adapter = adapter
        adapter.notifyDataSetChanged()
    }


    /**
     * Writes every page's filter and adjustments into its file on the IO thread, then hands all
     * paths and the already-open progress dialog to the OCR service.
     */
    private fun runOcr() {
        lifecycleScope.launch(Dispatchers.IO) {
            val loadingDialog = withContext(Dispatchers.Main) {
                LoadingDialog(this@ImageEditActivity, getString(R.string.bottom_bar_ocr)).apply {
                    showSafely()
                    setProgress(10.0)
                }
            }
            imageDataList.forEachIndexed { index, imageData ->
                saveCurrentImageData(index, imageData)
            }
            val sourcePath = imageDataList.map { it.path } as ArrayList<String>
            ocrService.runOcrTask(this@ImageEditActivity, sourcePath, fromScene, loadingDialog, false, "")
        }
        AnalyticsUtils.onEvent("click", "ocr", scene)
    }

    /**
     * Coming from the camera, quitting asks for confirmation, reopens the camera without a present
     * path and finishes. Otherwise it just finishes. The event is logged in both cases, even if
     * the dialog is later cancelled.
     */
    private fun onBackRequested() {
        if (isFromCamera) {
            CommonDialogUtils.showConfirmDialog(this, getString(R.string.image_process_back_tip),
                getString(R.string.quit),
                { dialog, _ ->
                    cameraService.startCameraActivity(this, fromScene, "", null)
                    finish()
                    dialog.dismiss()
                }, getString(R.string.cancel)
            ) { _, _ -> }
        } else {
            finish()
        }
        AnalyticsUtils.onEvent("click", "back", scene)
    }


    /**
     * Turns the displayed bitmap of the current page by 90 degrees and saves it over the page
     * file. For camera pages it also updates the origin copy in the background.
     */
    private fun rotateImage() {
        val imageView = adapter.mCurrentImageView
        val currentBitmap = BitmapUtils.drawableToBitmap(imageView.drawable)
        // Because the source is the drawable on screen, the current filter or adjustment is part
        // of what gets saved.
        val rotateBitmap = BitmapUtils.rotate(currentBitmap, 90)
        imageView.setImageBitmap(rotateBitmap)
        SaveImage.save(
            rotateBitmap,
            imageDataList[mViewPager.currentItem].path,
            Bitmap.CompressFormat.JPEG
        )
        if (isFromCamera) {
            lifecycleScope.launch(Dispatchers.IO) {
                val originPath =
                    ImageFileHelper.getOriginImagePath(imageDataList[mViewPager.currentItem].path)
                val originImage =
                    BitmapUtils.decodeFile(ImageFileHelper.getOriginImagePath(originPath))
                originImage?.let {
                    // Crop corners are stored per folder, so the first page's parent stands for
                    // the whole batch.
                    val path = File(imageDataList[0].path).parent
                    val contoursString = ImageFileHelper.getImageCropAttr(path)
                    if (!TextUtils.isEmpty(contoursString)) {
                        val jsonObject = JSONObject(contoursString)
                        val position = mViewPager.currentItem
                        val gson = Gson()
                        var quadrangleString: String
                        var contours: Array<Point>? = arrayOf()
                        if (contoursString != null) {
                            // Saved corners are looked up under the page's path, as the crop screens
                            // write them. An empty entry yields null, and nothing is rewritten.
                            quadrangleString = JSONObject(contoursString).optString(imageDataList[position].path)
                            contours = if (TextUtils.isEmpty(quadrangleString)) null else gson.fromJson(
                                quadrangleString,
                                Array<Point>::class.java)
                        }

                        // When saved corners exist, rotatePoints both remaps them and saves the
                        // turned origin image. When the folder has no crop data, the else branch
                        // turns and saves the origin image alone.
                        contours?.let {
                            jsonObject.put(
                                imageDataList[mViewPager.currentItem].path,
                                Gson().toJson(rotatePoints(originImage, originPath, it))
                            )
                            ImageFileHelper.saveImageCropAttr(path, jsonObject.toString())
                        }
                    } else {
                        val rotateOrigin = BitmapUtils.rotate(originImage, 90)
                        BitmapUtils.save(rotateOrigin, originPath)
                    }
                }
            }
        }
        AnalyticsUtils.onEvent("click", "rotate", scene)
    }

    // Maps the crop corners onto the image turned by 90 degrees and saves the turned image
    private fun rotatePoints(bitmap: Bitmap?, rotateSavePath: String, contours: Array<Point>): Array<Point> {
        if (bitmap != null) {
            val rotatePoints = arrayOfNulls<Point>(4)
            val rotateHeight = bitmap.height
            rotatePoints[0] = Point(rotateHeight - contours[3].y, contours[3].x)
            rotatePoints[1] = Point(rotateHeight - contours[0].y, contours[0].x)
            rotatePoints[2] = Point(rotateHeight - contours[1].y, contours[1].x)
            rotatePoints[3] = Point(rotateHeight - contours[2].y, contours[2].x)
            val rotateBitmap = BitmapUtils.rotate(bitmap, 90)
            BitmapUtils.save(rotateBitmap, rotateSavePath)
            return rotatePoints.mapNotNull { it }.toTypedArray()
        }

        return arrayOf()
    }

    /**
     * Bakes each page's edits into its file and moves it into cacheFolderPath, copying its origin
     * image and crop corners along. It returns false at the first page that can neither be moved
     * nor be found already in the target, leaving earlier pages moved.
     */
    suspend fun saveAndMoveImageList(cacheFolderPath: String): Boolean {
        FileUtils.createDir(cacheFolderPath)
        // Timestamps are staggered one second apart and end in the past, so files sort in page
        // order. For three pages, the start is now - 4000 ms and the pages get now - 3000, now -
        // 2000 and now - 1000.
        var mockLastModifyTime = System.currentTimeMillis() - ((imageDataList.size + 1) * 1000)
        imageDataList.forEachIndexed { index, imageData ->
            saveCurrentImageData(index, imageData)
            val preFile = File(imageData.path)
            val newFile = File(cacheFolderPath)

            if (ImageFileHelper.moveDocument(
                    preFile,
                    newFile,
                    this@ImageEditActivity
                ) || File(newFile, preFile.name).exists()
            ) {
                val originFolderPath = cacheFolderPath + File.separator + "origin"
                FileUtils.copyToDir(File(ImageFileHelper.getOriginImagePath(imageData.path)), originFolderPath)
                // The page's corners go with it, keyed by its path in the document.
                ImageFileHelper.getImageCropAttr(preFile.parent ?: "")?.let { JSONObject(it).optString(imageData.path) }
                    ?.takeIf { it.isNotEmpty() }?.let {
                        // The JSON written here holds only this page's corners, keyed by its new
                        // path inside the document folder.
                        ImageFileHelper.saveImageCropAttr(cacheFolderPath, JSONObject().put(File(newFile, preFile.name).path, it).toString())
                    }
                mockLastModifyTime += 1000
                val targetFile = File(File(cacheFolderPath), preFile.name)
                targetFile.setLastModified(mockLastModifyTime)
            } else {
                return false
            }
        }
        return true
    }

    /**
     * Decodes the page, applies its filter or adjustments through getCurrentFilterBitmap and
     * overwrites the file as JPEG; if decoding fails the file is left as it was.
     */
    suspend fun saveCurrentImageData(i: Int, imageData: ImageData) {
        val sourceBitmap = BitmapUtils.decodeFile(imageData.path)
        AppLogger.d("ImageEditActivity", "${"index:$i"}" + ",start," + sourceBitmap)
        sourceBitmap?.let {
            val bitmap = getCurrentFilterBitmap(i, sourceBitmap)
            SaveImage.save(bitmap, imageData.path, Bitmap.CompressFormat.JPEG)
        }
        AppLogger.d("ImageEditActivity", "${"index:$i"}" + ",end," + sourceBitmap)
    }

    /**
     * Only shows the apply-all toggle, and only for more than one page; hiding is left to the
     * filter tool toggle.
     */
    private fun updateApplyAllVisibility() {
        if (imageDataList.size > 1) {
            applyToAllPages.visible()
        }
    }

    fun getFileSource(): String {
        return scene
    }

    private fun updateAddVisibility() {
        if (this.isMultiMode) {
            btnAdd.visible()
        }
    }

    override fun getEventCategory(): String {
        return EventCategory.PHOTO_PROCESS_EVENT.value
    }

    private fun setupItemView(imageView: ImageItemView) {
        if (isFromCamera) {
            imageView.showDeleteButton()
        } else {
            imageView.hideDeleteButton()
        }
    }

    override fun getEventSource(): String {
        return EventSource.PHOTO_PROCESS.value
    }

    /**
     * A single page shows no fraction; otherwise it shows a 1-based position, for example 2/5 for
     * the second of five pages.
     */
    private fun updateIndicator() {
        if (imageDataList.size <= 1) {
            mIndicatorView.text = ""
        } else {
            mIndicatorView.text = TextFormatUtils.format(
                getString(R.string.indicator_fraction, mViewPager.currentItem + 1, imageDataList.size),
                this
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On this result the pages are rebuilt from their files and the filter thumbnails are
        // refreshed for the current page.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            adapter.setScrollEnabled(true)
            adapter.notifyDataSetChanged()
            filterContainerRef.setItemImage(
                imageDataList[mViewPager.currentItem].path, imageDataList[mViewPager.currentItem].filterType
            )
        }
    }

    override fun onBackPressed() {
        onBackRequested()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> onBackRequested()
            R.id.btn_done -> onDoneClick()
            R.id.btn_add -> {
                val sourcePath = imageDataList.map { it.path } as ArrayList<String>
                cameraService.startCameraActivity(this, fromScene, presentPath, sourcePath)
                AnalyticsUtils.onEvent("click", "add", scene)
            }
            // The toggle flips first; only the checked state copies the current page's filter to
            // every page, and unchecking leaves pages as they are.
            R.id.btn_apply_to_all_pages -> {
                applyToAllPages.isChecked = !applyToAllPages.isChecked
                val imageData = imageDataList[mViewPager.currentItem]
                applyFilterToAllPages(imageData.filterType)
                AnalyticsUtils.onEventWithLabel(
                    "click", "apply_all",
                    if (applyToAllPages.isChecked) "apply_all_on" else "apply_all_off",
                    scene
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no images were passed, the screen is already finishing and no layout is set.
        if (!loadImageList()) {
            return
        }
        setContentView(R.layout.activity_image_edit)
        initViews()
        // BaseActivity.onCreate registers it, so finishAll closes this screen after saving.
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the cropper's resources and shuts down the three-thread pool; jobs still queued on
        // it can no longer start.
        SmartCropper.release()
        dispatcher.close()
    }

    /**
     * Input that is not a ToolItem is ignored; the tool's type number selects the action.
     */
    override fun onItemSelected(bottomBean: VipBottomBean?) {
        val toolItemData = bottomBean as? ToolItem
        if (toolItemData == null) {
            return
        }
        when (toolItemData.type) {
            13 -> {
                // Opens the crop screen with every page path and the current index.
                SimpleImageCropActivity.start(
                    this,
                    imageDataList.map { it.path } as ArrayList<String>,
                    fromScene,
                    mViewPager.currentItem
                )
                AnalyticsUtils.onEvent("click", "crop", scene)
            }

            14 -> {
                rotateImage()
            }

            15 -> {
                val filterIcon = findViewById<View>(toolItemData.viewId)
                // The filter tool works as a toggle: selected shows the strip and apply-all,
                // unselected hides both.
                filterIcon.isSelected = !filterIcon.isSelected
                if (filterIcon.isSelected) {
                    filterContainer.visible()
                    updateApplyAllVisibility()
                } else {
                    filterContainer.gone()
                    applyToAllPages.gone()
                }
            }

            7 -> {
                runOcr()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping ends the pulse but leaves the edit_guide preference set, so the guide shows
        // again the next time this screen is created; only Done turns it off for good.
        tipAnimator?.run {
            end()
            tipAnimator = null
        }
    }

    /**
     * Does nothing unless apply-all is checked; the rebuilt pages then render with the new filter
     * type.
     */
    fun applyFilterToAllPages(index: Int) {
        if (applyToAllPages.isChecked) {
            imageDataList.forEach { imageData ->
                imageData.filterType = index
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Ends the guide for good, checks storage, then saves on the IO thread. The progress dialog is
     * built on the main thread first.
     */
    private fun onDoneClick() {
        tipAnimator?.run {
            end()
            tipAnimator = null
            PrefUtils.putBoolean("edit_guide", false)
        }
        AnalyticsUtils.onEvent("click", "complete", scene)

        if
        (!ImageFileHelper.checkStorageWithToast(this)) {
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            val saveStatuDialog = withContext(Dispatchers.Main) {
                CommonDialogUtils.buildProgressDialog(this@ImageEditActivity).apply {
                    show()
                }
            }
            // An existing document receives the pages in its own folder; on success, every screen
            // registered with BaseActivity is finished after the main screen is opened.
            if (!TextUtils.isEmpty(presentPath)) {
                if (saveAndMoveImageList(presentPath)) {
                    withContext(Dispatchers.Main) {
                        saveStatuDialog.dismiss()
                        homeService.startMainActivity(this@ImageEditActivity, presentPath, EventSource.PHOTO_PROCESS.value)
                        BaseActivity.finishAll()
                        FileUtils.refreshFileList(this@ImageEditActivity)
                    }
                } else {
                    saveStatuDialog.dismiss()
                }
            } else {
                // A lone guide sample page goes to a fixed document name, the four generic scenes
                // to a default path, and any other scene to a path named after it.
                val destPath =
                    if (imageDataList.size == 1 && imageDataList[0].path.contains(getString(R.string.guide_source_file_name))) {
                        ImageFileHelper.buildDocumentPath("\u6a21\u62df\u626b\u63cf\u6587\u6863")
                    } else if (fromScene == getString(R.string.file_scan) || fromScene == getString(R.string.take_photo) || fromScene == getString(
                            R.string.others
                        )
                        || fromScene == getString(R.string.global_screenshot)
                    ) {
                        ImageFileHelper.buildDocumentPath()
                    } else {
                        ImageFileHelper.buildDocumentPath(fromScene)
                    }

                if (!saveAndMoveImageList(destPath)) {
                    saveStatuDialog.dismiss()
                } else {
                    FileUtils.recordFolderSource(destPath, fromScene)
                    FileUtils.refreshFileList(this@ImageEditActivity)
                    withContext(Dispatchers.Main) {
                        saveStatuDialog.dismiss()
                        homeService.startMainActivity(this@ImageEditActivity, destPath, EventSource.PHOTO_PROCESS.value)
                        BaseActivity.finishAll()
                    }
                }
            }
        }
    }

    /**
     * Applies a filter by index to the current page, and to every page when apply-all is checked.
     * The view and position are captured before the render, so a swipe meanwhile cannot redirect
     * it. filterType is stored only after the render succeeds.
     */
    private fun applyFilter(index: Int) {
        applyFilterToAllPages(index)
        var currentImageView = adapter.mCurrentImageView
        val currentPosition = mViewPager.currentItem
        val currentPath = imageDataList[currentPosition].path
        lifecycleScope.launch(Dispatchers.IO) {
            val sourceBitmap = BitmapUtils.decodeFile(currentPath)
            if (sourceBitmap != null) {
                val filterBitmap = FilterItemView.getFilterImagePair(this@ImageEditActivity, index, sourceBitmap).first
                withContext(Dispatchers.Main) {
                    imageDataList[currentPosition].filterType = index
                    currentImageView.setImageBitmap(filterBitmap)
                }
            }
        }
        AnalyticsUtils.onEventWithLabel(
            "click",
            "filter",
            (index + 1).toString(),
            scene
        )
    }

    /**
     * Adjusted pages get the filter plus brightness, contrast and sharpening (mode 2); other pages
     * get the filter alone.
     */
    private suspend fun getCurrentFilterBitmap(i: Int, sourceBitmap: Bitmap): Bitmap {
        val imageData = imageDataList[i]
        return if (imageData.isAdjusted) {
            getFilterAndEditBitmap(imageData, sourceBitmap, 2)
        } else FilterItemView.getFilterImagePair(
            this, imageData.filterType, sourceBitmap
        ).first

    }

    /**
     * Always applies the page's filter first, then adds adjustments by mode: 0 brightness and
     * contrast only, 1 sharpening only, 3 nothing more, and any other value both in turn.
     * Sharpness is scaled by 1/20, so a value of 10 passes 0.5.
     */
    private suspend fun getFilterAndEditBitmap(
        imageData: ImageData,
        sourceBitmap: Bitmap,
        clickIndex: Int
    ): Bitmap {
        var filterBitmap =
            FilterItemView.getFilterImagePair(
                this, imageData.filterType, sourceBitmap
            ).first
        when (clickIndex) {
            0 -> filterBitmap = ImageEnhancementNative.getInstance()
                .adjustBrightnessContrast(
                    filterBitmap,
                    sourceBitmap,
                    imageData.brightness,
                    imageData.contrast
                )
            1 -> filterBitmap = ImageEnhancementNative.getInstance()
                .sharpen(filterBitmap, sourceBitmap, imageData.sharpness / 20.0f)
            3 -> {
            }
            else -> {
                val adjustedBitmap = ImageEnhancementNative.getInstance()
                    .adjustBrightnessContrast(
                        filterBitmap,
                        sourceBitmap,
                        imageData.brightness,
                        imageData.contrast
                    )
                filterBitmap = ImageEnhancementNative.getInstance()
                    .sharpen(adjustedBitmap, sourceBitmap, imageData.sharpness / 20.0f)
            }
        }
        return filterBitmap
    }

    /**
     * Each slider change stores the values on the current page and renders them on the
     * three-thread dispatcher, up to three renders at a time. Types 3 and 4 also leave adjust mode
     * and unlock swiping.
     */
    private fun initListener() {
        mAdjustPicView.setImageQualityChangeListener(object : ImageQualityChangeListener {
            override fun onQualityChanged(qualityData: ImageQuality, type: Int) {
                if (type == 3 || type == 4) {
                    bottomBar.visible()
                    filterContainer.visible()
                    updateApplyAllVisibility()
                    updateAddVisibility()
                    setupItemView(adapter.mCurrentView)
                    mViewPager.setNoScroll(false)
                }
                lifecycleScope.launch {
                    //最多保留3个任务，超出时取消最早的任务
                    val oldJob = if (jobList.size >= 3) jobList.removeAt(0) else null
                    oldJob?.cancelAndJoin()
                    val job = lifecycleScope.launch(dispatcher) {
                        val imageData = imageDataList[mViewPager.currentItem]
                        imageData.brightness = qualityData.brightness
                        imageData.contrast = qualityData.contrast
                        imageData.sharpness = qualityData.clarity
                        imageData.isAdjusted = qualityData.isModified
                        val bitmap = BitmapUtils.decodeFile(imageData.path)
                            ?: return@launch
                        var qualityBitmap = getFilterAndEditBitmap(imageData, bitmap, type)
                        withContext(Dispatchers.Main) {
                            adapter.mCurrentImageView.setImageBitmap(qualityBitmap)
                        }
                    }
                    jobList.add(job)
                }
            }
        })
    }

    /**
     * Builds the intent that loadImageList reads; the filter extra is added only when a filter was
     * chosen, matching its -1 default there.
     */
    companion object {
        fun start(
            context: Context,
            imageList: ArrayList<String>,
            presentPath: String,
            scene: String,
            isMultiMode: Boolean = false,
            isFromCamera: Boolean = true,
            selectFilter: Int = -1
        ) {
            val intent = Intent(context, ImageEditActivity::class.java)
            intent.putStringArrayListExtra("image_list", imageList)
            intent.putExtra("present_path", presentPath)
            intent.putExtra("KEY_FROM_SCENE", scene)
            intent.putExtra("KEY_MULTI_MODE", isMultiMode)
            intent.putExtra("KEY_IS_FROM_CAMERA", isFromCamera)
            if (selectFilter != -1) {
                intent.putExtra("KEY_SELECT_FILER", selectFilter)
            }
            context.startActivity(intent)
        }
    }

}
