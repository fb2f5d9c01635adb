/*
 * Previews scans of a residents booklet, either one page or two stacked pages (puzzle mode), and
 * composes what is shown onto an A4 bitmap. onViewCreated reads the arguments, picks the target
 * image size, wires the click handlers and calls refreshImages. refreshImages chooses the single
 * or dual layout from the size of imageList and launches a coroutine. That coroutine decodes each
 * file, may crop it with SmartCropper and write it back over the source path, then rotates and
 * enhances it. It shows the result on the main thread and dismisses progressDialog.
 * generateSplicedBitmap captures the image views as they are displayed, so it reflects whatever
 * the last refresh produced.
 */
package app.scanner.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scan.opencv.ImageEnhancementNative
import com.me.pqpo.smartcropperlib.SmartCropper
import com.online.widget.SuperImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.scanner.ui.ImageFileHelper as SceneCodeHelper

class ResidentsBookletPreviewFragment : BasePreviewFragment(), View.OnClickListener {

    /**
     * Set from KEY_IS_PUZZLE. It selects the landscape target size, the two-slot page layout, and
     * the 270-degree rotation of portrait images.
     */
    private var isPuzzle = false

    /**
     * Only gates cropping in refreshImageList; refreshSingleImage crops whenever crop is true.
     */
    private var isImageFromAlbum = false

    /**
     * Pixel size for the single-image view, read only by refreshSingleImage; onViewCreated
     * replaces it with 330x220 dp in puzzle mode.
     */
    private var imageWidth: Int = DensityUtils.dp2px(290.0f)
    private var imageHeight: Int = DensityUtils.dp2px(395.0f)

    /**
     * Raises brightness by 22 with contrast 60 into resultBitmap, then sharpens the returned
     * bitmap by 1.38 into resultBitmap again.
     */
    override fun applyFilter(srcBitmap: Bitmap, resultBitmap: Bitmap) {
        val bitmap = adjustBrightnessContrast2(srcBitmap, resultBitmap,22, 60)
        sharpen2(bitmap, resultBitmap,1.38f)
    }

    /**
     * Example: a 1000x1500 bitmap gives 270 in puzzle mode but 0 otherwise; a landscape or null
     * bitmap always gives 0. Callers pass the uncropped bitmap, so its proportions decide the
     * rotation, not the cropped result's.
     */
    override fun getRotationDegrees(bitmap: Bitmap?): Int {
        bitmap?.let {
            if (it.width < it.height && isPuzzle) {
                return 270
            }
        }
        return 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            isPuzzle = it.getBoolean("KEY_IS_PUZZLE")
            isImageFromAlbum = it.getBoolean("KEY_IS_IMAGE_FROM_ALBUM")
        }
        // These must be set before refreshImages below, because refreshSingleImage reads them when
        // it sizes the view.
        if (isPuzzle) {
            imageWidth = DensityUtils.dp2px(330.0f)
            imageHeight = DensityUtils.dp2px(220.0f)
        }
        // Kept for generateSplicedBitmap, which draws it only while it is visible.
        watermarkView = view.findViewById(R.id.watermark)
        requireView().findViewById<SuperImageView>(R.id.ivFirst).setOnClickListener(this)
        requireView().findViewById<SuperImageView>(R.id.ivSecond).setOnClickListener(this)
        bindMarkClose(view)
        refreshImages(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_residents_booklet_preview, container, false)
    }

    fun refreshSingleImage(crop: Boolean) {
        // The view is resized on the calling thread before the background work starts.
        val params = requireView().findViewById<ImageView>(R.id.residentsBookletSingleImage).layoutParams
        params.width = imageWidth
        params.height = imageHeight
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            // The !! throws if the file cannot be decoded.
            val origin = BitmapUtils.decodeFile(imageList[0])!!
            val result = if (crop) {
                val corners = SmartCropper.scan(origin)
                // The cropped bitmap overwrites imageList[0] on disk, so a later refresh with crop
                // false starts from the cropped file.
                SmartCropper.crop(origin, corners).apply { BitmapUtils.saveBitmap(this, imageList[0]) }
            } else {
                origin
            }
            val rotatedBitmap = BitmapUtils.rotateBitmap(result, getRotationDegrees(origin))
            enhanceBitmap(rotatedBitmap)
            // Views are touched only on the main thread; this dismisses the dialog shown in
            // refreshImages.
            withContext(Dispatchers.Main) {
                requireView().findViewById<ImageView>(R.id.residentsBookletSingleImage).setImageBitmap(rotatedBitmap)
                progressDialog.dismiss()
            }
        }
    }

    /**
     * Only imageList[0] and imageList[1] are processed, one after the other; any further entries
     * are ignored.
     */
    fun refreshImageList(crop: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val origin1 = BitmapUtils.decodeFile(imageList[0])!!
            // Unlike the single-image path, cropping also requires isImageFromAlbum.
            val result1 = if (crop && isImageFromAlbum) {
                val corners1 = SmartCropper.scan(origin1)
                SmartCropper.crop(origin1, corners1).apply { BitmapUtils.saveBitmap(this, imageList[0]) }
            } else {
                origin1
            }
            val rotatedBitmap1 = BitmapUtils.rotateBitmap(result1, getRotationDegrees(origin1))
            enhanceBitmap(rotatedBitmap1)
            val origin2 = BitmapUtils.decodeFile(imageList[1])!!
            val result2 = if (crop && isImageFromAlbum) {
                val corners2 = SmartCropper.scan(origin2)
                SmartCropper.crop(origin2, corners2).apply { BitmapUtils.saveBitmap(this, imageList[1]) }
            } else {
                origin2
            }
            val rotatedBitmap2 = BitmapUtils.rotateBitmap(result2, getRotationDegrees(origin2))
            enhanceBitmap(rotatedBitmap2)
            withContext(Dispatchers.Main) {
                requireView().findViewById<SuperImageView>(R.id.ivFirst).setImageBitmap(rotatedBitmap1)
                requireView().findViewById<SuperImageView>(R.id.ivSecond).setImageBitmap(
                    rotatedBitmap2)
                progressDialog.dismiss()
            }
        }
    }

    override fun getSavePath(): String {
        return getString(R.string.residents_booklet)
    }

    override val statPage: String get() {
        // Maps the localized save-path name to a scene code for statistics.
        return SceneCodeHelper.attrNameToCode(getSavePath())
    }

    // Lays the captured images out on a white canvas sized as an A4 page.
    override suspend fun generateSplicedBitmap(): Bitmap {
        // 210x297 mm is the A4 page, converted to pixels.
        val width = DensityUtils.mm2px(context, 210f)
        val height = DensityUtils.mm2px(context, 297f)
        val retBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(retBmp)
        val paint = Paint()
        paint.color = Color.WHITE
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        // The single image fills a 143x210 mm slot centred on the page, leaving margins of 33.5 mm
        // on each side and 43.5 mm above and below. The scaled image is also saved over
        // imageList[0].
        if (!isPuzzle) {
            val bitmap = withContext(Dispatchers.Main) {
                captureViewBitmap(requireView().findViewById<ImageView>(R.id.residentsBookletSingleImage))
            }
            val itemWidth = DensityUtils.mm2px(context, 143f)
            val itemHeight = DensityUtils.mm2px(context, 210f)
            val zoomImg = BitmapUtils.zoomImg(bitmap, itemWidth, itemHeight)
            BitmapUtils.saveBitmap(zoomImg, imageList[0])
            canvas.drawBitmap(zoomImg, (width - itemWidth) / 2f, (height - itemHeight) / 2f, null)
        } else {
            // Both views are captured on the main thread in one switch.
            val (ivFirst, ivSecond) = withContext(Dispatchers.Main) {
                Pair(
                    captureViewBitmap(requireView().findViewById<SuperImageView>(R.id.ivFirst)),
                    captureViewBitmap(requireView().findViewById<SuperImageView>(R.id.ivSecond))
                )
            }
            val itemWidth = DensityUtils.mm2px(context, 143f)
            // The two 143x105 mm slots sit at 29 mm and 163 mm from the top. The first ends at 134
            // mm, a 29 mm gap follows, and the second ends at 268 mm, leaving a 29 mm bottom
            // margin.
            val itemHeight = DensityUtils.mm2px(context, 105f)
            val zoomImgF = BitmapUtils.zoomImg(ivFirst, itemWidth, itemHeight)
            val zoomImgS = BitmapUtils.zoomImg(ivSecond, itemWidth, itemHeight)
            BitmapUtils.saveBitmap(zoomImgF, imageList[0])
            BitmapUtils.saveBitmap(zoomImgS, imageList[1])
            val left = ((width - itemWidth) / 2).toFloat()
            canvas.drawBitmap(zoomImgF, left, DensityUtils.mm2px(context, 29f).toFloat(), null)
            canvas.drawBitmap(zoomImgS, left, DensityUtils.mm2px(context, 163f).toFloat(), null)
        }

        // The watermark is scaled to the full page and drawn last, so it lies on top of both
        // images.
        watermarkView?.let { wmView ->
            if (wmView.visibility == View.VISIBLE) {
                val wmBitmap = withContext(Dispatchers.Main) { captureViewBitmap(wmView) }
                wmBitmap?.let {
                    val wmZoomed = BitmapUtils.zoomImg(it, width, height)
                    canvas.drawBitmap(wmZoomed, 0f, 0f, null)
                }
            }
        }
        return retBmp
    }

    override val fileNamePrefix: String get() {
        return VipEntryTag.RESIDENTS_BOOKLET.value
    }

    override val sceneName: String get() {
        return AppContextHolder.getString(R.string.residents_booklet_preview)
    }

    override fun refreshImages(crop: Boolean, imageEnhanceMode: Int) {
        ViewVisibilityUtils.showDialog(progressDialog)
        enhanceMode = imageEnhanceMode
        // An empty list matches neither branch and launches no refresh. Exactly one image uses the
        // single container, and two or more use the paired views.
        if (imageList.size == 1) {
            requireView().findViewById<ImageView>(R.id.ivFirst).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivSecond).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.singleImageContainer).visibility =
                View.VISIBLE
            refreshSingleImage(crop)
        } else if (imageList.size > 1) {
            requireView().findViewById<ImageView>(R.id.ivFirst).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivSecond).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.singleImageContainer).visibility =
                View.GONE
            refreshImageList(crop)
        }
    }

    override fun onClick(v: View?) {
        // Both views open the same crop screen with the full list. ivFirst passes no index, while
        // ivSecond passes KEY_SELECTED_INDEX 1.
        if (v?.id == R.id.ivFirst) {

            ARouter.getInstance().build("/image_processing/SimpleImageCropActivity")
                .withString("KEY_FROM_SCENE", fromScene)
                .withStringArrayList("image_list", imageList)
                .navigation()

        } else if (v?.id == R.id.ivSecond) {

            ARouter.getInstance().build("/image_processing/SimpleImageCropActivity")
                .withString("KEY_FROM_SCENE", fromScene)
                .withStringArrayList("image_list", imageList)
                .withInt("KEY_SELECTED_INDEX", 1)
                .navigation()
        }
    }

    override fun showWatermark(waterMark: String) {
        super.showWatermark(waterMark)
        TextUtils.isEmpty(waterMark)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun adjustBrightnessContrast2(src: Bitmap, resultBitmap: Bitmap, brightness: Int, contrast: Int): Bitmap {
            // Returns whatever bitmap the native call returns; applyFilter feeds that value into
            // the next step.
            return ImageEnhancementNative.getInstance().adjustBrightnessContrast(src, resultBitmap, brightness, contrast)
        }

        fun sharpen2(src: Bitmap, resultBitmap: Bitmap, sharpen: Float): Bitmap {
            return ImageEnhancementNative.getInstance().sharpen(src, resultBitmap, sharpen)
        }

    }

}
