/*
 * Builds a two-sided ID card preview from the first two paths in imageList. Index 0 is shown in
 * the head view and index 1 in the emblem view. On refresh, each image is decoded at a bounded
 * size, optionally auto-cropped with SmartCropper (the crop is saved back to its path), rotated,
 * enhanced off the main thread, and then shown. On export, both views are captured,
 * corner-rounded, scaled to card size, saved over their paths and centred on a white page-sized
 * canvas, with the watermark added only when it is visible. Tapping either side opens the crop
 * screen for that image.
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
import app.scanner.ui.R.id as RId

class IDCardPreviewFragment : BasePreviewFragment(), View.OnClickListener {

    private lateinit var headImageView: RoundedImageView
    private lateinit var emblemImageView: RoundedImageView

    /**
     * Picks the decode bounds from the orientation reported by getImageSize. For example, a
     * 4000x3000 photo takes the first branch and is decoded within 2080x1560, while a 3000x4000
     * photo is decoded within 1560x2080.
     */
    private fun loadScaledBitmap(path: String) = BitmapUtils.getImageSize(path).run {
        if (get(0) > get(1)) { // w > h
            BitmapUtils.normalize(BitmapUtils.decodeBitmap(path, 2080, 1560))!!
        } else { // w <= h
            BitmapUtils.normalize(BitmapUtils.decodeBitmap(path, 1560, 2080))!!
        }
    }

    /**
     * bindViews must run before refreshImages, because the refresh coroutine writes into the
     * lateinit image views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        refreshImages(true)
        bindMarkClose(view)
    }

    /**
     * The statistics code is derived from the same localized string used as the save path.
     */
    override val statPage: String get() {
        return ImageFileHelper.attrNameToCode(getSavePath())
    }

    override fun getSavePath(): String {
        return getString(StringResourceIds.id_card)
    }

    /**
     * The page is 210x297 dp and each card is 85.6x54 dp, so the output keeps A4 proportions with
     * two card-sized images.
     */
    override suspend fun generateSplicedBitmap(): Bitmap {
        val width = DensityUtils.dp2px(210f)
        val height = DensityUtils.dp2px(297f)
        val retBmp = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(retBmp)
        val paint = Paint()
        paint.color = Color.WHITE
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint) // 填充白色背景
        // 保存的图片加圆角
        var bmp1: Bitmap? = null
        var bmp2: Bitmap? = null
        // The views are captured on the main thread because view drawing has to happen there.
        withContext(Dispatchers.Main) {
            bmp1 = captureViewBitmap(headImageView).apply {
                BitmapUtils.addRoundCorner(this, DensityUtils.dpToPx(7f))
            }
            bmp2 = captureViewBitmap(emblemImageView).apply {
                BitmapUtils.addRoundCorner(this, DensityUtils.dpToPx(7f))
            }
        }
        // Both captures are scaled to the same card size, whatever their on-screen size.
        val w = DensityUtils.dp2px(85.6f)
        val h = DensityUtils.dp2px(54f)
        val newBmp1 = BitmapUtils.zoomImg(bmp1, w, h)
        val newBmp2 = BitmapUtils.zoomImg(bmp2, w, h)
        // 同步保存数据
        BitmapUtils.saveBitmap(newBmp1, imageList[0])
        BitmapUtils.saveBitmap(newBmp2, imageList[1])
        // 绘制证件图片，水平居中
        canvas.drawBitmap(newBmp1,((width - w) / 2).toFloat(), DensityUtils.dp2px(81f).toFloat(),null)
        canvas.drawBitmap(newBmp2,((width - w) / 2).toFloat(), DensityUtils.dp2px(160f).toFloat(),null)
        // 绘制水印
        val watermark = watermarkView
        // The watermark is captured only when its view is visible, and it is stretched over the
        // whole page.
        if (watermark != null && watermark.visibility == View.VISIBLE) {
            withContext(Dispatchers.Main) {
                captureViewBitmap(watermark)
            }?.let { watermarkBitmap ->
                val scaledBitmap = BitmapUtils.zoomImg(watermarkBitmap,width, height)
                canvas.drawBitmap(scaledBitmap,0f,0f,null)
            }
        }
        return retBmp
    }

    override val sceneName: String get() {
        return AppContextHolder.getString(StringResourceIds.id_card_preview)
    }

    override val fileNamePrefix: String get() {
        return VipEntryTag.ID_CARD.tag
    }

    /**
     * Both native calls write their output back into srcBitmap, so the order is brightness and
     * contrast (30, 30) first, then sharpening at 0.3.
     */
    override fun applyFilter(srcBitmap: Bitmap, resultBitmap: Bitmap) {
        ImageEnhancementNative.getInstance().adjustBrightnessContrast(srcBitmap, srcBitmap, 30, 30)
        ImageEnhancementNative.getInstance().sharpen(srcBitmap, srcBitmap, 0.3f)
    }

    /**
     * The progress dialog opens before the background work starts and closes only after both
     * images are set on the main thread.
     */
    override fun refreshImages(isAutoCrop: Boolean, filterType: Int) {
        ViewVisibilityUtils.showDialog(progressDialog)
        this.enhanceMode = filterType
        lifecycleScope.launch(Dispatchers.IO) {
            val bitmap1 = loadScaledBitmap(imageList[0])
            // The rotation is computed from the uncropped decode and then applied to the cropped
            // result.
            val degrees1 = getRotationDegrees(bitmap1)
            val srcBitmap1 = if (isAutoCrop) {
                val quad1 = SmartCropper.scan(bitmap1) // 检测边界
                // SmartCropper.scan finds the card quadrilateral and crop cuts it out. Saving the
                // crop to the same path means the crop persists across later refreshes.
                SmartCropper.crop(bitmap1, quad1).also { // 图片裁剪
                    BitmapUtils.saveBitmap(it, imageList[0])
                }
            } else bitmap1
            val rotate1Bitmap = BitmapUtils.rotateBitmap(srcBitmap1, degrees1)
            enhanceBitmap(rotate1Bitmap)

            val bitmap2 = loadScaledBitmap(imageList[1])
            val degrees2 = getRotationDegrees(bitmap2)
            val srcBitmap2 = if (isAutoCrop) {
                val quad2 = SmartCropper.scan(bitmap2) // 检测边界
                SmartCropper.crop(bitmap2, quad2).also { // 图片裁剪
                    BitmapUtils.saveBitmap(it, imageList[1])
                }
            } else bitmap2
            val rotate2Bitmap = BitmapUtils.rotateBitmap(srcBitmap2, degrees2)
            enhanceBitmap(rotate2Bitmap)

            // Setting bitmaps on views and dismissing the dialog have to run on the main thread.
            withContext(Dispatchers.Main) {
                headImageView.setImageByBitmap(rotate1Bitmap)
                emblemImageView.setImageByBitmap(rotate2Bitmap)
                progressDialog.dismiss()
            }
        }
    }

    /**
     * The head tap passes no selected index, while the emblem tap passes index 1 so the crop
     * screen opens on the second image.
     */
    override fun onClick(view: View?) {
        when(view?.id) {
            RId.iv_id_card_head -> {
                ARouter.getInstance().build("/image_processing/SimpleImageCropActivity")
                    .withString("KEY_FROM_SCENE", fromScene)
                    .withStringArrayList("image_list",imageList)
                    .navigation()
            }
            RId.iv_id_card_emblem -> {
                ARouter.getInstance().build("/image_processing/SimpleImageCropActivity")
                    .withString("KEY_FROM_SCENE", fromScene)
                    .withStringArrayList("image_list",imageList)
                    .withInt("KEY_SELECTED_INDEX", 1)
                    .navigation()
            }
            else -> {}
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_id_card_preview,container,false)
    }

    private fun bindViews(view: View) {
        // With fewer than two paths, no views or listeners are bound.
        if (imageList.size < 2) return
        headImageView = view.findViewById(RId.iv_id_card_head)
        emblemImageView = view.findViewById(RId.iv_id_card_emblem)
        watermarkView = view.findViewById(RId.watermark)
        setCustomView(view.findViewById(RId.rootView))
        removeMarkRoot = view.findViewById(RId.remove_mark_root)
        headImageView.setOnClickListener(this)
        emblemImageView.setOnClickListener(this)
    }
}
