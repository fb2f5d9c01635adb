/*
 * Shows a crop screen for a list of page images and, on confirm, writes the cropped pages to disk,
 * then returns RESULT_OK. Callers start it through the companion functions, which pass the image
 * paths and scene as extras. Bottom-bar clicks all go through onClick, which acts on the page the
 * adapter currently shows. submitCrop works on the IO dispatcher, gathers each page's crop points
 * into one JSON object stored beside the first page, and then switches to the main thread to
 * finish.
 */
package com.ixvafen.scanner.imageprocessing.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.scanner.ui.BaseImageCropActivity
import app.scanner.ui.BitmapUtils
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.EventTracker as EventReporter
import com.ixvafen.scanner.imageprocessing.R.id as ImageProcessingIds
import com.ixvafen.scanner.imageprocessing.R.layout as ImageProcessingLayouts
import com.alibaba.android.arouter.facade.annotation.Route
import com.me.pqpo.smartcropperlib.SmartCropper
import com.me.pqpo.smartcropperlib.view.CropImageView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Route(path = "/image_processing/SimpleImageCropActivity")
class SimpleImageCropActivity : BaseImageCropActivity() {

    companion object {
        /**
         * Always uses request code 200, so the caller must check for that code; unlike
         * startForResult it also passes the selected index.
         */
        fun start(context: Activity, imageList: ArrayList<String>, scene: String, selectedIndex: Int) {
            val intent = Intent(context, SimpleImageCropActivity::class.java)

            intent.putStringArrayListExtra("image_list", imageList)
            intent.putExtra("KEY_FROM_SCENE", scene)
            intent.putExtra("KEY_SELECTED_INDEX", selectedIndex)

            context.startActivityForResult(intent, 200)
        }

        /** Opens the crop screen on the first page for a result under [requestCode]. */
        fun startForResult(context: Activity, imageList: ArrayList<String>, scene: String, requestCode: Int) {
            val intent = Intent(context, SimpleImageCropActivity::class.java)
            intent.putStringArrayListExtra("image_list", imageList)
            intent.putExtra("KEY_FROM_SCENE", scene)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun getRecognizeView(): CheckedTextView {
        return findViewById(ImageProcessingIds.iv_rec)
    }

    override fun submitCrop() {
        lifecycleScope.launch(Dispatchers.IO) {
            val cropAttrs = JSONObject()
            // imageDataList is read at the same index, so it must hold one entry per path in
            // imageList, in the same order.
            imageList.forEachIndexed { index, imagePath ->
                val imageData = imageDataList[index]
                // If a page's original image cannot be decoded, that page is skipped: it gets no
                // crop attribute and neither of its files is rewritten.
                val bitmap = BitmapUtils.decodeFile(ImageFileHelper.getOriginImagePath(imagePath)) ?: return@forEachIndexed
                val rotateBitmap = BitmapUtils.rotate(bitmap, imageData.rotateAngle)
                // without stored crop points the corners are detected automatically
                val points = if(imageData.cropPoints.isNullOrEmpty()) SmartCropper.scan(rotateBitmap) else imageData.cropPoints
                // The JSON is keyed by page path, so if imageList holds the same path twice, only
                // the later page's points are kept.
                points?.let { cropAttrs.put(imagePath, imageData.cropPointsToJson(it)) }
                val cropBitmap = SmartCropper.crop(rotateBitmap, points)
                BitmapUtils.save(cropBitmap, imagePath)
                // After this, the origin file holds the rotated, uncropped bitmap and the page
                // file holds the cropped one.
                BitmapUtils.save(rotateBitmap, ImageFileHelper.getOriginImagePath(imagePath))
            }
            // The crop points of all pages are stored in one file, in the first page's folder.
            val firPagePath = imageList[0]
            val firPageParent = File(firPagePath).parent
            ImageFileHelper.saveImageCropAttr(firPageParent, cropAttrs.toString())
            // The result must be set and the screen finished on the main thread, hence the switch
            // after the IO work.
            withContext(Dispatchers.Main) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun bindBackButton() {
        super.bindBackButton()
        findViewById<TextView>(ImageProcessingIds.cancel).setOnClickListener(this)
        findViewById<CheckedTextView>(ImageProcessingIds.iv_rec).setOnClickListener(this)
        findViewById<TextView>(ImageProcessingIds.iv_processing_rotation).setOnClickListener(this)
        findViewById<TextView>(ImageProcessingIds.confirm).setOnClickListener(this)

    }

    override fun exit() {
        finish()
        EventReporter.track("click", "back", sceneName)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // The cast runs before the id is checked, so it happens on every click, including clicks
        // only the base class handles.
        val cropImageView = imageAdapter.currentView as CropImageView
        when(v?.id) {
            ImageProcessingIds.iv_rec -> toggleAutoCrop(cropImageView, findViewById(ImageProcessingIds.iv_rec))
            ImageProcessingIds.iv_processing_rotation -> rotateImage(cropImageView)
            ImageProcessingIds.cancel -> {
                exit()
                // Cancel goes through exit, so one cancel click records both a back event and a
                // cancel event.
                EventReporter.track("click", "cancel", sceneName)
            }
            ImageProcessingIds.confirm -> {
                submitCrop()
                EventReporter.track("click", "confirm", sceneName)
            }
            else -> {}
        }
    }

    override fun initViews() {
        // The bar is attached before the base setup runs, so its views are already in the
        // hierarchy during that setup.
        addBottomBar()
        super.initViews()
    }

    fun addBottomBar() {
        val bottomBar = LayoutInflater.from(this)
            .inflate(ImageProcessingLayouts.bottom_bar_crop_2, null)
        val parentView = findViewById<FrameLayout>(ImageProcessingIds.bottom_bar)
        parentView.addView(bottomBar)
    }

}
