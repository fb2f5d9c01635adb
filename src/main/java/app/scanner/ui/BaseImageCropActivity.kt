/*
 * Lets the user adjust a four-corner crop for each photo in a list of paths, one page per photo in
 * a view pager, then crops, compresses and saves the photos and hands them on to the next step
 * chosen by the scene. onCreate runs initData first: it reads the paths, restores corners saved
 * earlier for the folder, builds one ImageCropData per usable path and copies each photo into an
 * origin folder beside it. Only then does initViews build the pager. imageList and imageDataList
 * stay index-aligned and are shared by the adapter, rotation, the auto-crop toggle and submitCrop.
 * submitCrop writes the crops over the listed files, stores the corners back for the folder and
 * then routes to a result, OCR, translation, the editor or form conversion.
 */
package app.scanner.ui

import android.animation.AnimatorSet
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.ixvafen.scanner.imageprocessing.activity.ImageEditActivity
import com.ixvafen.scanner.model.FileBean
import com.ixvafen.scanner.router.interfaces.ICameraService
import com.ixvafen.scanner.router.interfaces.IDocConvertService
import com.ixvafen.scanner.router.interfaces.IOcrService
import com.ixvafen.scanner.router.interfaces.ITranslateService
import com.me.pqpo.smartcropperlib.SmartCropper
import com.me.pqpo.smartcropperlib.view.CropImageView
import com.online.widget.viewpager.FixedSpeedViewPager

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson as qo0
import androidx.viewpager.widget.PagerAdapter as BasePagerAdapter
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.EventCategory as EventName
import app.scanner.ui.EventSource as PageKey
import app.scanner.ui.TranslateProgressDialog as CropProgressView

/**
 * Subclasses supply the layout's recognise toggle through getRecognizeView and call
 * toggleAutoCrop, rotateImage and submitCrop from their own controls; only the back button is
 * handled by onClick here.
 */
abstract class BaseImageCropActivity : BaseActivity(), View.OnClickListener {

    /**
     * Loading dialog shown by submitCrop; each routing branch dismisses it, except form
     * conversion, where DocDownloadListener dismisses it on finish or failure.
     */
    protected var dialog: Dialog? = null
    protected lateinit var mViewPager: FixedSpeedViewPager
    /**
     * Paths from the intent; initData removes empty entries, so position n here always matches
     * imageDataList[n] and the pager's count.
     */
    protected var imageList = arrayListOf<String>()
    /**
     * One entry per kept path in imageList order, holding corners, rotation and the auto-scan
     * flag; every user of it indexes it by pager position.
     */
    protected val imageDataList = arrayListOf<ImageCropData>()
    protected var fromScene: String = ""
    protected lateinit var mIndicatorView: TextView
    /**
     * When non-empty, sceneName is read from this file's attribute code instead of being derived
     * from fromScene; it is also passed on to OCR, translation and the editor.
     */
    protected var presentPath = ""

    /**
     * Resolved through the router on first use, which here is only the form-conversion branch of
     * submitCrop or the download listener.
     */
    private val docConvertService: IDocConvertService by lazy {
        ARouter.getInstance().build("/doc_convert/DocConvertService").navigation() as IDocConvertService
    }

    private val ocrService: IOcrService by lazy {
        ARouter.getInstance().build("/ocr/OcrService").navigation() as IOcrService
    }

    /**
     * Ended and cleared in onStop; nothing in this class assigns it.
     */
    protected var animatorSet: AnimatorSet? = null
    protected var sceneName = ""
    /**
     * Defaults to true when the extra is missing; it decides whether back asks before returning to
     * the camera and whether the editor opens in multi mode.
     */
    protected var isFromCamera = true//是否通过相机拍摄的进入裁切界面

    protected val imageAdapter = ImageAdapter()

    private val onDownloadListener = DocDownloadListener()

    /**
     * Called on every page change so the toggle's text and check state follow the newly shown
     * page.
     */
    abstract fun getRecognizeView(): CheckedTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_crop)
        // initData finishes the activity when no usable path is left; returning here keeps the
        // views and the crop guide from being set up over an empty list.
        if (!initData()) {
            return
        }
        initViews()
        attach(this)
        showCropGuide()
    }

    /**
     * Ending the animation and dropping the reference means a later onStop finds nothing to end.
     */
    override fun onStop() {
        super.onStop()
        animatorSet?.run {
            end()
            animatorSet = null
        }
    }

    private fun initData(): Boolean {

        // A missing extra leaves the empty default list, which the next check turns into finish().
        imageList = intent.getStringArrayListExtra("image_list") ?: imageList

        // - 增加非空防护
        if (imageList.isEmpty()) {
            finish()
            return false
        }

        // Saved corners are looked up once, by the first image's folder, and used for every image
        // in the list; submitCrop writes them back under the same folder.
        val path = File(imageList[0]).parent
        var imageCropAttr = ImageFileHelper.getImageCropAttr(path)
        val jsonParser = qo0()
        // An explicit iterator lets empty entries be removed while walking; index keeps counting
        // the original positions, so an empty second entry produces a toast naming position 2.
        val iterator = imageList.iterator()
        var index = 0
        while (iterator.hasNext()) {
            val imageUrl = iterator.next()
            // Starts empty when no attribute exists and becomes null when the attribute lacks this
            // path; both count as no saved corners in updateCropView and submitCrop.
            var cropPoints: Array<Point>? = arrayOf()
            if (null != imageCropAttr) {
                // The attribute is parsed again for each image; it maps an image path to its JSON
                // array of points, as written by submitCrop.
                val imageCropJson = JSONObject(imageCropAttr)
                val cropPointsJson = imageCropJson.optString(imageUrl)
                cropPoints = if (!TextUtils.isEmpty(cropPointsJson)) {
                    jsonParser.fromJson(cropPointsJson, Array<Point>::class.java)
                } else {
                    null
                }
            }
            if (imageUrl.isNotEmpty()) {
                val originImagePath = ImageFileHelper.getOriginImagePath(imageUrl)
                // The sample size the page bitmap is decoded at, kept with the entry for its point
                // scaling.
                val sampleSize = calcSampleSize(originImagePath)
                imageDataList.add(
                    ImageCropData(
                        imageUrl,
                        cropPoints,
                        sampledSize = sampleSize
                    )
                )
            } else {
                ToastUtils.show(this, getString(R.string.crop_file_bad_index, index + 1))
                iterator.remove()
            }
            index++
        }

        // - 再次防护
        if (imageList.isEmpty()) {
            finish()
            return false
        }

        // The copying runs in the background without being awaited, so it overlaps page loading; a
        // file already present under the same name in the origin folder is not copied again.
        lifecycleScope.launch(Dispatchers.IO) {
            imageList.forEach {
                val originSavePath =
                    "${File(it).parent}${File.separator}origin"
                if (!File("$originSavePath${File.separator}${File(it).name}").exists()) {
                    FileUtils.copyToDir(File(it), originSavePath)
                }
            }
        }

        if (intent.hasExtra("present_path")) {
            presentPath = intent.getStringExtra("present_path") ?: ""
        }
        if (intent.hasExtra("KEY_FROM_SCENE")) {
            fromScene = intent.getStringExtra("KEY_FROM_SCENE") ?: ""
        }
        // A present path takes priority; if it yields no code, sceneName stays empty rather than
        // falling back to the scene.
        if (!TextUtils.isEmpty(presentPath)) {
            ImageFileHelper.getAttrCodeFromFile(presentPath)?.let {
                sceneName = it
            }
        } else {
            sceneName = ImageFileHelper.attrNameToCode(fromScene) ?: ""
        }
        isFromCamera = intent.getBooleanExtra("KEY_IS_FROM_CAMERA",true)
        return true
    }

    open fun bindBackButton() {
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
    }
 
    open fun initViews() {

        mIndicatorView = findViewById(R.id.indicator_view)

        initViewPager()

        // A single photo shows no indicator; otherwise it shows the 1-based current page over the
        // total, for example 2 over 3.
        if (imageList.size <= 1) {
            mIndicatorView.text = ""
        } else {
            mIndicatorView.text = Html.fromHtml(
                getString(
                    R.string.indicator_fraction,
                    mViewPager.currentItem + 1,
                    imageList.size
                )
            )
        }

        // Half a second later a single page shows the bottom bar at once; with several pages the
        // scroll hint runs and reveals the bar when its timer finishes.
        mViewPager.postDelayed({
            if (imageDataList.size <= 1) {
                findViewById<View>(R.id.bottom_bar).visibility = View.VISIBLE
            } else {
                startScrollHint()
            }
        }, 500)

        bindBackButton()
    }

    private fun initViewPager() {
        mViewPager = findViewById(R.id.corp_view_pager)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Passing false keeps the page's crop points; only the indicator and the toggle state
            // are brought in line with the new position.
            override fun onPageSelected(position: Int) {
                Log2.i("mCropPoints,", "onPageSelected position:$position")
                mIndicatorView.text = Html.fromHtml(
                    getString(
                        R.string.indicator_fraction,
                        position + 1,
                        imageList.size
                    )
                )
                // The null check covers a selection that arrives before the adapter has recorded
                // any primary view.
                val cropView = if (imageAdapter.getPrimaryItem() != null) {
                    imageAdapter.getPrimaryItem() as CropImageView
                } else {
                    null
                }
                if (cropView != null) {
                    refreshCropView(cropView, false, getRecognizeView(), position)
                }
            }
        })
        mViewPager.adapter = imageAdapter
        // Values of 0 or less stay on page 0, and values past the end are clamped: 5 with three
        // photos selects index 2.
        val defaultIndex = intent.getIntExtra("KEY_SELECTED_INDEX", 0)
        if (defaultIndex > 0) {
            mViewPager.currentItem =
                if (defaultIndex >= imageList.size) imageList.size - 1 else defaultIndex
        }
        imageAdapter.notifyDataSetChanged()
    }

    /**
     * Creates one CropImageView per page on demand, loads its bitmap off the main thread and
     * remembers the view the pager marks as primary.
     */
    inner class ImageAdapter : BasePagerAdapter() {

        private var primaryView: View? = null

        fun getPrimaryItem(): View? {
            return primaryView
        }

        val currentView: View? get() = primaryView

        override fun getCount(): Int {
            return imageList.size
        }

        /**
         * instantiateItem returns the view itself as the page key, so identity is the match.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * getPrimaryItem and currentView return the view recorded here, which is what
         * onPageSelected treats as the page's crop view.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            primaryView = `object` as View
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imagePadding = DensityUtils.dpToPx(20f)
            val cropView =
                LayoutInflater.from(this@BaseImageCropActivity)
                    .inflate(R.layout.camera_scan_crop_view, null) as CropImageView
            cropView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding)
            // The tag carries the position into the listener below, which compares it with the
            // current item.
            cropView.tag = position
            cropView.setCropPointsChangedListener(object : CropImageView.OnCropPointsChangedListener {
                override fun onCropPointsChanged(cropPoints: Array<out Point>?) {
                    val index = cropView.tag as Int
                    // Changes reported by a page other than the one shown are ignored, so an
                    // offscreen page cannot overwrite another page's stored corners.
                    if (index == mViewPager.currentItem && cropPoints != null) {
                        val imageCropData = imageDataList[index]
                        // Stored after scalePoints, in the full-size form that rotateImage and
                        // updateCropView also use.
                        val scalePoints = imageCropData.scalePoints(cropPoints)
                        imageCropData.cropPoints = scalePoints
                    }
                }
            })

            // Decoding happens on the IO dispatcher; a null bitmap shows the bad-file toast on the
            // main thread, and updateCropView switches to the main thread itself.
            lifecycleScope.launch(Dispatchers.IO) {

                val needResetImageCrop = loadBitmap(position)

                if (needResetImageCrop != null) {
                    Log2.i("instantiateItem", "updateCropView$position},")
                    updateCropView(position, cropView, needResetImageCrop)
                } else {
                    withContext(Dispatchers.Main) {
                        ToastUtils.showToast(
                            this@BaseImageCropActivity,
                            getString(R.string.file_bad),
                            0
                        )
                    }
                }
            }
            // The view is added at once; its bitmap and corners arrive later from the coroutine.
            container.addView(cropView)
            return cropView
        }
    }

    override fun onBackPressed() {
        exit()
    }

    /**
     * From the camera, back asks first: confirm reopens the camera with the same scene and
     * finishes, cancel only closes the dialog. Otherwise it finishes directly. The back event is
     * tracked in both cases, before any answer is given.
     */
    open fun exit() {
        if (isFromCamera) {
            DialogUtils.showConfirmDialog(
                this@BaseImageCropActivity,
                getString(R.string.image_process_back_tip),
                getString(R.string.quit),
                { di, _ ->
                    // 退出,跳转至相机
                    (ARouter.getInstance().build("/camera/CameraService")
                        .navigation() as ICameraService).startCameraWithMode(
                        this@BaseImageCropActivity,
                        fromScene,
                        "", 0
                    )
                    finish()
                    di.dismiss()
                },
                getString(R.string.cancel),
                { di, _ -> di.dismiss() }
            )
        } else {
            finish()
        }
        EventTracker.track(
            "click",
            "back",
            sceneName
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> exit()
        }
    }

    /**
     * With auto-scan on, the toggle reads the all label, unchecked; with it off, it reads the auto
     * label, checked. When reset is asked for, the view either detects corners on the reloaded
     * bitmap or selects the whole image.
     */
    private fun refreshCropView(
        cropImageView: CropImageView,
        needResetCropPoints: Boolean,
        checkedTextView: CheckedTextView,
        index: Int
    ) {
        val imageCropData = imageDataList[index]
        val needResetImageCrop = loadBitmap(index)

        if (imageCropData.autoScanEnable) {
            checkedTextView.text = getString(R.string.all)
            checkedTextView.isChecked = false
            if (needResetCropPoints) {
                // Posted, so the crop view is changed after the current click handling returns.
                checkedTextView.post {
                    cropImageView.setImageToCrop(
                        needResetImageCrop, imageCropData.imageUrl.contains(
                            getString(R.string.guide_source_file_name)
                        )
                    )
                }
            }
        } else {
            checkedTextView.text = getString(R.string.auto)
            checkedTextView.isChecked = true
            if (needResetCropPoints) {
                checkedTextView.post {
                    cropImageView.setFullImgCrop()
                }
            }
        }
    }

    /**
     * Decodes the origin copy at its sample size and then turns it by the stored angle, so a page
     * reloaded after rotations shows the turned image.
     */
    private fun loadBitmap(position: Int): Bitmap? {
        val path: String = imageList[position]
        val bitmap = loadBitmapFromPath(ImageFileHelper.getOriginImagePath(path))
        val rotateBitmap = BitmapUtils.rotate(bitmap, imageDataList[position].rotateAngle)
        return rotateBitmap
    }

    private fun showCropGuide() {
        // The preference flag makes the guide appear only until it has been shown once.
        val isShow = PrefUtils.getBoolean("has_show_corp_guide", false)
        if (!isShow) {
            val dialog = CropGuideDialog(this)
            DialogUtils.setDialogWidth(dialog, DensityUtils.dpToPx(280f))
            dialog.show()
            PrefUtils.putBoolean("has_show_corp_guide", true)
        }
    }

    /**
     * scrollCount picks the step: the distance, its negative, half of it and minus half, one per
     * tick; ticks after the fourth fall through the when and only count up. onFinish shows the
     * bottom bar.
     */
    private fun startScrollHint() {
        var scrollCount = 0
        val distance = DensityUtils.dpToPx(32f)
        object : CountDownTimer(1250, 250) {
            override fun onTick(p0: Long) {
                Log2.d("ImageCropActivity", "scrollCount:$scrollCount，$p0")
                when (scrollCount) {
                    0 -> {
                        mViewPager.e(distance, 0)
                    }
                    1 -> {
                        mViewPager.e(-distance, 0)
                    }
                    2 -> {
                        mViewPager.e(distance / 2, 0)
                    }
                    3 -> {
                        mViewPager.e(-distance / 2, 0)
                    }
                }
                scrollCount++
            }

            override fun onFinish() {
                findViewById<View>(R.id.bottom_bar).visibility = View.VISIBLE
                mViewPager.c()
            }
        }.start()
    }

    private fun loadBitmapFromPath(path: String): Bitmap? {
        val sampleSize = calcSampleSize(path)
        return BitmapUtils.decodeSampled(path, sampleSize)
    }

    /**
     * Portrait or square images are fitted to a 1200 by 1600 box and landscape ones to 1600 by
     * 1200, so the long side is measured against 1600; a 3000 by 4000 photo takes the first
     * branch.
     */
    private fun calcSampleSize(path: String): Int {
        val imageSize = BitmapUtils.getImageSize(path)
        return if (imageSize[0] <= imageSize[1]) {
            BitmapUtils.computeSampleSize(
                imageSize[0],
                imageSize[1],
                1200,
                1600
            )
        } else BitmapUtils.computeSampleSize(
            imageSize[0],
            imageSize[1],
            1600,
            1200
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cropper is released with the activity, after super.onDestroy.
        SmartCropper.release()
    }

    //重新识别
    protected fun toggleAutoCrop(corpView: CropImageView, mIvRec: CheckedTextView) {
        val index = mViewPager.currentItem
        val imageCropData = imageDataList[index]
        imageCropData.autoScanEnable = !imageCropData.autoScanEnable
        refreshCropView(corpView, true, mIvRec, mViewPager.currentItem)
        EventTracker.trackWithDetail(
            "click",
            "crop",
            if (imageCropData.autoScanEnable) {
                "auto"
            } else {
                "all"
            },
            sceneName
        )
    }

    /**
     * Turns the shown bitmap 90 degrees and maps each corner (x, y) to (h - y, x), where h is the
     * old height: with h 1600, (100, 200) becomes (1400, 100). The list is also shifted by one, so
     * index 0 receives the corner that was at index 3.
     */
    protected fun rotateImage(corpView: CropImageView) {

        val drawable = corpView.getDrawable()
        if (drawable != null) {
            val points = corpView.getCropPoints()
            val w = drawable.intrinsicWidth
            val h = drawable.intrinsicHeight
            val rotatePoints = arrayOf(
                Point(h - points[3].y, points[3].x),
                Point(h - points[0].y, points[0].x),
                Point(h - points[1].y, points[1].x),
                Point(h - points[2].y, points[2].x)
            )
            val bitmap = corpView.getBitmap()
            val rotateBitmap = BitmapUtils.rotate(bitmap, 90)
            corpView.setImageBitmap(rotateBitmap)
            // Posted, so the new corners are applied after the rotated bitmap has been set on the
            // view.
            corpView.post {
                corpView.setCropPointsAndInvalidate(rotatePoints)
            }

            imageDataList[mViewPager.currentItem].run {
                // The angle only grows here (90, 180, 270, 360, …). loadBitmap and submitCrop()
                // reapply it to the saved original, so four rotations bring the image back to
                // upright; submitCrop() saves the turned original and sets the angle back to 0.
                rotateAngle += 90
                // Stored corners follow the turn, at full size as the points-changed listener keeps them.
                if (!cropPoints.isNullOrEmpty()) cropPoints = scalePoints(rotatePoints)
            }
        }

        EventTracker.track(
            "click",
            "rotate",
            sceneName
        )
    }

    /**
     * Runs on the main thread. Without saved corners, setImageToCrop fits the bitmap; with them,
     * the full-size corners are converted back through scalePoints(…, false). A null bitmap
     * changes nothing.
     */
    protected fun updateCropView(index: Int, temCropView: CropImageView, bitmap: Bitmap?) {
        lifecycleScope.launch(Dispatchers.Main) {
            bitmap?.let {
                val imageCropData = imageDataList[index]
                val cropPoints = imageCropData.cropPoints
                if (cropPoints.isNullOrEmpty()) {
                    temCropView.setImageToCrop(
                        bitmap,
                        imageCropData.imageUrl.contains(
                            getString(R.string.guide_source_file_name)
                        )
                    )
                } else {
                    temCropView.setImageBitmap(bitmap)
                    temCropView.setCropPointsAndInvalidate(imageCropData.scalePoints(cropPoints, false))
                }
            }
        }
    }

    override fun getPageName(): String {
        return sceneName
    }

    override fun getEventName(): String {
        return EventName.PHOTO_CROP_EVENT.value
    }

    override fun getPageKey(): String {
        return PageKey.PHOTO_CROP.value
    }

    /**
     * Every page is decoded at full size, turned by its angle and cropped with its stored corners,
     * or with scanned ones when none are stored. The loading dialog is shown on the main thread
     * before any file work starts.
     */
    protected open fun submitCrop() {
        EventTracker.track(
            "click",
            "next",
            sceneName
        )

        lifecycleScope.launch(Dispatchers.IO){

            withContext(Dispatchers.Main){
                dialog = DialogUtils.createLoadingDialog(this@BaseImageCropActivity)
                dialog?.show()
            }

            val cropPointsAttr = JSONObject()

            // - 切图 压缩保存
            imageList.forEachIndexed { index, url ->
                val imageCropData = imageDataList[index]
                val originBitmap = BitmapUtils.decodeFile(
                    ImageFileHelper.getOriginImagePath(
                        url
                    )
                )
                if (null != originBitmap) {
                    val tempBit = BitmapUtils.rotate(originBitmap, imageCropData.rotateAngle)
                    var points = imageCropData.cropPoints
                    if (points.isNullOrEmpty()) {
                        // Used only when the page has no stored corners; scanning runs on the full
                        // turned bitmap, not on the sampled one.
                        points = SmartCropper.scan(
                            tempBit, imageCropData.imageUrl.contains(
                                getString(R.string.guide_source_file_name)
                            )
                        )
                    }

                    // The corners are kept per page for the next crop of this folder, and they are
                    // in the turned frame: the turned photo replaces the origin, as the simple crop
                    // screen does, and the angle is spent.
                    points?.let { cropPointsAttr.put(url, imageCropData.cropPointsToJson(it)) }
                    // An angle of 360 skips the rewrite and keeps its value, since the original's
                    // orientation is unchanged; 270 saves the turned image and resets the angle to
                    // 0.
                    if (imageCropData.rotateAngle % 360 != 0) {
                        BitmapUtils.save(tempBit, ImageFileHelper.getOriginImagePath(url))
                        imageCropData.rotateAngle = 0
                    }
                    // - 切图
                    val crop = SmartCropper.crop(tempBit, points) ?: tempBit
                    // - 压缩保存
                    ImageCompressor.save(crop, url){
                        // The output size is the cropped bitmap's own width and height.
                        crop?.let { b -> it.setSize(b.getWidth(), b.getHeight()) }
                    }
                }
            }

            // Saved under the first image's folder, where initData looks for it, and built only
            // from the pages processed in this run.
            val dir = File(imageList[0]).parent
            ImageFileHelper.saveImageCropAttr(dir, cropPointsAttr.toString())

            withContext(Dispatchers.Main){
                // START_FOR_RESULT takes priority over every scene; the scenes are then compared
                // with string resources, and form recognition is the final fallback.
                var isStartForResult = intent.getBooleanExtra("START_FOR_RESULT",false)
                if (isStartForResult) {
                    dialog?.dismiss()
                    setResult(Activity.RESULT_OK)
                    finish()
                } else if (fromScene == getString(R.string.ocr)) {
                    // 识别图片中的文字
                    dialog?.dismiss()
                    ocrProgress()
                } else if (fromScene == getString(R.string.take_photo_and_translation)) {
                    dialog?.dismiss()
                    translationProcess()
                } else if(fromScene != getString(R.string.form_recognition)) {
                    dialog?.dismiss()
                    ImageEditActivity.start(
                        this@BaseImageCropActivity,
                        imageList,
                        presentPath,
                        fromScene,
                        // Several pages shot in one go: the editor offers Add for more.
                        isMultiMode = isFromCamera && imageList.size > 1
                    )
                } else {
                    // 表格还原
                    withContext(Dispatchers.IO) {
                        // - 压缩
                        ImageCompressor.compress(imageList[0]){
                            // Only the first image is compressed: strictly taller images get 540
                            // by 720, and square or wider ones get 720 by 540, with a byte limit
                            // as well.
                            val size = BitmapUtils.getImageSize(imageList[0])
                            if (size[0] < size[1]) {
                                it.setSize(540, 720)
                            } else {
                                it.setSize(720, 540)
                            }
                            it.setMaxBytes(1048576L)
                        }
                    }
                    val filePath = imageList[0]
                    val file = File(filePath)
                    val fileBean = FileBean(
                                file.isDirectory,
                                file.absolutePath,
                                ImageFileHelper.buildDocumentName(getString(R.string.table_reduction_path)), file.length(), file.lastModified(), ""
                    )
                    // The loading dialog is still open at this point; the result or failure
                    // arrives in onDownloadListener, which dismisses it.
                    docConvertService.convertFile(fileBean, "form", onDownloadListener)
                }
            }
        }
    }

    /**
     * The progress view is created and set to 10 on the main thread; the OCR task then receives
     * every image and that view from the IO dispatcher.
     */
    protected fun ocrProgress() {
        lifecycleScope.launch(Dispatchers.IO) {
            val progressView = withContext(Dispatchers.Main) {
                val progressView = CropProgressView(this@BaseImageCropActivity, getString(R.string.ocr))
                showSafely(progressView)
                progressView.setProgress(10.0)
                progressView
            }
            ocrService.runOcrTask(
                this@BaseImageCropActivity,
                imageList,
                presentPath,
                progressView,
                false, fromScene
            )
        }
    }

    /**
     * Only the first image is sent for OCR and translation, and the progress view uses the OCR
     * title.
     */
    private fun translationProcess() {
        lifecycleScope.launch(Dispatchers.IO) {
            val progressView = withContext(Dispatchers.Main) {
                val progressView = CropProgressView(this@BaseImageCropActivity, getString(R.string.ocr))
                showSafely(progressView)
                progressView.setProgress(10.0)
                progressView
            }
            val translateService = ARouter.getInstance()
                .build("/translate/TranslateService").navigation() as ITranslateService
            // 获取OCR文字并进行翻译
            translateService.runOcrTranslateTask(
                this@BaseImageCropActivity,
                imageList[0],
                presentPath,
                progressView,
                fromScene, false, ""
            )
        }
    }

    /**
     * On a finished file, it opens either the file itself or the conversion list, copies the first
     * source image into the result's folder and then finishes. A null file or a failure only
     * dismisses the dialog, leaving the activity open.
     */
    inner class DocDownloadListener : DownloadCallback {

        override fun onStart() {
        }

        override fun onProgress(progress: Int) {
        }

        override fun onFinished(file: File?) {
            dialog?.dismiss()
            if (file != null) {
                if (docConvertService.isConvertible(file.path)) {
                    docConvertService.startFileShowActivity(
                        this@BaseImageCropActivity,
                        file.path,
                        "tableIdentify"
                    )
                } else {
                    docConvertService.startDocConvertActivity(
                        this@BaseImageCropActivity,
                        getPageKey(),
                        docConvertService.getLastConvertPath(),
                        getString(R.string.table_reduction_record)
                    )
                }
                Toast.makeText(this@BaseImageCropActivity, "文件解析完成", Toast.LENGTH_LONG).show()
                val imageFile = File(imageList[0])
                lifecycleScope.launch(Dispatchers.IO) {
                    val sourceFile = imageFile.absoluteFile
                    // The result's directory: a result at /a/b/out.xlsx gives /a/b.
                    val lastPath =
                        file.absolutePath.substring(0, file.absolutePath.lastIndexOf(File.separator))
                    FileUtils.copyToDir(sourceFile, lastPath)
                    withContext(Dispatchers.Main) {
                        finish()
                    }
                }
            }
        }

        override fun onFailure() {
            dialog?.dismiss()
        }
    }
}
