/*
 * Crop screen that adds a scene-specific bottom bar on top of the base crop activity. It inflates
 * the bar, can attach a looping pulse guide to the done button, and labels the button and quota
 * badge according to fromScene. When done is pressed, it ends the guide and sends submitCrop
 * through the VIP and free-quota checks of the OCR and VIP services. The Launcher companion packs
 * the image list, path, scene and camera flag into the Intent extras that start this activity.
 */
package com.ixvafen.scanner.imageprocessing.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.TextView
import com.ixvafen.scanner.R
import com.ixvafen.scanner.router.interfaces.IOcrService
import com.ixvafen.scanner.router.interfaces.IVipService
import com.ixvafen.scanner.ui.VipTagView
import com.me.pqpo.smartcropperlib.view.CropImageView
import com.online.widget.SuperButton
import java.util.ArrayList
import app.scanner.ui.AnimatorSetBuilder
import app.scanner.ui.BaseImageCropActivity
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.PrefUtils
import app.scanner.ui.VipEntryTag
import com.alibaba.android.arouter.launcher.ARouter

class ImageCropActivity : BaseImageCropActivity(), View.OnClickListener {

    private lateinit var mBtnDone: SuperButton
    private lateinit var mIvProcessingRotation: TextView
    private lateinit var mIvRec: CheckedTextView
    private val ocrService2 by lazy {
        (ARouter.getInstance().build("/ocr/OcrService").navigation() as IOcrService)
    }
    private lateinit var vipTagView: VipTagView
    private lateinit var mConvertTablesDetection: TextView

    val vipService by lazy {
        ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
    }

    /**
     * setupBottomBar runs first so the lateinit views are assigned before super.initViews;
     * bindBackButton and getRecognizeView read them and would throw
     * UninitializedPropertyAccessException if reached earlier.
     */
    override fun initViews() {
        setupBottomBar()
        super.initViews()
        // Observed with this activity as lifecycle owner; only a true value clears the badge, and
        // a later false leaves it as it is.
        vipService.vipStatusLiveData.observe(this) { isVip ->
            // 根据是否为VIP更新红点显示
            if (isVip) {
                vipTagView.updateBadge(0)
            }
        }
    }

    fun setupBottomBar() {
        val bottomBarLayout = R.layout.bottom_bar_crop_1
        // Inflating with a null parent means the root's layout_ attributes are not applied; the
        // view is then added to the bottom_bar frame by hand.
        LayoutInflater.from(this).inflate(bottomBarLayout, null).also {
            findViewById<FrameLayout>(R.id.bottom_bar).addView(it)
        }
        // Looked up on the activity, which works only because the inflated bar has already been
        // added to the window above.
        mBtnDone = findViewById(R.id.btn_done)
        // 只有文件扫描和拍照才显示动画引导 同时只在第一次进入时播放
        if ((fromScene == getString(R.string.file_scan) || fromScene == getString(R.string.take_photo)) && PrefUtils.getBoolean(
                "crop_guide",
                true
            ) && animatorSet == null
        ) {
            // Built only for file scan or photo scenes, while the crop_guide preference is still
            // true and no set exists yet, so it is not rebuilt over a running one.
            animatorSet = AnimatorSetBuilder.create().apply {
                //改变X轴方向
                play(
                    ObjectAnimator.ofFloat(
                        mBtnDone,
                        "ScaleX",
                        *floatArrayOf(1f, 1f, 1f, 1f, 1f, 1f, 0.8f, 1f, 0.8f, 1f)
                    )
                )
                //无限循环播放
                repeatCount(ObjectAnimator.INFINITE)
                // The ten keyframes spread over 1640 ms give about 182 ms per step: the button
                // holds at full size until about 911 ms, then pulses twice to 0.8, reaching 1
                // again at 1640 ms.
                duration(1640)
                //同步播放
                playWith(
                    //改变Y轴方向
                    ObjectAnimator.ofFloat(
                        mBtnDone,
                        "ScaleY",
                        *floatArrayOf(1f, 1f, 1f, 1f, 1f, 1f, 0.8f, 1f, 0.8f, 1f)
                    )
                )
                repeatCount(ObjectAnimator.INFINITE)
                duration(1640)
            }.build()
        }
        mConvertTablesDetection = findViewById(R.id.convert_tables_detection)
        vipTagView = findViewById(R.id.iv_vip)
        // fromScene is compared with localized string resources, so it must hold the exact text of
        // one of them for a branch to match.
        when (fromScene) {
            // Unlike the other two scenes, this branch does not set the detection text, so the
            // layout's own text is shown.
            getString(R.string.form_recognition) -> {
                mBtnDone.text = getString(R.string.identify)
                // 显示免费次数
                mConvertTablesDetection.bringToFront()
                mConvertTablesDetection.visibility = View.VISIBLE
                val result = ocrService2.freeOcrTimes
                vipTagView.updateBadge(result)
            }

            getString(R.string.ocr) -> {
                mBtnDone.text = getString(R.string.go_to_ocr)
                // 显示免费次数
                mConvertTablesDetection.bringToFront()
                mConvertTablesDetection.text = getString(R.string.convert_ocr_detection)
                mConvertTablesDetection.visibility = View.VISIBLE

                vipTagView.updateBadge(
                    ocrService2.ocrQuota,
                    ocrService2.limitedAccessFunc("ocr")
                )
            }

            getString(R.string.take_photo_and_translation) -> {
                mBtnDone.text = getString(R.string.go_to_translation)
                // 显示免费次数
                mConvertTablesDetection.bringToFront()
                mConvertTablesDetection.text = getString(R.string.convert_translation_detection)
                mConvertTablesDetection.visibility = View.VISIBLE
                vipTagView.updateBadge(
                    ocrService2.remainingOcrCount,
                    ocrService2.limitedAccessFunc("trans")
                )
            }
            else -> {
                // Every scene not listed, including file scan and take photo, hides the badge
                // entirely.
                vipTagView.visibility = View.GONE
            }
        }

        mIvProcessingRotation = findViewById(R.id.iv_processing_rotation)
        mIvRec = findViewById(R.id.iv_rec)
    }

    override fun bindBackButton() {
        super.bindBackButton()
        mBtnDone.setOnClickListener(this)
        mIvProcessingRotation.setOnClickListener(this)
        mIvRec.setOnClickListener(this)
    }

    /**
     * Supplies the auto-crop toggle view to the base activity.
     */
    override fun getRecognizeView(): CheckedTextView = mIvRec

    override fun onClick(v: View?) {
        super.onClick(v)
        // The cast runs on every click before the id check, so the adapter's current view must be
        // a CropImageView whenever any of these listeners fires.
        val view = imageAdapter.currentView as CropImageView
        when (v?.id) {
            R.id.iv_processing_rotation -> rotateImage(view)
            // Looks iv_rec up again instead of using mIvRec; both refer to the same view.
            R.id.iv_rec -> toggleAutoCrop(view, findViewById<CheckedTextView>(R.id.iv_rec))
            R.id.btn_done -> {
                // 停止动画效果
                animatorSet?.let {
                    // Ending the set and saving crop_guide as false makes the setupBottomBar
                    // condition fail on later entries, so the guide plays until the first done
                    // tap.
                    it.end()
                    animatorSet = null
                    // 不再展示引导
                    PrefUtils.putBoolean("crop_guide", false)
                }
                // 检查VIP状态与免费次数
                when (fromScene) {
                    // ocr扫描和表格识别需要满足VIP条件或免费次数大于0
                    getString(R.string.form_recognition) -> {
                        // 表格识别实现逻辑
                        val result = ocrService2.freeOcrTimes
                        // Refreshes the badge with the current free count before deciding.
                        vipTagView.updateBadge(result)
                        // 检查VIP状态 情况1: 是VIP 直接继续
                        if (vipService.isVipValid()) {
                            submitCrop()
                            return
                        }
                        // 检查免费次数
                        val freeTimes = ocrService2.freeOcrTimes
                        // Only exactly zero opens the dialog; a negative count takes the else
                        // branch.
                        if (freeTimes == 0) {
                            // 情况2: 既不是VIP又没有次数 展示VIP对话框
                            vipService.showVipDialog(this, VipEntryTag.EXCEL.value) {
                                vipTagView.visibility = View.INVISIBLE
                                submitCrop()
                            }
                        } else {
                            // 情况3: 不是VIP但有次数
                            vipService.checkVipOrRun {
                                // Records an excel use before submitting; startVipActivity below
                                // is called right after checkVipOrRun in the same branch.
                                ocrService2.saveOcrResult("excel")
                                submitCrop()
                            }
                            vipService.startVipActivity(this)
                        }
                    }
                    // ocr扫描和表格识别需要满足VIP条件或免费次数大于0
                    getString(R.string.ocr) -> {
                        // ocr实现逻辑
                        val freeTimes = ocrService2.ocrQuota
                        // In this scene there is no isVipValid check first; the dialog appears
                        // only when the quota is used up and limitedAccessFunc also returns false.
                        val checkOcrAvailable = ocrService2.limitedAccessFunc("ocr")
                        vipTagView.updateBadge(freeTimes, checkOcrAvailable)
                        // 情况2: 既不是VIP且没有免费次数
                        if (freeTimes <= 0 && !checkOcrAvailable) {
                            // 展示VIP对话框
                            vipService.showVipDialog(this, "ocr") {
                                vipTagView.visibility = View.INVISIBLE
                                submitCrop()
                            }
                        } else {
                            // 情况3: 有免费次数
                            vipService.checkVipOrRun {
                                // Unlike the table and translation branches, no usage is saved
                                // here before submitting.
                                submitCrop()
                            }
                            vipService.startVipActivity(this)
                        }
                    }
                    // 翻译需要满足VIP条件或免费次数大于0
                    getString(R.string.take_photo_and_translation) -> {
                        // 翻译相关实现逻辑

                        // 检查VIP状态
                        if (vipService.isVipValid()) {
                            // 情况1: 是VIP 直接继续逻辑
                            submitCrop()
                            // VIP users return before the badge update and quota reads below.
                            return
                        }
                        val freeTimes = ocrService2.remainingOcrCount
                        val checkTranslationAvailable = ocrService2.limitedAccessFunc("trans")
                        // The badge shows one less than the remaining count, the value after this
                        // use; for example, 3 remaining shows 2.
                        vipTagView.updateBadge(freeTimes - 1, checkTranslationAvailable)
                        // 情况2: 既不是VIP且没有免费次数
                        if (freeTimes <= 0 && !checkTranslationAvailable) {
                            // 展示VIP对话框
                            vipService.showVipDialog(this, "interpret") {
                                // Same as the other dialogs: the badge is hidden and the crop
                                // submitted from the callback, with interpret as the entry tag.
                                vipTagView.visibility = View.INVISIBLE
                                submitCrop()
                            }
                        } else {
                            // 情况3: 有免费次数
                            vipService.checkVipOrRun {
                                // 保存使用记录
                                ocrService2.saveOcrResult("trans")
                                // A trans use is saved before submitting, as in the excel branch.
                                submitCrop()
                            }
                            vipService.startVipActivity(this)
                        }
                    }

                    else -> {
                        // 其他场景正常处理
                        submitCrop()
                    }
                }
            }
        }
    }

    companion object Launcher {

        /**
         * 统一的启动方法，可以指定所有参数
         */
        fun launch(
            context: Context,
            imageList: ArrayList<String>,
            presentPath: String,
            scene: String,
            isFromCamera: Boolean
        ) {
            // These extra keys must match the ones the base activity reads; changing a key here
            // alone breaks the hand-off.
            val intent = Intent(context, ImageCropActivity::class.java).apply {
                putStringArrayListExtra("image_list", imageList)
                putExtra("present_path", presentPath)
                putExtra("KEY_FROM_SCENE", scene)
                putExtra("KEY_IS_FROM_CAMERA", isFromCamera)
            }
            context.startActivity(intent)
        }

        /**
         * 从 path 直接传递的方法，default fromScene
         */
        fun launchFromPath(
            context: Context,
            imageList: ArrayList<String>,
            presentPath: String,
            isFromCamera: Boolean
        ) {
            // Falls back to the file scan scene, which gets the crop guide and hides the badge.
            var fromScene: String = context.getString(R.string.file_scan)
            // An empty or null path skips the file lookup and keeps the default scene.
            if (!TextUtils.isEmpty(presentPath)) {
                // attrName 有值时，使用 attrName
                val attrName = ImageFileHelper.getAttrNameFromFile(presentPath)
                if (attrName != null) {
                    // A non-null attribute stored with the file replaces the default; for example,
                    // a file tagged with the OCR scene text reopens in the OCR flow.
                    fromScene = attrName
                }
            }
            launch(context, imageList, presentPath, fromScene, isFromCamera)
        }
    }
}
