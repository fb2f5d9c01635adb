/*
 * Lets the user place a crop quadrilateral over the first image of a list and rotate it in
 * 90-degree steps, then writes the view's crop over every path in the list. onCreate reads the
 * paths and the previous page from the intent, then calls setupCropPoints, which decodes the first
 * image and fits a default rectangle to it. rotateCrop turns the bitmap and the points together so
 * they stay aligned. doDone saves on an IO coroutine, then returns the path list to the caller
 * under "result" with RESULT_OK.
 */
package com.ixvafen.scanner.pdf.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.me.pqpo.smartcropperlib.view.CropImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.scanner.ui.BaseActivity
import app.scanner.ui.BitmapUtils
import app.scanner.ui.DensityUtils
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.BitmapSaver as ImageSaver
import app.scanner.ui.R
import app.scanner.ui.StringRes

class SignatureEditActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * context must be an Activity because it is cast for startActivityForResult; any other
         * context throws ClassCastException. prePage is kept only for event tracking.
         */
        fun start(
            context: Context,
            imageList: java.util.ArrayList<String>,
            presentPath: String,
            requestCode: Int,
            prePage: String
        ) {
            val intent = Intent(context, SignatureEditActivity::class.java)
            intent.putStringArrayListExtra("image_list", imageList)
            intent.putExtra("present_path", presentPath)
            intent.putExtra("KEY_PRE_PAGE", prePage)
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }

    override fun getEventCategory(): String {
        return EventCategory.E_SIGNATURE_EDIT_EVENT.value
    }

    override fun getEventSource(): String {
        return EventSource.E_SIGNATURE_EDIT.value
    }

    /**
     * Sends an event with this screen's category and source, the page read from KEY_PRE_PAGE, the
     * action type (click by default) and the target name.
     */
    private fun trackEvent(to: String, type: String = "click") {
        EventTracker.track(
            EventCategory.E_SIGNATURE_EDIT_EVENT.value,
            EventSource.E_SIGNATURE_EDIT.value,
            prePage,
            type,
            to
        )
    }

    private var imagePaths = arrayListOf<String>()

    private var padding = 0

    private var prePage = ""

    private lateinit var mCropView: CropImageView

    private fun doDone() {
        // Runs on an IO thread. For each path, the view is cropped again with its current points
        // and bitmap, and the result is saved over that path as JPEG. The result is set and the
        // activity finished on the main thread only after all saves are done.
        CoroutineScope(Dispatchers.IO).launch {
            getImageList().forEach {
                val bitmap = mCropView.crop()
                ImageSaver.save(bitmap, it, Bitmap.CompressFormat.JPEG)
            }
            withContext(Dispatchers.Main) {
                val intent = Intent()
                // The result holds the same paths that came in, because the files are overwritten
                // in place.
                intent.putStringArrayListExtra("result", getImageList())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    fun getImageList(): java.util.ArrayList<String> {
        return imagePaths
    }

    private fun rotateCrop() {
        val drawable = mCropView.drawable ?: return
        val points = mCropView.cropPoints
        // This is the height before rotation. A 90-degree clockwise turn maps a point (x, y) to
        // (height - y, x).
        val canvasHeight = drawable.intrinsicHeight
        // The order also shifts so the old last point comes first and the top-left point stays
        // first. For example, with height 400 the old bottom-left (10, 300) becomes (100, 10).
        val rotatedPoints = arrayOf<Point>(
            Point(canvasHeight - points[3].y, points[3].x),
            Point(canvasHeight - points[0].y, points[0].x),
            Point(canvasHeight - points[1].y, points[1].x),
            Point(canvasHeight - points[2].y, points[2].x)
        )
        mCropView.setImageBitmap(BitmapUtils.rotate(mCropView.bitmap, 90))
        // Posted, so the points are applied after the view has handled the rotated bitmap rather
        // than in the same pass.
        mCropView.post(Runnable {
            mCropView.setCropPointsAndInvalidate(rotatedPoints)
        })
    }

    private fun setupCropPoints() {
        // Default sizes in dp, converted to pixels. The crop points form a rectangle inset from
        // the image's top-left corner.
        var defaultCropRectWidth = DensityUtils.dp2px(328f)
        var defaultCropRectHeight = DensityUtils.dp2px(440f)
        var defaultCropPointPadding = DensityUtils.dp2px(60f)
        var defaultCropPointWidth = DensityUtils.dp2px(189.5f)
        var defaultCropPointHeight = DensityUtils.dp2px(229f)
        var defaultCropPointPaddingT = DensityUtils.dp2px(53.5f)

        // Only the first path is shown and cropped against. It is decoded with the 328 by 440 dp
        // box as bounds. If decoding yields null, no image or points are set.
        val bitmap =
            BitmapUtils.decodeBitmap(getImageList()[0], defaultCropRectWidth, defaultCropRectHeight)

        bitmap?.let {
            mCropView.setImageToCrop(it)

            // If the inset rectangle does not fit horizontally, it spans the full width from 0
            // instead. At 1dp per pixel the default needs about 250px, so a 200px-wide bitmap gets
            // x from 0 to 200. The height check below works the same way.
            if (bitmap.width < defaultCropPointPadding + defaultCropPointWidth) {
                defaultCropPointPadding = 0
                defaultCropPointWidth = bitmap.width
            }
            if (bitmap.height < defaultCropPointPaddingT + defaultCropPointHeight) {
                defaultCropPointPaddingT = 0
                defaultCropPointHeight = bitmap.height
            }

            // The points run clockwise: top-left, top-right, bottom-right, bottom-left. rotateCrop
            // relies on this order.
            val cropPoints = arrayOf<Point>(
                Point(
                    defaultCropPointPadding,
                    defaultCropPointPaddingT
                ),
                Point(
                    defaultCropPointPadding + defaultCropPointWidth,
                    defaultCropPointPaddingT
                ),
                Point(
                    defaultCropPointPadding + defaultCropPointWidth,
                    defaultCropPointPaddingT + defaultCropPointHeight
                ),
                Point(
                    defaultCropPointPadding,
                    defaultCropPointPaddingT + defaultCropPointHeight
                )
            )

            mCropView.post(Runnable {
                mCropView.setCropPointsAndInvalidate(cropPoints)
            })
        }
    }

    override fun onBackPressed() {
        trackEvent("back")
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_processing_rotation -> {
                trackEvent("rotate")
                rotateCrop()
            }
            R.id.back -> {
                trackEvent("back")
                finish()
            }
            R.id.btn_done -> {
                trackEvent("OK")
                doDone()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signature_edit)
        mCropView = findViewById(R.id.crop_view)
        findViewById<TextView>(R.id.title).setText(StringRes.signature_edit_title)
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<View>(R.id.iv_processing_rotation).setOnClickListener(this)
        findViewById<View>(R.id.btn_done).setOnClickListener(this)
        padding = DensityUtils.dp2px(20f)
        mCropView.setPadding(padding, padding, padding, padding)

        // Both extras are required; a missing list or present path throws here.
        imagePaths = intent.getStringArrayListExtra("image_list")!!
        val path: String = intent.getStringExtra("present_path")!!
        prePage = intent.getStringExtra("KEY_PRE_PAGE") ?: ""
        mCropView.setAutoScanEnable(false)
        mCropView.setShowCropPoint(false)

        setupCropPoints()
    }
}
