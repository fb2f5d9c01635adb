/*
 * Shows a single bank-card photo for preview, reprocesses it on demand and renders it onto a
 * printable page. refreshImages decodes the first entry of imageList off the main thread,
 * optionally crops it to the detected card outline, and shows it in ivBankCardHead.
 * generateSplicedBitmap later captures that same view, scales it to real card size, writes it back
 * over imageList[0], and centres it on a white A4 page. It can add a full-page watermark layer on
 * top. View captures switch to the main thread, while file and bitmap work stays on the calling or
 * Default dispatcher.
 */
package app.scanner.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scan.opencv.ImageEnhancementNative
import com.me.pqpo.smartcropperlib.SmartCropper
import com.online.image.glide.widget.RoundedImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.scanner.ui.ImageFileHelper

/**
 * description 银行卡预览
 */
class BankCardPreviewFragment : BasePreviewFragment(), View.OnClickListener {

    private lateinit var ivBankCardHead: RoundedImageView

    /**
     * Derived from the save-path string returned by getSavePath, so changing that resource string
     * also changes this value.
     */
    override val statPage: String get() {
        return ImageFileHelper.attrNameToCode(getSavePath())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        bindMarkClose(view)
        refreshImages(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bank_card_preview, container, false)
    }

    /**
     * Contrast and brightness are adjusted into resultBitmap first, and the sharpen step then
     * works in place on that result, so the order of the two calls matters.
     */
    override fun applyFilter(srcBitmap: Bitmap, resultBitmap: Bitmap) {
        ImageEnhancementNative.getInstance().adjustBrightnessContrast(srcBitmap, resultBitmap, 30, 30)
        ImageEnhancementNative.getInstance().sharpen(resultBitmap, resultBitmap, 0.2f)
    }

    override val sceneName get() = AppContextHolder.getString(R.string.bank_card_preview)
    override fun getSavePath() = getString(R.string.bank_card)
    override val fileNamePrefix get() = VipEntryTag.BANK_CARD.value

    /**
     * 页面内容截图-新生成图片
     */
    override suspend fun generateSplicedBitmap(): Bitmap {
        // A4纸(210×297毫米)
        val w = DensityUtils.mm2px(context, 210f)
        val h = DensityUtils.mm2px(context, 297f)
        // ARGB_8888 at full A4 pixel size is allocated on each call, so the page bitmap is never
        // reused between exports.
        val retBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(retBmp)
        canvas.drawRect(0f, 0f, w.toFloat(), h.toFloat(), Paint().apply {
            color = Color.WHITE
        })

        // The capture reads the view as currently displayed, so it includes whatever enhancement
        // refreshImages last applied.
        val bmp1 = withContext(Dispatchers.Main) {
            val bitmap = captureViewBitmap(ivBankCardHead)
            BitmapUtils.addRoundCorner(bitmap, DensityUtils.dpToPx(7f))
            bitmap
        }
        // 银行卡尺寸(85.6×54毫米)
        val width = DensityUtils.mm2px(context, 85.6f)
        val height = DensityUtils.mm2px(context, 54f)
        val newBitmap = BitmapUtils.zoomImg(
            bmp1,
            width, height
        )

        // This overwrites the source image with the scaled on-screen version. Later refreshImages
        // calls therefore start from this rendered bitmap instead of the earlier file.
        BitmapUtils.saveBitmap(newBitmap, imageList[0])
        // Centring example: on a 1000 px wide page with a 400 px wide card, the left edge lands at
        // (1000 - 400) / 2 = 300 px; the same applies vertically.
        canvas.drawBitmap(
            newBitmap,
            (w - width) / 2f, (h - height) / 2f, null
        )
        (watermarkView ?: return retBmp).run {
            if (visibility != View.VISIBLE) return retBmp
            val bitmapWatermark = withContext(Dispatchers.Main) {
                captureViewBitmap(this@run)
            } ?: return retBmp
            // The watermark capture is stretched to the whole page and drawn at the origin, so it
            // covers the card as well as the margins.
            canvas.drawBitmap(
                BitmapUtils.zoomImg(bitmapWatermark, w, h),
                0f, 0f, null
            )
        }
        return retBmp
    }

    override fun refreshImages(correctAngle: Boolean, enhanceMode: Int) {
        ViewVisibilityUtils.showDialog(progressDialog)
        this.enhanceMode = enhanceMode
        lifecycleScope.launch(Dispatchers.Default) {
            val originalBitmap = BitmapUtils.decodeFile(imageList[0])!!
            // Rotation is measured on the uncropped original, before any cropping, and applied
            // after cropping.
            val rotate = getRotationDegrees(originalBitmap)
            var displayBitmap = originalBitmap
            if (correctAngle) {
                displayBitmap = SmartCropper.crop(
                    originalBitmap, SmartCropper.scan(originalBitmap)
                )
                // The cropped but not yet rotated bitmap replaces the file, so the rotation is
                // applied again on each refresh.
                BitmapUtils.saveBitmap(displayBitmap, imageList[0])
            }
            displayBitmap = BitmapUtils.rotateBitmap(displayBitmap, rotate)
            enhanceBitmap(displayBitmap)
            // The view update and dialog dismissal must run on the main thread, after all bitmap
            // work has finished on Default.
            withContext(Dispatchers.Main) {
                ivBankCardHead.setImageByBitmap(displayBitmap)
                progressDialog.dismiss()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_bank_card_head -> {
                // The crop screen receives the whole image list and the scene, and edits the files
                // that refreshImages reads.
                ARouter.getInstance().build("/image_processing/SimpleImageCropActivity")
                    .withString("KEY_FROM_SCENE", fromScene)
                    .withStringArrayList("image_list", imageList)
                    .navigation()
            }
            else -> {}
        }
    }

    private fun initViews(view: View) {
        // With an empty image list the views are never bound, and ivBankCardHead stays
        // uninitialised.
        if (imageList.size < 1) return
        ivBankCardHead = view.findViewById(R.id.iv_bank_card_head)
        watermarkView = view.findViewById(R.id.watermark)
        setCustomView(view.findViewById(R.id.rootView))
        removeMarkRoot = view.findViewById(R.id.remove_mark_root)
        ivBankCardHead.setOnClickListener(this)
    }

}
