/*
 * Shows a preview of scanned images for one of four scene types (sceneId 0 to 3). It hosts a
 * scene-specific BasePreviewFragment and routes the toolbar's watermark, edit, filter and done
 * actions to it. Scene settings arrive as intent extras built by start, are kept across recreation
 * in the saved instance state, and are handed on to the fragment as arguments. The fragment must
 * exist before any click handler, the filter setup or fragmentTag runs, because each of them calls
 * mFragment. Leaving goes through a confirm dialog that reopens the camera, and finishing is gated
 * by the VIP and OCR services.
 */
package com.ixvafen.scanner.scene.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import com.ixvafen.scanner.R
import com.ixvafen.scanner.router.interfaces.ICameraService
import com.ixvafen.scanner.router.interfaces.IImageProcessingService
import com.ixvafen.scanner.router.interfaces.IOcrService
import com.ixvafen.scanner.router.interfaces.IVipService
import com.ixvafen.scanner.ui.FilterRecyclerView
import com.me.pqpo.smartcropperlib.SmartCropper
import com.online.widget.SuperButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.alibaba.android.arouter.launcher.ARouter
import app.scanner.ui.BankCardPreviewFragment
import app.scanner.ui.BaseActivity
import app.scanner.ui.BasePreviewFragment
import app.scanner.ui.BusinessLicensePreviewFragment
import app.scanner.ui.DialogUtils
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.FileUtils
import com.ixvafen.scanner.model.FilterItemData as FilterItem
import app.scanner.ui.IDCardPreviewFragment
import app.scanner.ui.ResidentsBookletPreviewFragment
import app.scanner.ui.EventTracker as StatManager
import app.scanner.ui.StringResourceIds
import app.scanner.ui.WatermarkDialog
import java.io.File

class ScenePreviewActivity : BaseActivity(), View.OnClickListener {

    private lateinit var ivBack: ImageView
    private lateinit var mTitle: TextView
    private lateinit var tvWatermark: CheckedTextView
    private lateinit var tvEdit: TextView
    private lateinit var btnDone: SuperButton
    private lateinit var fragmentContainer: FragmentContainerView

    /**
     * These fields start at defaults, are overwritten from the saved state and then from the
     * intent extras, and are written back in onSaveInstanceState.
     */
    private var isPuzzle = false
    private var imageList = ArrayList<String>()
    private var fromScene: String = ""
    private var sceneId: Int = 0
    private lateinit var mFragment: BasePreviewFragment
    private var presentPath = ""


    /**
     * Built once on first show and then reused, so a later open starts from the last text entered
     * rather than the default text.
     */
    private val watermarkDialog: WatermarkDialog by lazy {
        WatermarkDialog(this).apply {
            setTitle(StringResourceIds.watermark_dialog_title)
            setHint(StringResourceIds.watermark_dialog_hint)
            setText(resources.getString(StringResourceIds.def_watermark_text))
            // A blank entry is ignored, so the fragment and the checked state stay as they were.
            setOnConfirmListener { watermark ->
                if (!TextUtils.isEmpty(watermark)) {
                    mFragment.showWatermark(watermark)
                    tvWatermark.isChecked = true
                }
            }
        }
    }

    /**
     * VIP服务
     */
    private val vipService: IVipService by lazy {
        ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
    }

    /**
     * OCR服务
     */
    private val ocrService: IOcrService by lazy {
        ARouter.getInstance().build("/ocr/OcrService").navigation() as IOcrService
    }

    /**
     * 相机服务
     */
    private val cameraService: ICameraService by lazy {
        ARouter.getInstance().build("/camera/CameraService").navigation() as ICameraService
    }

    companion object {
        /**
         * The extra keys set here must match the keys that readIntentExtras and initFragment read,
         * or the screen falls back to its defaults.
         */
        fun start(
            context: Context,
            sceneId: Int,
            imageList: ArrayList<String>,
            presentPath: String,
            fromScene: String,
            isPuzzle: Boolean,
            isImageFromAlbum: Boolean
        ) {
            val intent = Intent(context, ScenePreviewActivity::class.java)
            intent.putExtra("sceneId", sceneId)
            intent.putStringArrayListExtra("image_list", imageList)
            intent.putExtra("present_path", presentPath)
            intent.putExtra("KEY_FROM_SCENE", fromScene)
            intent.putExtra("KEY_IS_PUZZLE", isPuzzle)
            intent.putExtra("KEY_IS_IMAGE_FROM_ALBUM", isImageFromAlbum)
            context.startActivity(intent)
        }
    }


    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun getEventCategory(): String {
        return EventCategory.PHOTO_PREVIEW_EVENT.value
    }

    override fun getEventSource(): String {
        return EventSource.PHOTO_PREVIEW.value
    }

    /**
     * Reads mFragment, so it is only valid after initFragment has run; every event tracked from
     * this screen is tagged with it.
     */
    private val fragmentTag: String
        get() = mFragment.statPage

    /**
     * Order matters: the saved state is loaded first and serves as the defaults for
     * readIntentExtras, and the views must be bound before initFragment writes the title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scene_preview)
        savedInstanceState?.run {
            fromScene = getString("KEY_FROM_SCENE").toString()
            isPuzzle = getBoolean("KEY_IS_PUZZLE", false)
            sceneId = getInt("sceneId", 0)
            imageList = getStringArrayList("image_list") as ArrayList<String>
            presentPath = getString("present_path").toString()
        }
        readIntentExtras()
        initView()
        initFragment()
        initFilters()
        initListener()

        // The observer is tied to this activity's lifecycle and updates the VIP tag each time the
        // status changes.
        vipService.vipStatusLiveData.observe(this) { isVip ->
            updateVipTag(isVip)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        SmartCropper.release()
    }

    /**
     * Saves the same keys that onCreate restores, so a recreated activity keeps its scene, its
     * images and its present path.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("KEY_FROM_SCENE", fromScene)
        outState.putInt("sceneId", sceneId)
        outState.putBoolean("KEY_IS_PUZZLE", isPuzzle)
        outState.putStringArrayList("image_list", imageList)
        outState.putString("present_path", presentPath)
    }


    private fun initView() {
        ivBack = findViewById(R.id.iv_back)
        mTitle = findViewById(R.id.title)
        tvWatermark = findViewById(R.id.tv_watermark)
        tvEdit = findViewById(R.id.tv_edit)
        btnDone = findViewById(R.id.btn_done)
        fragmentContainer = findViewById(R.id.fragment_container)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> showExitDialog()

            R.id.tv_watermark -> {
                StatManager.trackEvent(
                    "click", "watermark",
                    fragmentTag
                )
                // A checked box means a watermark is already shown, so the user gets edit or clear
                // options instead of the input dialog.
                if (tvWatermark.isChecked) showWatermarkOptions()
                else showWatermarkDialog()
            }

            R.id.tv_edit -> {
                val service = ARouter.getInstance()
                    .build("/image_processing/ImageProcessingService")
                    .navigation() as IImageProcessingService
                // 跳入编辑界面
                service.startSimpleImageCropActivityForResult(
                    this@ScenePreviewActivity,
                    imageList,
                    fromScene, 200
                )

                StatManager.trackEvent(
                    "click", "edit",
                    fragmentTag
                )
            }

            R.id.btn_done -> {
                // Finishes at once for a valid VIP or when the fragment has no file name prefix;
                // otherwise the VIP or OCR gates below decide.
                if (vipService.isVipValid || TextUtils.isEmpty(mFragment.fileNamePrefix)) {
                    mFragment.editProcessDone(sceneId, presentPath)
                } else {
                    if (ocrService.ocrStatus > 0) {
                        // When OCR status is positive, the runnable resets ocrMode to 0 and spends
                        // the ID-card trial on the server (so it stays spent at the next start)
                        // before finishing, and the VIP screen is opened right after as well.
                        vipService.checkVipOrRun(
                            {
                                ocrService.setOcrMode(0)
                                ocrService.saveOcrResult("idcard")
                                mFragment.editProcessDone(sceneId, presentPath)
                            }
                        )
                        vipService.startVipActivity(this)

                    } else {
                        // On this path the fragment finishes only if it reports changes, and the
                        // removal mark is hidden first.
                        vipService.showVipDialog(this, mFragment.fileNamePrefix) {
                            if (mFragment.hasChanges()) {
                                mFragment.hideRemoveMark()
                                mFragment.editProcessDone(sceneId, presentPath)
                            }
                        }
                    }
                }

                StatManager.trackEvent(
                    "click", "complete",
                    fragmentTag
                )
            }

            R.id.ivFilter -> {
                // Toggles the filter list; the list is refreshed only when it is shown.
                if (findViewById<FilterRecyclerView>(R.id.filterContainer).visibility == View.VISIBLE) {
                    findViewById<FilterRecyclerView>(R.id.filterContainer).visibility = View.GONE
                } else {
                    findViewById<FilterRecyclerView>(R.id.filterContainer).visibility =
                        View.VISIBLE
                    findViewById<FilterRecyclerView>(R.id.filterContainer).refresh()
                }
            }
        }
    }

    private fun initFilters() {
        // Deferred by 500 ms on the container, so the fragment has time to attach before
        // createThumbnail is called; with no images the filter list is left empty.
        fragmentContainer.postDelayed({
            if (imageList.size == 0) return@postDelayed
            val bitmap: Bitmap = mFragment.createThumbnail()
            // All six entries share one thumbnail and differ by index 0 to 5; only index 3 passes
            // the extra true flag.
            val filters = arrayListOf(
                FilterItem(bitmap, 0),
                FilterItem(bitmap, 1),
                FilterItem(bitmap, 2),
                FilterItem(bitmap, 3, true),
                FilterItem(bitmap, 4),
                FilterItem(bitmap, 5)
            )
            findViewById<FilterRecyclerView>(R.id.filterContainer).setItems(
                filters,
                object : FilterRecyclerView.ItemClickListener {
                    // Clicks on add entries are ignored; for any other entry the list position is
                    // used as the filter mode.
                    override fun onItemClick(position: Int, view: View, isAdd: Boolean) {
                        if (!isAdd) {
                            applyFilter(position)
                        }
                    }
                })
        }, 500)
    }


    private fun readIntentExtras() {
        // Each extra that is missing keeps the value restored from the saved state; the present
        // path changes only when that extra is present.
        fromScene = intent.getStringExtra("KEY_FROM_SCENE") ?: fromScene
        isPuzzle = intent.getBooleanExtra("KEY_IS_PUZZLE", isPuzzle)
        sceneId = intent.getIntExtra("sceneId", sceneId)
        imageList = intent.getStringArrayListExtra("image_list") ?: imageList
        if (intent.hasExtra("present_path")) {
            presentPath = intent.getStringExtra("present_path") as String
        }
        // Copy each image to its "origin" path unless that copy already exists
        lifecycleScope.launch(Dispatchers.IO) {
            imageList.forEach {
                // For example, /x/scan/a.jpg gets its copy at /x/scan/origin/a.jpg. The loop runs
                // on the IO dispatcher and does not block onCreate.
                val originPath =
                    File(it).parent + File.separator + "origin"
                val originFile = File(originPath, File(it).name)
                if (!originFile.exists()) {
                    FileUtils.copyToDir(File(it), originPath)
                }
            }
        }
    }

    private fun initFragment() {
        // Ids 0 to 3 map to the ID card, bank card, business license and residents booklet
        // fragments. The business license scene also hides the VIP tag, and updateVipTag never
        // shows it again for that scene.
        when (sceneId) {
            0 -> mFragment = IDCardPreviewFragment()
            1 -> mFragment = BankCardPreviewFragment()
            2 -> {
                findViewById<ImageView>(R.id.vipTag).visibility = View.GONE
                mFragment = BusinessLicensePreviewFragment()
            }

            3 -> mFragment = ResidentsBookletPreviewFragment()
        }
        // After recreation the fragment manager already holds the earlier fragment, so that one is
        // reused instead of adding a second fragment to the container.
        val restored = supportFragmentManager.findFragmentById(R.id.fragment_container) as? BasePreviewFragment
        if (restored != null) mFragment = restored
        else supportFragmentManager.beginTransaction().add(R.id.fragment_container, mFragment).commit()
        // The image list, flags and the album extra are passed to the fragment under the same keys
        // used for the intent extras.
        val args = Bundle().apply {
            putSerializable("image_list", imageList)
            putString("KEY_FROM_SCENE", fromScene)
            putBoolean("KEY_IS_PUZZLE", isPuzzle)
            putBoolean(
                "KEY_IS_IMAGE_FROM_ALBUM",
                intent.getBooleanExtra("KEY_IS_IMAGE_FROM_ALBUM", false),
            )
        }
        mFragment.arguments = args
        mTitle.text = mFragment.sceneName
    }

    private fun initListener() {
        ivBack.setOnClickListener(this)
        tvEdit.setOnClickListener(this)
        tvWatermark.setOnClickListener(this)
        btnDone.setOnClickListener(this)

        findViewById<TextView>(R.id.ivFilter).setOnClickListener(this)
    }

    private fun applyFilter(position: Int) {
        mFragment.refreshImages(false, position)
    }

    private fun showWatermarkDialog() {
        watermarkDialog.show()
    }

    private fun showWatermarkOptions() {
        val items = listOf(
            this.getText(StringResourceIds.watermark_setting_edit),
            this.getText(StringResourceIds.watermark_setting_clear)
        )
        val title = getString(StringResourceIds.watermark_setting)
        val listener = DialogInterface.OnClickListener { _, which ->
            if (which == 0) {
                showWatermarkDialog()
            } else {
                // Any choice other than the first clears the watermark by passing an empty string
                // and unchecks the toggle.
                mFragment.showWatermark("")
                tvWatermark.isChecked = false
                Toast.makeText(
                    this@ScenePreviewActivity,
                    StringResourceIds.watermark_clear_tips,
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }
        DialogUtils.showListDialog(
            this,
            title,
            items.toTypedArray(),
            listener
        )
    }

    private fun updateVipTag(vipValid: Boolean) {
        // Scene 2 keeps the tag hidden whatever the VIP status; for other scenes the tag shows
        // only while VIP is not valid.
        if (2 == this.sceneId) return
        findViewById<ImageView>(R.id.vipTag).visibility = if (vipValid) View.GONE else View.VISIBLE
    }

    private fun showExitDialog() {
        StatManager.trackEvent(
            "click", "back",
            fragmentTag
        )
        // On confirm, finish only marks the activity for closing, so the code after it in the
        // callback still runs and opens the camera.
        DialogUtils.showConfirmDialog(
            this,
            getString(StringResourceIds.image_process_back_tip),
            getString(StringResourceIds.quit),
            { dialog, _ ->
                finish()
                // The camera title follows the scene: for example sceneId 1 gives the bank card
                // title, and any id outside 0 to 3 gives the generic file scan title.
                val title = when (sceneId) {
                    0 -> {
                        getString(StringResourceIds.id_card)
                    }

                    1 -> {
                        getString(StringResourceIds.bank_card)
                    }

                    2 -> {
                        getString(StringResourceIds.business_license)
                    }

                    3 -> {
                        getString(StringResourceIds.residents_booklet)
                    }

                    else -> {
                        getString(StringResourceIds.file_scan)
                    }
                }
                cameraService.startCameraActivity(this, title, "")
                dialog.dismiss()
            },
            getString(StringResourceIds.cancel),
            { dialog, _ -> dialog.dismiss() }
        )
    }

    /**
     * Only a successful return from the edit screen (request 200) triggers a refresh; any other
     * result leaves the images as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 200
            && resultCode == Activity.RESULT_OK
        ) {
            // Give the filter list time to be set up before refreshing
            lifecycleScope.launchWhenStarted {
                if (findViewById<FilterRecyclerView>(R.id.filterContainer).adapter == null) delay(
                    1000
                )
                mFragment.refreshImages(false, mFragment.enhanceMode)
            }
        }
    }

    /**
     * The back key opens the same confirm dialog as the back icon, so leaving always asks first
     * and then returns to the camera.
     */
    override fun onBackPressed() {
        showExitDialog()
    }
}
