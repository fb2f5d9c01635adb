/*
 * Runs the camera capture screen: it reads the scene and any earlier pages from the Intent, builds
 * the layout, puts the scene's BaseScanFragment into R.id.fragment_scene and drives the
 * CameraPreview. takePhoto starts a shot whose JPEG PictureTakenCallback decodes, rotates and
 * saves on Dispatchers.Default, adding the saved path to imageList, which navigateToPreview then
 * hands to the next screen. Scene tabs, the papers list and album import all change sceneIndex and
 * swap the fragment. Edge detection, flash and the picture size popup act on whatever camera
 * CameraUtils.getCamera() returns.
 */
package com.ixvafen.scanner.camera.activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Point
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvafen.scanner.camera.R
import com.ixvafen.scanner.camera.ui.view.CameraEdgeView
import com.ixvafen.scanner.camera.ui.view.CameraPreview
import com.ixvafen.scanner.camera.ui.view.ScenesSelectRecyclerView
import com.ixvafen.scanner.router.interfaces.IImageProcessingService
import com.ixvafen.scanner.router.interfaces.IPdfService
import com.ixvafen.scanner.router.interfaces.IPopupService
import com.ixvafen.scanner.router.interfaces.IScenePreviewService
import com.online.image.glide.widget.RoundedImageView

import java.util.concurrent.TimeUnit

import com.alibaba.android.arouter.launcher.ARouter
import app.scanner.ui.AnimatorSetBuilder
import app.scanner.ui.AppSettingsHelper
import app.scanner.ui.EventTracker as Analytics
import app.scanner.ui.BankCardFragment
import app.scanner.ui.BaseActivity
import app.scanner.ui.BaseGuideFragment
import app.scanner.ui.BaseScanFragment
import app.scanner.ui.BitmapUtils
import app.scanner.ui.BusinessLicenseFragment
import app.scanner.ui.CameraCaptureBinding
import app.scanner.ui.CameraScanFragment
import app.scanner.ui.CameraUtils
import app.scanner.ui.CaptureGuard
import androidx.databinding.DataBindingUtil
import app.scanner.ui.DensityUtils
import app.scanner.ui.DialogUtils
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.FileUtils
import app.scanner.ui.PreviewOptions as ISListConfig
import app.scanner.ui.PreviewLauncher as ImageSelector
import app.scanner.ui.ImportResultBlock
import app.scanner.ui.Log2
import app.scanner.ui.MemoryUtils
import app.scanner.ui.OcrFragment
import app.scanner.ui.OverlayPermissionChecker
import app.scanner.ui.PaperBean
import app.scanner.ui.PapersAdapter
import app.scanner.ui.PapersScrollListener
import app.scanner.ui.PapersViewModel
import app.scanner.ui.PdfSignatureFragment
import app.scanner.ui.PermissionDialog
import com.ixvafen.scanner.camera.activity.CameraCaptureActivity.PictureTakenCallback
import app.scanner.ui.PrefUtils
import app.scanner.ui.PreviewFrameCallback
import app.scanner.ui.QualityPopupWindow
import app.scanner.ui.QualitySelectListener
import app.scanner.ui.ResidentsBookletFragment
import app.scanner.ui.ScenesAdapter
import app.scanner.ui.TableGuideFragment
import app.scanner.ui.ToastUtils
import app.scanner.ui.TranslationFragment
import app.scanner.ui.ViewVisibilityUtils
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.scanner.ui.AppContextHolder
import app.scanner.ui.Log2 as AppLogger
import app.scanner.ui.BitmapUtils as BitmapOrientation
import app.scanner.ui.BitmapSaveCallback
import app.scanner.ui.BitmapSaver
import kotlinx.coroutines.Dispatchers
import java.io.File

/**
 * 拍照识别Activity
 */
@Route(path = "/camera/CameraCaptureActivity")
open class CameraCaptureActivity : BaseActivity(), OverlayPermissionChecker.PermissionCallbacks, View.OnClickListener,
    BaseScanFragment.BookletHost {

    /**
     * Skips the thumbnail update in the first onResume, right after the fragment was added; it is
     * set to false at the end of every onResume.
     */
    private var firstResume = true
    /**
     * Taken from the "requestCode" extra, 0 when absent; onActivityResult forwards the result of a
     * request with this code to the caller and finishes.
     */
    private var requestCode: Int = 0
    private lateinit var databinding: CameraCaptureBinding
    lateinit var mCurrentFragment: BaseScanFragment
    private val viewModel by viewModels<PapersViewModel>()
    /**
     * From the "present_path" extra; when non-empty, readIntentExtras takes sceneCode from this
     * file, and every next screen receives it.
     */
    private var presentPath: String = ""
    /**
     * Code sent with analytics events and tested in setupScenes; set only in readIntentExtras.
     */
    private var sceneCode: String = ""
    /**
     * Scene id from R.array.scenes_id used for analytics; empty until a scene tab is picked.
     */
    private var selectedScene: String? = ""
    /**
     * Name of the current scene (an R.array.scenes entry, a paper code or a name mapped in
     * setupScenes); it is the key getFragmentForScene looks up.
     */
    private var sceneIndex: String = ""
    /**
     * Set by the permission callbacks, or at once below API 23; onResume opens the camera and
     * onStop stops the preview only while it is true.
     */
    private var permissionGranted = false
    /**
     * Paths of the pages taken or handed in so far, in order; cleared on every scene switch and
     * after navigateToPreview unless a multi-page scan goes on.
     */
    val imageList: ArrayList<String> = ArrayList<String>()
    val imageCount: Int
        get() = imageList.size
    /**
     * Built on first use, so getPictureSizes must already see the camera's sizes when the HD
     * button is first pressed. Position 1 is preselected, matching the applyPictureSize(1) done
     * when the surface is created.
     */
    private val qualityPopup: QualityPopupWindow by lazy {
        val popWidth = DensityUtils.dpToPx(280F)
        val popHeight = DensityUtils.dpToPx(339F)
        QualityPopupWindow.create(this, popWidth, popHeight, buildHdOptions())
            .apply {
                setContentWidth(popWidth)
                setContentHeight(popHeight)
                setTitle(getString(R.string.camera_quality))
                setSelectedPosition(1)
                setOnSelectListener(object : QualitySelectListener {
                    override fun onSelected(position: Int) {
                        qualityPopup.setSelectedPosition(position)
                        // The popup position is an index into getPictureSizes(); analytics gets it
                        // one-based, so position 0 is sent as "1".
                        applyPictureSize(position)
                        Analytics.track(
                            "click", "HD", selectedScene,
                            (position + 1).toString(), sceneCode
                        )
                    }
                })
            }
    }

    /**
     * Shown by takePhoto and dismissed on every exit path of the capture; created only on first
     * access.
     */
    private val loadingDialog by lazy { DialogUtils.createLoadingDialog(this, "") }

    /**
     * Built once, so each scene name always maps to the same fragment instance; the equality
     * checks in navigateToPreview against getFragmentForScene results only match because of this,
     * since Fragment equality is identity.
     */
    private val sceneFragments: Map<String, BaseScanFragment> by lazy {
        mapOf(
            getString(R.string.file_scan) to CameraScanFragment(),
            getString(R.string.form_recognition) to TableGuideFragment(),
            getString(R.string.take_photo_and_translation) to TranslationFragment(),
            getString(R.string.id_card) to BaseGuideFragment(),
            getString(R.string.bank_card) to BankCardFragment(),
            getString(R.string.ocr) to OcrFragment(),
            getString(R.string.pdf_signature) to PdfSignatureFragment(),
            getString(R.string.business_license) to BusinessLicenseFragment(),
            getString(R.string.residents_booklet) to ResidentsBookletFragment()
        )
    }
    /**
     * True from takePhoto until PictureTakenCallback finishes on the main thread or takePicture
     * throws; while set, further taps are dropped.
     */
    private var capturing = false

    override fun getSceneIndex(): String {
        return sceneIndex
    }

    override fun getSelectedScene(): String {
        // The guide subclass returns null from getSceneId, so it always reports "file_scan".
        return getSceneId() ?: "file_scan"
    }

    /** The id of the selected scene tab (R.array.scenes_id), as analytics reports it. */
    open fun getSceneId(): String? = selectedScene

    //场景代码
    override fun getSceneCode(): String {
        return sceneCode
    }

    //当前页名称
    override fun getPageName(): String {
        return EventSource.PHOTO_GRAPH.value
    }

    //事件名称
    override fun getEventName(): String {
        return EventCategory.PHOTO_GRAPH_EVENT.value
    }


    override fun showQuitDialog() {
        DialogUtils.showConfirmDialog(
            this,
            "",
            resources.getString(R.string.camera_scan_quit_message),
            resources.getString(R.string.quit),
            DialogInterface.OnClickListener { dialog, _ ->
                finish()
                dialog.dismiss()
            },
            resources.getString(R.string.cancel),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            }
        )
    }

    /**
     * 根据场景获取对应的Fragment
     *
     * @param scenIndex 场景描述字符串
     * @return 返回对应场景的Fragment对象，找不到时为文件扫描
     */
    open fun getFragmentForScene(scenIndex: String?): BaseScanFragment {
        // Unknown or null names fall back to the file-scan fragment; for example a paper code that
        // is not a map key yields the shared CameraScanFragment from the map, the same instance
        // every time.
        val fragment: BaseScanFragment =
            if (sceneFragments.containsKey(scenIndex)) sceneFragments[scenIndex] ?: return CameraScanFragment()
            else sceneFragments[getString(R.string.file_scan)] ?: return CameraScanFragment()
        return fragment
    }

    open fun getSceneIdResource(): Int {
        return R.array.scenes_id
    }

    open fun getSceneResource(): Int {
        return R.array.scenes
    }

    /**
     * Detaches the preview callback and buffer so no more frames reach PreviewFrameCallback;
     * runCatching swallows camera errors, and the edge view is hidden even when no camera exists.
     */
    private fun stopEdgeDetection() {
        val camera = CameraUtils.getCamera()
        if (camera != null) {
            runCatching {
                camera.addCallbackBuffer(null)
                camera.setPreviewCallbackWithBuffer(null)
            }
        }
        val v = findViewById<View>(R.id.edgeView)
        val edgeView = CameraEdgeView::class.java.cast(v)
        ViewVisibilityUtils.hide(edgeView)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindListeners() {
        findViewById<ImageView>(R.id.iv_flash).setOnClickListener(this@CameraCaptureActivity)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this@CameraCaptureActivity)
        findViewById<ImageView>(R.id.iv_clip).setOnClickListener(this@CameraCaptureActivity)
        findViewById<ImageView>(R.id.iv_hd).setOnClickListener(this@CameraCaptureActivity)
        findViewById<ImageView>(R.id.iv_clip).setOnClickListener(this@CameraCaptureActivity)
        // When the surface appears, picture size index 1 and preview size index 0 are applied
        // (each skipped when the filtered list is too short), and edge detection starts half a
        // second later only if the clip toggle is still selected then.
        findViewById<CameraPreview>(R.id.mCameraPreview).setSurfaceCallback(object : CameraPreview.SurfaceCallback {
            override fun onSurfaceCreated(holder: SurfaceHolder?) {
                applyPictureSize(1)
                applyPreviewSize(0)
                findViewById<CameraPreview>(R.id.mCameraPreview).postDelayed({
                    val iv_clip = findViewById<ImageView>(R.id.iv_clip)
                    if (iv_clip.isSelected) {
                        startEdgeDetection()
                    }
                }, 500)

            }
        })
        // The focus marker is centred on the touch point and shifted by the preview's own x and y,
        // because the marker lives in the parent. Example: a touch at (300, 400) in a preview
        // placed at (0, 120) with a 60 px marker puts it at (270, 490).
        findViewById<CameraPreview>(R.id.mCameraPreview).setOnTouchListener(View.OnTouchListener { v, event ->
            when (event?.getAction()) {
                MotionEvent.ACTION_DOWN -> {
                    val x = event.getX()
                    val y = event.getY()
                    val iv_focus_motion = findViewById<ImageView>(R.id.iv_focus_motion)
                    iv_focus_motion.setX(x - iv_focus_motion.measuredWidth / 2 + findViewById<CameraPreview>(R.id.mCameraPreview).getX())
                    iv_focus_motion.setY(y - iv_focus_motion.measuredHeight / 2 + findViewById<CameraPreview>(R.id.mCameraPreview).getY())
                    ViewVisibilityUtils.show(findViewById<ImageView>(R.id.iv_focus_motion))
                    findViewById<CameraPreview>(R.id.mCameraPreview).focusAt(x.toInt(), y.toInt())
                    //自动聚焦之前，取消隐藏
                    findViewById<CameraPreview>(R.id.mCameraPreview).removeCallbacks(focusHideRunnable)
                }

                // The marker hides 3 s after the finger lifts; the next ACTION_DOWN cancels that
                // pending hide before focusing again.
                MotionEvent.ACTION_UP -> {
                    findViewById<ImageView>(R.id.iv_focus_motion).postDelayed(focusHideRunnable, 3 * 1000)
                }
            }
            // Returning true makes the preview consume every touch, so ACTION_UP always arrives
            // after ACTION_DOWN.
            true
        })
    }


    private val focusHideRunnable = Runnable {
        val iv_focus_motion = findViewById<ImageView>(R.id.iv_focus_motion)
        ViewVisibilityUtils.remove(iv_focus_motion)
    }

    /**
     * Must run before initViews, since switchToSceneFragment and setupScenes read sceneIndex and
     * sceneCode.
     */
    private fun readIntentExtras() {
        val images = intent.getStringArrayListExtra("image_list")
        imageList.clear()
        if (images != null && !images.isEmpty()) {
            imageList.addAll(images)
        }
        if (intent.hasExtra("select_scene_index")) {
            // The non-null assertion requires the extra to hold a string whenever it is present.
            sceneIndex = intent.getStringExtra("select_scene_index")!!
        }
        presentPath = intent.getStringExtra("present_path") ?: ""
        requestCode = intent.getIntExtra("requestCode", 0)
        // With a present_path the code comes from that file and sceneCode stays "" when none is
        // found; without one, attrNameToCode must find a code for sceneIndex or the !! throws.
        var sceneCode: String?
        if (!TextUtils.isEmpty(this.presentPath)) {
            sceneCode = ImageFileHelper.getAttrCodeFromFile(presentPath)
            if (sceneCode != null) {
                this.sceneCode = sceneCode
            }
        } else {
            sceneCode = ImageFileHelper.attrNameToCode(sceneIndex)
            this.sceneCode = sceneCode!!
        }
    }

    /**
     * One frame buffer reused for every preview callback: 1440 × 1080 × 3 / 2 + 100 = 2,332,900
     * bytes, a 1440 × 1080 frame at 12 bits per pixel plus 100 spare bytes.
     */
    private val previewBuffer: ByteArray by lazy {
        ByteArray(1440 * 1080 * 3 / 2 + 100)
    }

    /**
     * Shows the settings dialog for the first permission the system would not explain any more and
     * returns, leaving both buttons to finish the activity. With no such permission, or below API
     * 23, it finishes at once.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (permission in perms) {
                if (!shouldShowRequestPermissionRationale(permission)) {
                    val permissionDialog = PermissionDialog(this)
                    permissionDialog.setTitle(getString(R.string.permission_title))
                    permissionDialog.setMessage(getString(R.string.camera_permission_request))
                    permissionDialog.setNegativeButton(
                        R.string.cancel, DialogInterface.OnClickListener { dialog, which ->
                            dialog?.dismiss()
                            finish()
                        })
                    permissionDialog.setPositiveButton(
                        R.string.go_to_setting,
                        DialogInterface.OnClickListener { dialog, which ->
                            AppSettingsHelper.openAppSettings(this)
                            dialog?.dismiss()
                            finish()
                        })
                    permissionDialog.show()
                    return
                }
            }
        }
        finish()
        permissionGranted = false
        Log2.log(TAG, "onPermissionsDenied")
    }

    /**
     * Puts in the fragment for sceneIndex at startup; unlike switchScene it keeps imageList, so
     * pages handed in through the Intent survive.
     */
    private fun switchToSceneFragment() {
        mCurrentFragment = getFragmentForScene(sceneIndex)
        mCurrentFragment.attachHost(this)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragment_scene, mCurrentFragment)
        fragmentTransaction.commit()
    }

    /**
     * The picker is limited to the fragment's max count; its result comes back in onActivityResult
     * under REQUEST_IMPORT_IMAGE.
     */
    override fun openAlbum() {
        val maxSelectCount = mCurrentFragment.getMaxSelectCount()
        val config: ISListConfig = ISListConfig.Builder()
            .setMultiSelect(true)
            .setShowCamera(false)
            .setShowVideo(false)
            .setMaxCount(maxSelectCount)
            .setDefaultSelectCount(mCurrentFragment.getDefaultSelectCount())
            .build()

        ImageSelector.getInstance().open(this, config, REQUEST_IMPORT_IMAGE, getPageName())
        Analytics.track(
            "click",
            "album_import",
            selectedScene,
            sceneCode
        )
    }

    /**
     * Binds the papers list; picking a paper makes its code the sceneIndex and swaps in the
     * fragment getFragmentForScene gives for it, which is the file-scan fragment unless the code
     * is a map key.
     */
    private fun setupPapers() {
        databinding.lifecycleOwner = this
        databinding.viewModel = viewModel

        val papersAdapter = PapersAdapter(object : PapersAdapter.ItemSelectionListener {
            override fun onPaperSelected(papersBean: PaperBean) {
                sceneIndex = papersBean.code
                Analytics.track(
                    "click",
                    "model",
                    "card",
                    papersBean.name,
                    sceneCode
                )
                switchScene(papersBean.code)
            }
        }, this)
        databinding.papersAdapter = papersAdapter
        findViewById<RecyclerView>(R.id.mPapersRecyclerview).addOnScrollListener(PapersScrollListener(papersAdapter))
    }

    /**
     * Builds the scene tab strip and selects the tab that matches sceneIndex; setupPapers runs
     * first so findPaper and the papers adapter are ready.
     */
    private fun setupScenes() {
        setupPapers()
        val scenesSelectRecyclerView = findViewById<ScenesSelectRecyclerView>(R.id.mScenesRecyclerView)
        val scenesOnItemClickListener = object : ScenesAdapter.OnItemClickListener {
            override fun onItemSelected(position: Int, name: String?) {
                // The papers tab only shows the papers list and preselects the current paper after
                // layout; it does not switch the fragment.
                val isPapers = name == getString(R.string.papers)
                if (isPapers) {
                    databinding.papersMode = true
                    val selectedPaper = viewModel.findPaper(name = sceneIndex)
                    findViewById<RecyclerView>(R.id.mPapersRecyclerview)
                        .post { databinding.papersAdapter?.selectItem(selectedPaper) }
                } else {
                    databinding.papersMode = false
                }
                if (name != null) {
                    // For the three sceneCode values tested here, tapping the file-scan tab stores
                    // another scene name in sceneIndex; getFragmentForScene still falls back to
                    // the file-scan fragment for those names.
                    if (sceneCode.equals("22") && name.equals(getString(R.string.file_scan))) {
                        sceneIndex = getString(R.string.take_photo)
                    } else if (sceneCode.equals("18") && name.equals(getString(R.string.file_scan))) {
                        sceneIndex = getString(R.string.others)
                    } else if (sceneCode.equals("27") && name.equals(getString(R.string.file_scan))) {
                        sceneIndex = getString(R.string.novice_guide)
                    } else {
                        sceneIndex = name
                    }
                }

                // Tab positions are offset by childViewHalfCount, so with an offset of 2 the tab
                // at position 3 reads scenes_id[1]. This reads R.array.scenes_id directly rather
                // than getSceneIdResource().
                selectedScene = resources.getStringArray(R.array.scenes_id)[position - scenesSelectRecyclerView.childViewHalfCount].toString()
                Analytics.track("click", "model", selectedScene, sceneCode)
                val lastScene = selectedScene
                if (lastScene != null) {
                    val iPopupService = ARouter.getInstance().build("/pop_up/PopupService").navigation() as IPopupService
                    iPopupService.setLastUseFunction(lastScene, false)
                }
                if (!isPapers) {
                    switchScene(sceneName = name);
                }
            }
        }
        val scenesAdapter = ScenesAdapter(this, scenesSelectRecyclerView, scenesOnItemClickListener)
        scenesSelectRecyclerView.setAdapter(scenesAdapter)

        // Works out which tab to select; take_photo, pdf2img and novice_guide names all select the
        // file-scan tab.
        var selectedScene = sceneIndex
        if (selectedScene == getString(R.string.take_photo) || selectedScene == getString(R.string.pdf2img) || selectedScene == getString(R.string.novice_guide)) {
            selectedScene = getString(R.string.file_scan)
        }
        // Names longer than four characters are cut to their first two, so a seven-character name
        // keeps only characters 0 and 1.
        if (selectedScene.length > 4) {
            selectedScene = selectedScene.substring(0, 2)
        }

        Log2.log(
            TAG,
            "selectedScene:${selectedScene} ,StringArray:${resources.getStringArray(getSceneResource()).toString()}," +
                    "index :${resources.getStringArray(R.array.scenes).indexOf(sceneIndex)}"
        )
        var scenesList: List<String> = resources.getStringArray(getSceneResource()).toList()
        // A name that is neither a tab nor a paper replaces the file-scan entry in the shown list,
        // so indexOf finds it and that tab carries the name.
        if (!resources.getStringArray(getSceneResource()).contains(selectedScene)) {
            //判断是否是试卷
            var paper = viewModel.findPaper(name = selectedScene);
            if (null == paper) {
                scenesList = resources.getStringArray(getSceneResource()).map { name ->
                    if (name == getString(R.string.file_scan)) {
                        selectedScene
                    } else {
                        name
                    }
                }
            }
        }

        val index = scenesList.indexOf(selectedScene)
        val searchScenesList = scenesList

        // A paper name selects the papers tab; any other name selects index, which is -1 when
        // nothing matched.
        scenesSelectRecyclerView.setupScenes(
            scenesAdapter,
            if (viewModel.findPaper(name = selectedScene) != null) searchScenesList.indexOf(getString(R.string.papers)) else index,
            scenesList
        )
    }

    /**
     * Order matters: the binding must exist before the views are set up, and switchToSceneFragment
     * sets mCurrentFragment before updateRealTimeClipControllerView reads it. Passing true there
     * leaves starting edge detection to the surface callback.
     */
    private fun initViews() {
        databinding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_camera_capture
        )
        resetPreviewProportion()
        resetViewWithProportion(findViewById<CameraEdgeView>(R.id.edgeView))
        switchToSceneFragment()
        updateRealTimeClipControllerView(true)
        // single_scene, set by startForResult, hides the tab strip and skips setupScenes, so
        // setupPapers is skipped too.
        if (intent.getBooleanExtra("single_scene", false)) {
            findViewById<ScenesSelectRecyclerView>(R.id.mScenesRecyclerView).visibility = View.GONE
        } else {
            findViewById<ScenesSelectRecyclerView>(R.id.mScenesRecyclerView).visibility = View.VISIBLE
            setupScenes()
        }
        bindListeners()
    }

    private fun exitPage() {
        Analytics.track(
            selectedScene, sceneCode, action = "close"
        )
        finish()
    }

    /**
     * Open so the guide subclass can shrink the preview instead of sizing it.
     */
    open fun resetPreviewProportion() {
        resetViewWithProportion(findViewById<CameraPreview>(R.id.mCameraPreview))
    }

    /**
     * Maps four corner points to a closed Path in view pixels. The camera size is landscape and
     * the view portrait, so x scales by size.height and y by size.width. Example: a 720 × 960 view
     * and a 1440 × 1080 size give both ratios 0.667, so (540, 720) becomes (360, 480). The array
     * needs at least four points.
     */
    private fun buildEdgePath(screenPathPoints: Array<Point>, size: Camera.Size): Path {
        val edgePath = Path()
        val pathPoint1 = screenPathPoints[0]
        val pathPoint2 = screenPathPoints[1]
        val pathPoint3 = screenPathPoints[2]
        val pathPoint4 = screenPathPoints[3]
        val previewWidthRatio =
            findViewById<CameraPreview>(R.id.mCameraPreview).width.toFloat() / size.height.toFloat()
        val previewHeightRatio =
            findViewById<CameraPreview>(R.id.mCameraPreview).height.toFloat() / size.width.toFloat()
        edgePath.moveTo(
            scalePoint(pathPoint1.x, previewWidthRatio, 0.0f),
            scalePoint(pathPoint1.y, previewHeightRatio, 0.0f)
        )
        edgePath.lineTo(
            scalePoint(pathPoint2.x, previewWidthRatio, 0.0f),
            scalePoint(pathPoint2.y, previewHeightRatio, 0.0f)
        )
        edgePath.lineTo(
            scalePoint(pathPoint3.x, previewWidthRatio, 0.0f),
            scalePoint(pathPoint3.y, previewHeightRatio, 0.0f)
        )
        edgePath.lineTo(
            scalePoint(pathPoint4.x, previewWidthRatio, 0.0f),
            scalePoint(pathPoint4.y, previewHeightRatio, 0.0f)
        )
        edgePath.close()
        return edgePath
    }

    /**
     * Index into getPictureSizes(); an index past the end, or no size list, leaves the camera
     * unchanged.
     */
    private fun applyPictureSize(sizeType: Int) {
        val pictureSizes = getPictureSizes()
        if (pictureSizes != null && pictureSizes.size > sizeType) {
            findViewById<CameraPreview>(R.id.mCameraPreview).setPicParameter(pictureSizes[sizeType])
        }
    }

    override fun openTableIdentity() {
        Analytics.track("click", "discern")
        ARouter.getInstance().build("/excel/TableIdentityRecordActivity").navigation()
    }

    private fun applyPreviewSize(sizeType: Int) {
        val previewSizes = getPreviewSizes()
        if (previewSizes != null && previewSizes.size > sizeType) {
            findViewById<CameraPreview>(R.id.mCameraPreview).setPreviewParameter(previewSizes[sizeType])
        }
    }

    /**
     * Dims the whole window; showHdPopup uses 0.3 while the popup is open.
     */
    private fun setWindowAlpha(alpha: Float) {
        val window = getWindow()
        val layoutParams = window.getAttributes()
        layoutParams.width =
            ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height =
            ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.alpha = alpha
        window.setAttributes(layoutParams)
    }

    private fun showHdPopup() {
        qualityPopup.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        setWindowAlpha(0.3f)
        // Restores full opacity however the popup closes.
        qualityPopup.setOnDismissListener {
            setWindowAlpha(1f)
        }
    }

    /**
     * Registers previewBuffer and a PreviewFrameCallback so preview frames feed the edge view;
     * does nothing without a camera, and runCatching drops any camera error.
     */
    private fun startEdgeDetection() {
        CameraUtils.getCamera()?.let { camera ->
            runCatching {
                camera.addCallbackBuffer(previewBuffer)
                val v = findViewById<View>(R.id.edgeView)
                val edgeView = CameraEdgeView::class.java.cast(v)
                ViewVisibilityUtils.show(edgeView)
                val edgeCallback = PreviewFrameCallback(camera, this)
                camera.setPreviewCallbackWithBuffer(edgeCallback)
            }
        }
    }

    /**
     * 拍照后的转场动画，多张或多页场景下播放，结束后回调 onDone
     */
    private fun animateCapture(bitmap: Bitmap, onDone: () -> Unit) {
        // Scenes with a max count of 1 that are not multi-page skip the animation and call onDone
        // at once.
        val cgtCondition = mCurrentFragment.getMaxSelectCount() > 1 || mCurrentFragment.isMultiPage()
        if (!cgtCondition) {
            onDone(); return
        }
        val capturedImageView = findViewById<RoundedImageView>(R.id.captureImage)

        capturedImageView.visibility = View.VISIBLE
        capturedImageView.setImageBitmap(bitmap)

        // Posted so that measuredWidth and measuredHeight are set. With a 1080 × 1440 image and 56
        // dp = 168 px (density 3), translationX = 540 − 84 − 132 = 324 and translationY = 720 +
        // 168 − 84 = 804. The target is square, so the scaled width is also used as the height.
        // The set is built once; its listener runs the latest shot's onDone.
        captureOnDone = onDone
        capturedImageView.post {
            if (captureAnimatorSet == null) {
                //拍照图片的原始尺寸
                val capturedImageOriginalWidth = capturedImageView.measuredWidth
                val capturedImageOriginalHeight = capturedImageView.measuredHeight
                //到目标位置预览尺寸
                val capturedImageScaledWidth = DensityUtils.dpToPx(56f) * 1f
                val capturedImageScaledHeight = capturedImageScaledWidth * 1f
                // 偏移量
                val translationX =
                    capturedImageOriginalWidth / 2f - capturedImageScaledWidth / 2f - DensityUtils.dpToPx(44f)
                val translationY =
                    capturedImageOriginalHeight / 2f + capturedImageScaledWidth - DensityUtils.dpToPx(28f)

                val animatorSetBuilder = AnimatorSetBuilder.create()
                // With the example above the scale factors are 168 / 1080 ≈ 0.156 and 168 / 1440 ≈
                // 0.117; the duration is 600 ms.
                animatorSetBuilder.play(ObjectAnimator.ofFloat(capturedImageView, "ScaleX", 1f, capturedImageScaledWidth / capturedImageOriginalWidth))
                animatorSetBuilder.setDuration(600)
                animatorSetBuilder.with(ObjectAnimator.ofFloat(capturedImageView, "ScaleY", 1f, capturedImageScaledHeight / capturedImageOriginalHeight))
                animatorSetBuilder.with(ObjectAnimator.ofFloat(capturedImageView, "TranslationX", 1f, translationX))
                animatorSetBuilder.with(ObjectAnimator.ofFloat(capturedImageView, "TranslationY", 1f, translationY))
                animatorSetBuilder.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        capturedImageView.visibility = View.GONE
                        captureOnDone()
                    }
                })
                captureAnimatorSet = animatorSetBuilder.build()
            } else {
                captureAnimatorSet?.start()
            }
        }



    }


    /**
     * Hands imageList to the next screen chosen by fragment identity: ID card, bank card, business
     * licence and residents booklet go to scene preview with types 0 to 3, PDF signature to PDF
     * export, and OCR, form recognition and all others to image crop.
     */
    override fun navigateToPreview(finished : Boolean) {
        val iScenePreviewService = ARouter.getInstance().build("/scene_preview/ScenePreviewService")
            .navigation() as IScenePreviewService
        val pdfService = ARouter.getInstance().build("/pdf/PdfService").navigation() as IPdfService
        val imageProcessingService = ARouter.getInstance().build("/image_processing/ImageProcessingService")
            .navigation() as IImageProcessingService
        // A transparent fragment that still lacks pages shows a hint and stays, for example a max
        // of 2 with one photo taken.
        if (imageList.size < mCurrentFragment.getMaxSelectCount() && mCurrentFragment.isTransparent()) {
            if (mCurrentFragment is BaseGuideFragment) {
                ToastUtils.showToast(this, R.string.please_take_the_back_id_card, 0)
                return
            } else {
                ToastUtils.showToast(this, R.string.should_take_the_last, 0)
                return
            }
        }

        var isJump = true
        if (mCurrentFragment == getFragmentForScene(getString(R.string.id_card))) {
            iScenePreviewService.startScenePreviewActivity(
                this,
                0,
                this.imageList,
                this.presentPath,
                this.sceneIndex,
                false, finished
            )
        } else if (mCurrentFragment == getFragmentForScene(getString(R.string.bank_card))) {
            iScenePreviewService.startScenePreviewActivity(
                this,
                1,
                this.imageList,
                this.presentPath,
                this.sceneIndex,
                false, finished
            )
        }
        else if (mCurrentFragment == getFragmentForScene(getString(R.string.pdf_signature))) {
            pdfService.startPdfExportActivity(
                this,
                this.imageList,
                EventSource.PHOTO_GRAPH.value,
                this.requestCode,
                this.presentPath
            )
        } else if (mCurrentFragment == getFragmentForScene(getString(R.string.ocr))) {
            imageProcessingService.startImageCropActivity(
                this,
                this.imageList,
                this.presentPath,
                this.sceneIndex, true
            )
        } else if (mCurrentFragment == getFragmentForScene(getString(R.string.business_license))) {
            iScenePreviewService.startScenePreviewActivity(
                this,
                2,
                this.imageList,
                this.presentPath,
                this.sceneIndex,
                false, finished
            )
        } else if (mCurrentFragment == getFragmentForScene(getString(R.string.residents_booklet))) {
            iScenePreviewService.startScenePreviewActivity(
                this,
                3,
                this.imageList,
                this.presentPath,
                this.sceneIndex,
                (mCurrentFragment as ResidentsBookletFragment).isMultiPage(),
                finished
            )
        } else if (mCurrentFragment == getFragmentForScene(getString(R.string.form_recognition))) {
            imageProcessingService.startImageCropActivity(
                this,
                this.imageList,
                this.presentPath,
                this.sceneIndex, true
            )
        } else {
            // Only this branch can keep the pages: a multi-page scan leaves imageList intact so
            // later shots append to it.
            isJump = !mCurrentFragment.isMultiPage()
            imageProcessingService.startImageCropActivity(
                this,
                this.imageList,
                this.presentPath,
                this.sceneIndex, true
            )
        }
        if (isJump) {
            this.imageList.clear()
        }
    }

    /**
     * Built by the first animateCapture and dropped in onStop, so the next run measures the view
     * again.
     */
    private var captureAnimatorSet: AnimatorSet? = null
    /**
     * Replaced on every animateCapture; the listener built once calls whatever is stored here.
     */
    private var captureOnDone: () -> Unit = {}

    /**
     * After [bitmap] could not be saved: the preview (and the edge detection, when it is on) starts again, so the
     * shot can be taken once more.
     */
    fun initFrameInfo(bitmap: Bitmap) {
        Log2.log(TAG, "initFrameInfo: ${bitmap.width}x${bitmap.height} not saved")
        findViewById<CameraPreview>(R.id.mCameraPreview).startPreview()
        if (findViewById<ImageView>(R.id.iv_clip).isSelected) startEdgeDetection()
    }

    override fun onPreviewDismissed() {
    }

    /**
     * Only leaves papers mode; the fragment and imageList stay.
     */
    override fun resetCaptureState() {
        databinding.papersMode = false
    }

    open fun stopPreview() {
        findViewById<CameraPreview>(R.id.mCameraPreview).stopPreview()
    }

    /**
     * switchFlash returns the new state, which picks both the icon and the analytics label.
     */
    private fun toggleFlash() {
        if (CameraUtils.isFlashSupported(this)) {
            val isFlashOpened = findViewById<CameraPreview>(R.id.mCameraPreview).switchFlash()
            findViewById<ImageView>(R.id.iv_flash)
                .setImageResource(
                    if (isFlashOpened) R.drawable.camera_scan_flash_opened_black
                    else R.drawable.camera_scan_flash_closed_black
                )
            Analytics.track(
                selectedScene, sceneCode, action = "flash",
                label = if (isFlashOpened) "flash_on" else "flash_off"
            )
        } else {
            Toast.makeText(this, R.string.no_flash, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Flips the clip toggle and stores it under KEY_REALTIME_CLIP, which
     * updateRealTimeClipControllerView reads back with a default of true.
     */
    private fun toggleEdgeDetection() {
        findViewById<ImageView>(R.id.iv_clip).isSelected = !findViewById<ImageView>(R.id.iv_clip).isSelected
        PrefUtils.putBoolean(KEY_REALTIME_CLIP, findViewById<ImageView>(R.id.iv_clip).isSelected)
        if (findViewById<ImageView>(R.id.iv_clip).isSelected) {
            startEdgeDetection() //开启实时边缘检测
            Analytics.track(
                selectedScene, sceneCode, action = "edge_detection",
                label = "edge_detection_on"
            )
        } else {
            stopEdgeDetection() //关闭实时边缘检测
            Analytics.track(
                selectedScene, sceneCode, action = "edge_detection",
                label = "edge_detection_off"
            )
        }

    }

    /**
     * Maps sceneIndex to an analytics id the way the tab list does: take_photo and pdf2img count
     * as file scan, a paper gives "card", an unknown name "file_scan". The last value is the
     * number of the shot about to be taken, imageList.size + 1.
     */
    private fun logCameraEvent() {
        val tempSceneSource = resources.getStringArray(getSceneResource())
        var selectedScene = sceneIndex
        if (selectedScene == getString(R.string.take_photo) || selectedScene == getString(R.string.pdf2img)) {
            selectedScene = getString(R.string.file_scan)
        }
        val index = tempSceneSource.indexOf(selectedScene)
        val tempSceneSource1 = resources.getStringArray(getSceneIdResource())
        val sceneId = if (viewModel.findPaper(name = selectedScene) != null) {
            "card"
        } else {
            if (index != -1) {
                tempSceneSource1[index]
            } else {
                "file_scan"
            }
        }
        val paperCode = viewModel.findPaper(name = sceneIndex)?.name ?: ""
        Analytics.track(
            "click",
            "camera",
            sceneId, paperCode,
            sceneCode, (imageList.size + 1).toString()
        )
    }

    /**
     * Switching scene drops every page taken so far and sets the clip control for the new
     * fragment; attachHost runs before the fragment is committed.
     */
    private fun switchScene(sceneName: String?) {
        imageList.clear()
        mCurrentFragment = getFragmentForScene(sceneName)
        updateRealTimeClipControllerView()
        mCurrentFragment.attachHost(this)
        val fragmentTransaction1 = supportFragmentManager.beginTransaction()
        fragmentTransaction1.replace(R.id.fragment_scene, getFragmentForScene(sceneName))
        fragmentTransaction1.commit()
    }

    /**
     * Only the file-scan fragment shows the clip toggle and may run edge detection; with onCreate
     * true only the views are set, and the surface callback starts detection later.
     */
    fun updateRealTimeClipControllerView(onCreate: Boolean = false) {
        if (mCurrentFragment == sceneFragments[getString(R.string.file_scan)]) {
            findViewById<ImageView>(R.id.iv_clip).isSelected =
                PrefUtils.getBoolean(KEY_REALTIME_CLIP, true)
            ViewVisibilityUtils.show(findViewById<ImageView>(R.id.iv_clip))
            if (findViewById<ImageView>(R.id.iv_clip).isSelected && !onCreate) {
                startEdgeDetection()
            }
        } else {
            ViewVisibilityUtils.hide(findViewById<ImageView>(R.id.iv_clip))
            findViewById<ImageView>(R.id.iv_clip).isSelected = false
            if (!onCreate) {
                stopEdgeDetection()
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        permissionGranted = true
        Log2.log(TAG, "onPermissionsGranted")
    }

    /**
     * 拍照
     */
    override fun takePhoto() {
        // The event is logged before the busy check, so ignored taps are counted too.
        logCameraEvent()
        // A busy CaptureGuard or a shot in progress drops the tap; capturing is cleared on every
        // exit of PictureTakenCallback and when takePicture throws.
        if (CaptureGuard.isBusy() || capturing) return

        ViewVisibilityUtils.showDialog(loadingDialog)
        // Edge detection is stopped first so no preview callback uses the buffer during the shot.
        stopEdgeDetection()
        capturing = true
        runCatching {
            val captureStartMs = System.currentTimeMillis()
            findViewById<CameraPreview>(R.id.mCameraPreview).setParameterRotation(90)
            // With no camera the !! throws inside runCatching, and onFailure then closes the
            // dialog and clears the flag.
            CameraUtils.getCamera()!!.takePicture(
                null, null,
                PictureTakenCallback(
                    this@CameraCaptureActivity, captureStartMs
                )
            )
        }.onFailure {
            loadingDialog.dismiss()
            capturing = false
        }
    }

    /**
     * REQUEST_IMPORT_IMAGE is matched first, so an equal this.requestCode never reaches the second
     * branch; results that are not RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        when (requestCode) {
            REQUEST_IMPORT_IMAGE -> {
                // ImportResultBlock runs in lifecycleScope, so it is cancelled with the activity.
                lifecycleScope.launch(block = ImportResultBlock(this, data))
            }
            this.requestCode -> {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        exitPage()
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.iv_close -> {
                exitPage()
            }
            R.id.iv_flash -> {
                toggleFlash()
            }
            R.id.iv_hd -> showHdPopup()
            R.id.iv_clip -> {
                toggleEdgeDetection();
            }
        }
    }

    /**
     * readIntentExtras must precede initViews, which needs sceneIndex and sceneCode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentExtras()
        initViews()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val currentTime = System.currentTimeMillis()
            val lastRequestTime = PrefUtils.getLong("last_request_storage_permission_time", 0)
            // More than one day (86,400,000 ms) since the stored time asks for storage and camera,
            // otherwise camera alone; with no stored time the default 0 takes the first branch.
            // Both use request code 18.
            if (currentTime - lastRequestTime > TimeUnit.DAYS.toMillis(1)) {
                OverlayPermissionChecker.requestPermissions(
                    this, getString(R.string.camera_permission_request), getString(R.string.permission_title), 18,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
            } else {
                OverlayPermissionChecker.requestPermissions(
                    this, getString(R.string.camera_permission_request), getString(R.string.permission_title), 18,
                    Manifest.permission.CAMERA
                )
            }
            Log2.log(TAG, "requestPermissions")
        } else {
            // Below API 23 permissions come with the install, so onResume may open the camera
            // right away.
            permissionGranted = true
            Log2.log(TAG, "direct_init")
        }
        BaseActivity.attach(this)
        // Pages handed in through image_list live in the cache: it is cleared only without them.
        if (intent.getStringArrayListExtra("image_list").isNullOrEmpty()) {
            FileUtils.clearCache(this)
        }
    }


    /**
     * Activity销毁的时候关闭loading弹框
     */
    override fun onDestroy() {
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
        super.onDestroy()
    }

    /**
     * Only the page list is refreshed; sceneIndex, sceneCode and the fragment stay as they were.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val images = intent?.getStringArrayListExtra("image_list")
        imageList.clear()
        if (images != null && !images.isEmpty()) {
            imageList.addAll(images)
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        OverlayPermissionChecker.handleResult(requestCode, permissions, grantResults, this)
        Log2.log(TAG, "onRequestPermissionsResult")
    }

    /**
     * The camera opens only after permission; a later resume shows the last page's thumbnail, or
     * "" with count 0 when there are no pages.
     */
    override fun onResume() {
        super.onResume()
        Log2.log(TAG, "onResume,hasPermissionGranted:${permissionGranted}")
        if (permissionGranted) {
            findViewById<CameraPreview>(R.id.mCameraPreview).setVisibility(View.VISIBLE)
            findViewById<CameraPreview>(R.id.mCameraPreview).startPreview()
            findViewById<CameraPreview>(R.id.mCameraPreview).openCamera()
        }
        if (!firstResume) {
            if (imageList.isEmpty()) {
                mCurrentFragment.updateThumbnail("",0)
            } else {
                mCurrentFragment.updateThumbnail(imageList.last(),imageList.size)
            }
        }
        firstResume = false
    }

    override fun onStop() {
        super.onStop()
        if (permissionGranted) {
            stopPreview()
        }
        // Cancelling and dropping the set makes animateCapture rebuild it next time.
        if (null != captureAnimatorSet) {
            captureAnimatorSet!!.cancel()
            captureAnimatorSet = null
        }
        AnimatorSetBuilder.create().cancel()
    }

    /**
     * Gives the view a 4:3 portrait height from the screen width. Example: width 1080 gives 1440;
     * a 2340 px screen minus 200 dp (600 px at density 3) leaves 1740, so the view is anchored
     * above R.id.bottom. A taller result pins it to the parent's top.
     */
    open fun resetViewWithProportion(view: View) {
        val layoutParams: ConstraintLayout.LayoutParams = view.getLayoutParams() as ConstraintLayout.LayoutParams
        val width: Int = DensityUtils.screenWidth(this)
        val height = width * 4 / 3
        val availableHeight: Int = DensityUtils.screenHeight(this) - DensityUtils.dpToPx(200f)
        if (height > availableHeight) {
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            layoutParams.bottomToTop = findViewById<View>(R.id.bottom).id
        }
        layoutParams.height = height
    }

    /**
     * Returns 1 unless the fragment allows more than two pages, the preview is wider than 960 px
     * and less than 2 GiB is free; then 2 with at least 1 GiB free, else 4, so 1.5 GiB gives 2.
     * ID-card fragments with two or more pages return resizeTo's result for 1560 × 2080, or 2080 ×
     * 1560 for a landscape bitmap.
     */
    private fun computeSampleSize(bitmap: Bitmap): Int {
        val availableMemory = MemoryUtils.availableMemory()
        val previewSize = findViewById<CameraPreview>(R.id.mCameraPreview).currentPreviewSize
        val isIdCard = mCurrentFragment is BaseGuideFragment
        if (isIdCard) {
            if (mCurrentFragment.getMaxSelectCount() >= 2) {
                return if (bitmap.width <= bitmap.height) {
                    BitmapUtils.resizeTo(
                        bitmap,
                        1560,
                        2080
                    )
                } else {
                    BitmapUtils.resizeTo(
                        bitmap, 2080,
                        1560
                    )
                }
            }
        }
        return if (mCurrentFragment.getMaxSelectCount() > 2 && (previewSize?.width ?: 0) > 960 && availableMemory < 2L * 1024 * 1024 * 1024) {
            if (availableMemory >= 1024 * 1024 * 1024) 2 else 4
        } else 1
    }

    /**
     * Keeps sizes whose ratio equals 4f / 3 exactly and that have at most 16,000,000 pixels (4608
     * × 3456 = 15,925,248 passes). More than five are thinned by chunking into runs of size / 6
     * and keeping each first element: 12 sizes keep indexes 0, 2, 4, 6, 8. The order of
     * supportPictureSize decides which survive.
     */
    private fun getPictureSizes(): List<Camera.Size>? {
        return findViewById<CameraPreview>(R.id.mCameraPreview).supportPictureSize
            ?.filter {
                val width = it.width
                val height = it.height
                (width.toFloat() / height == 1.3333334f) && (width * height <= 16000000)
            }
            ?.let {
                if (it.size <= 5) {
                    it
                } else {
                    it.chunked(it.size / 6).map { it[0] }.subList(0, 5)
                }
            }
    }

    /**
     * Same exact 4:3 filter and thinning as getPictureSizes, without the pixel limit.
     */
    private fun getPreviewSizes(): List<Camera.Size>? {
        return findViewById<CameraPreview>(R.id.mCameraPreview).supportPreviewSize
            ?.filter { it.width.toFloat() / it.height == 1.3333334f }
            ?.let {
                if (it.size <= 5) {
                    it
                } else {
                    it.chunked(it.size / 6).map { it[0] }.subList(0, 5)
                }
            }
    }

    /**
     * One label per size, capped by the length of R.array.hd: 5 sizes and 3 labels give 3 options,
     * and no size list gives none.
     */
    private fun buildHdOptions(): Array<String> {
        val pictureSizes = getPictureSizes()
        val options = arrayListOf<String>()
        val hdArr = resources.getStringArray(R.array.hd)
        if (pictureSizes != null) {
            val n = pictureSizes.size.coerceAtMost(hdArr.size)
            for (i in 0 until n) {
                options.add(getString(R.string.hd_item, hdArr[i]))
            }
        }
        return options.toTypedArray()
    }

    private fun scalePoint(point: Int, ratio: Float, offset: Float): Float {
        return point * ratio + offset
    }

    /**
     * Handles the JPEG from takePicture off the main thread; t is the start time takePhoto passes
     * in, used only for the elapsed-time logs.
     */
    class PictureTakenCallback(val activity: CameraCaptureActivity, val t: Long) : Camera.PictureCallback {
        override fun onPictureTaken(data: ByteArray, camera: Camera) {
            activity.lifecycleScope.launch(Dispatchers.Default) {
                AppLogger.log(
                    "takePicture",
                    (System.currentTimeMillis() - t).toString()
                )
                // Read only for the log line below.
                var size: Camera.Size = camera.parameters.pictureSize
                camera.stopPreview()
                // Decodes a copy of the camera's byte array, not the array itself.
                // An undecodable picture: the dialog goes and the preview starts again for another shot.
                var bitmap = BitmapUtils.decodeByteArray(data.clone()) ?: run {
                    withContext(Dispatchers.Main) {
                        activity.loadingDialog.dismiss()
                        activity.capturing = false
                        activity.findViewById<CameraPreview>(R.id.mCameraPreview).startPreview()
                    }
                    return@launch
                }
                AppLogger.log(
                    "takePicture————0",
                    "${System.currentTimeMillis() - t},size:${size}"
                )
                // The corrected bitmap is what the fragment, the saver and the animation receive
                // from here on.
                bitmap = BitmapOrientation.correctOrientation(bitmap)
                AppLogger.log(
                    "takePicture————1",
                    "${System.currentTimeMillis() - t},bitmap:${bitmap.width},bitmap:${bitmap.height}"
                )
                // The name is the current time in milliseconds, so shots taken in different
                // milliseconds get different paths.
                val path: String = StringBuffer()
                    .append(FileUtils.getCaptureDir(activity))
                    .append(File.separator)
                    .append(System.currentTimeMillis())
                    .append(".jpg")
                    .toString()
                // Not enough storage: reset the preview and tell the user
                if (!ImageFileHelper.canWriteTo(File(path))) {
                    withContext(Dispatchers.Main) {
                        activity.loadingDialog.dismiss()
                        // Unlike the decode failure, this path releases the preview instead of
                        // restarting it; capturing is cleared last.
                        activity.findViewById<CameraPreview>(R.id.mCameraPreview).release()
                        DialogUtils.showMessage(
                            activity,
                            "",
                            AppContextHolder.getAppContext()
                                .getString(com.ixvafen.scanner.camera.R.string.storage_is_not_enough)
                        )
                        activity.capturing = false
                    }
                    return@launch
                }
                AppLogger.log(
                    "takePicture————2",
                    (System.currentTimeMillis() - t).toString()
                )
                // The current fragment gets a final pass over the bitmap before it is saved.
                bitmap = activity.mCurrentFragment.setupPapers(bitmap)
                AppLogger.log(
                    "takePicture————3",
                    (System.currentTimeMillis() - t).toString()
                )
                // Both callbacks switch to the UI thread, where imageList and the views are used.
                BitmapSaver.saveBitmap(bitmap, path, callback = object : BitmapSaveCallback {
                    override fun onSaved(outputFile: String, w: Int, h: Int) {
                        activity.runOnUiThread { activity.imageList.add(path) }
                    }

                    override fun onFailure(err: String?) {
                        activity.runOnUiThread { activity.initFrameInfo(bitmap) }
                    }
                })
                AppLogger.log(
                    "takePicture4",
                    (System.currentTimeMillis() - t).toString()
                )
                // The path is added only in onSaved. onFailure only calls initFrameInfo.
                withContext(Dispatchers.Main) {
                    activity.loadingDialog.dismiss()
                    activity.capturing = false
                    // The thumbnail gets imageList.size as read when the animation ends, or at
                    // once for single-page scenes.
                    activity.animateCapture(bitmap) {
                            activity.mCurrentFragment.updateThumbnail(path, activity.imageList.size)
                    }
                }
                AppLogger.log(
                    "takePicture5",
                    (System.currentTimeMillis() - t).toString()
                )
            }
        }
    }

    /**
     * Builders for the Intents that start this screen.
     */
    companion object Starter {

        private const val TAG = "CameraCaptureActivity"
        private const val REQUEST_IMPORT_IMAGE = 205
        private const val KEY_REALTIME_CLIP = "RealTimeClip"

        /**
         * An empty scene becomes file_scan; an empty page list clears the cache immediately, while
         * the Intent is built. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which Android
         * needs to start an activity from outside one.
         */
        fun newIntent(context: Context, selectedScene: String, imageList: ArrayList<String>?, presentPath: String): Intent {
            val intent = Intent(context, CameraCaptureActivity::class.java)
            if (TextUtils.isEmpty(selectedScene)) {
                intent.putExtra("select_scene_index", context.getString(R.string.file_scan))
            } else {
                intent.putExtra("select_scene_index", selectedScene)
            }
            if (imageList != null && !imageList.isEmpty()) {
                intent.putStringArrayListExtra("image_list", imageList)
            } else {
                FileUtils.clearCache(context)
            }
            intent.putExtra("present_path", presentPath)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }

        fun start(context: Context, selectedScene: String, presentPath: String, imageList: ArrayList<String>?) {
            context.startActivity(newIntent(context, selectedScene, imageList, presentPath))
        }

        /**
         * Locks the screen to one scene and stores requestCode in the extra as well, so
         * onActivityResult can forward that result. context must be an Activity for the cast; the
         * cache is cleared after the start call.
         */
        fun startForResult(context: Context, selectedScene: String, presentPath: String, requestCode: Int) {
            val intent = Intent(context, CameraCaptureActivity::class.java)
            intent.putExtra("select_scene_index", selectedScene)
            intent.putExtra("present_path", presentPath)
            intent.putExtra("single_scene", true)
            intent.putExtra("requestCode", requestCode)
            (context as Activity).startActivityForResult(intent, requestCode)
            FileUtils.clearCache(context)
        }
    }
}
