/*
 * Shows one business-license image, the first entry of imageList, and builds a page image from it
 * for saving. onViewCreated binds the views and then calls refreshImages. refreshImages decodes
 * the file off the main thread and can crop the detected document, writing the crop back over the
 * file. It then rotates and enhances the bitmap and shows it in ivBusinessLicense.
 * generateSplicedBitmap later captures that view, plus the watermark when it is visible, onto a
 * white page. Tapping the image opens a crop screen with the same image list.
 */
package app.scanner.ui

import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scan.opencv.ImageEnhancementNative
import com.ixvafen.scanner.router.interfaces.IOcrService
import com.me.pqpo.smartcropperlib.SmartCropper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.scanner.ui.EventTracker as StatManager
import app.scanner.ui.ImageFileHelper

class BusinessLicensePreviewFragment : BasePreviewFragment(), View.OnClickListener {


    private lateinit var ivBusinessLicense: ImageView

    /**
     * Resolved through ARouter only on first use; the cast throws if the route yields nothing or
     * another type.
     */
    private val ocrService: IOcrService by lazy {
        ARouter.getInstance().build("/ocr/OcrService")
            .navigation() as IOcrService
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_business_license_preview, container, false)
        return view
    }

    fun bindViews(view: View) {
        // With an empty imageList no view is looked up, and the lateinit ivBusinessLicense stays
        // unassigned.
        if (imageList.size < 1) {
            return
        }

        //设置基础内容
        ivBusinessLicense = view.findViewById(R.id.iv_business_license)
        // Taps on the image reach onClick, which routes on the view id.
        ivBusinessLicense.setOnClickListener(this)
        watermarkView = view.findViewById(R.id.watermark)
        setCustomView(view.findViewById(R.id.rootView))
        removeMarkRoot = view.findViewById(R.id.remove_mark_root)
    }

    override fun bindMarkClose(view: View) {
        // If the layout has no mark_close view, the safe call leaves it without a listener.
        view.findViewById<View>(R.id.mark_close)?.setOnClickListener {
            StatManager.onEvent("click", "remove_tag", statPage)
            if (activity != null) {
                removeMarkRoot?.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be bound before refreshImages, whose background job writes to
        // ivBusinessLicense when it finishes.
        bindViews(view)
        bindMarkClose(view)
        refreshImages(true)
        removeMarkRoot?.visibility = View.GONE
    }

    override fun applyFilter(
        srcBitmap: android.graphics.Bitmap,
        resultBitmap: android.graphics.Bitmap
    ) {
        // Both calls read from and write to srcBitmap in place, so the sharpen works on the
        // already adjusted pixels.
        ImageEnhancementNative.getInstance().adjustBrightnessContrast(srcBitmap, srcBitmap, 35, 65)
        ImageEnhancementNative.getInstance().sharpen(srcBitmap, srcBitmap, 0.65f)

    }


    override fun getSavePath(): String =
        getString(R.string.business_license)

    override val sceneName: String
        get() = AppContextHolder.getString(R.string.business_license_preview)

    override val fileNamePrefix: String get() {
        return ""
    }

    override val statPage: String
        get() = ImageFileHelper.attrNameToCode(
            getSavePath()
        )

    /**
     * Landscape images get 270 degrees: 1600x1200 gives 270, while 1200x1600, a square image or a
     * null bitmap gives 0.
     */
    override fun getRotationDegrees(bitmap: android.graphics.Bitmap?): Int {
        if (bitmap == null) return 0
        return if (bitmap.width > bitmap.height) {
            270
        } else {
            0
        }
    }

    override fun refreshImages(extractDocument: Boolean, enhanceMode: Int) {
        ViewVisibilityUtils.showDialog(progressDialog)
        this.enhanceMode = enhanceMode
        lifecycleScope.launch(Dispatchers.Default) {
            // Only the first path is used, and the !! throws if the file cannot be decoded.
            val bitmap = BitmapUtils.decodeFile(imageList[0])!!
            // The angle comes from the uncropped bitmap, so it follows the photo's shape rather
            // than the crop's.
            val rotationDegrees = getRotationDegrees(bitmap)
            var resultBitmap = bitmap
            if (extractDocument) {
                resultBitmap = SmartCropper.crop(bitmap, SmartCropper.scan(bitmap))
                // The cropped image replaces the file on disk, while the later rotation is not
                // saved there.
                BitmapUtils.saveBitmap(resultBitmap,imageList[0])
            }
            resultBitmap = BitmapUtils.rotateBitmap(resultBitmap, rotationDegrees)
            enhanceBitmap(resultBitmap)
            // Setting the image and dismissing the dialog touch views, so they run back on the
            // main thread.
            withContext(Dispatchers.Main) {
                ivBusinessLicense.setImageBitmap(resultBitmap)
                progressDialog.dismiss()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_business_license -> {
                ARouter.getInstance().build("/image_processing/SimpleImageCropActivity")
                    .withString("KEY_FROM_SCENE", fromScene)
                    .withStringArrayList("image_list", imageList).navigation()
            }
        }
    }

    override suspend fun generateSplicedBitmap(): Bitmap {
        // The page is 210 by 297 dp, so a density of 2 gives 420x594 px.
        val width = DensityUtils.dp2px(context, 210f)
        val height = DensityUtils.dp2px(context, 297f)

        val bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.RGB_565)
        val canvas = android.graphics.Canvas(bitmap)

        // 填充白色背景
        val paint = Paint()
        paint.color = android.graphics.Color.WHITE
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        // 在主线程截取营业执照视图
        var idCardBitmap = withContext(Dispatchers.Main) {
            captureViewBitmap(ivBusinessLicense)
        }
        BitmapUtils.saveBitmap(idCardBitmap,imageList[0])
        idCardBitmap = BitmapUtils.zoomImg(idCardBitmap, width, height)
        canvas.drawBitmap(idCardBitmap, 0f, 0f, null)

        // 绘制水印
        watermarkView?.let { wv ->
            if (wv.visibility == View.VISIBLE) {
                withContext(Dispatchers.Main) { captureViewBitmap(wv) }?.let { wmBitmap ->
                    canvas.drawBitmap(BitmapUtils.zoomImg(wmBitmap, width, height), 0f, 0f, null)
                }
            }
        }


        return bitmap
    }

}
