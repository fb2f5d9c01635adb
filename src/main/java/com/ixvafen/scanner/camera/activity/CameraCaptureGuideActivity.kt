/*
 * Runs a demo version of the capture screen on top of CameraCaptureActivity. The preview is shrunk
 * to 1 × 1 and hidden after the first layout, and the scene tabs come from the guide arrays.
 * takePhoto writes a bundled image to the capture folder instead of using the camera, then starts
 * the booklet flow. Flash and HD taps do nothing, and close only tracks the event and finishes.
 */
package com.ixvafen.scanner.camera.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvafen.scanner.camera.R
import app.scanner.ui.CameraScanFragment as FileScanFragment
import com.ixvafen.scanner.camera.ui.view.CameraPreview
import app.scanner.ui.BaseScanFragment
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.FileUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

@Route(path = "/camera/CameraCaptureGuideActivity")
class CameraCaptureGuideActivity : CameraCaptureActivity() {

    companion object {
        /**
         * Unlike newIntent it adds no FLAG_ACTIVITY_NEW_TASK and passes no page list, so the base
         * onCreate clears the cache on start.
         */
        fun launch(context: Context, selectedScene: String, presentPath: String) {
            val i = Intent(context, CameraCaptureGuideActivity::class.java)
            if (TextUtils.isEmpty(selectedScene)) {
                i.putExtra("select_scene_index", context.getString(R.string.file_scan))
            } else {
                i.putExtra("select_scene_index", selectedScene)
            }
            i.putExtra("present_path", presentPath)
            context.startActivity(i)
        }
    }

    override fun getEventName(): String = EventCategory.GUIDE_DEMO_EVENT.value

    override fun getPageName(): String = EventSource.GUIDE_DEMO.value

    /**
     * Null makes getSelectedScene report "file_scan".
     */
    override fun getSceneId(): String? = null

    /**
     * Runs from initViews before the fragment is committed, so the hiding waits for the first
     * global layout; the cast requires the current fragment to be a CameraScanFragment.
     */
    override fun resetPreviewProportion() {
        val lp = findViewById<CameraPreview>(R.id.mCameraPreview).layoutParams as ConstraintLayout.LayoutParams
        lp.height = 1
        lp.width = 1
        findViewById<CameraPreview>(R.id.mCameraPreview)
            .viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findViewById<CameraPreview>(R.id.mCameraPreview).viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                    (mCurrentFragment as FileScanFragment).hideAlbumViews()
                    findViewById<CameraPreview>(R.id.mCameraPreview).visibility = View.GONE
                }
            })
    }

    override fun getSceneResource(): Int = R.array.guide_scenes

    override fun getSceneIdResource(): Int = R.array.guide_scenes_id

    /**
     * Writes the bundled drawable as a JPEG at quality 100 under a fixed name, so each call
     * overwrites the same file; mkdir creates only the last folder level.
     */
    fun saveGuideSourceToFile(): String {
        val src =
            BitmapFactory.decodeResource(resources, R.drawable.guide_source)
        val dir = File("${FileUtils.getCaptureDir(this)}")
        if (!dir.exists()) {
            dir.mkdir()
        }
        val out = File("${FileUtils.getCaptureDir(this)}${File.separator}${getString(R.string.guide_source_file_name)}.jpg")
        val fos = BufferedOutputStream(FileOutputStream(out))
        src.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.flush()
        fos.close()
        return out.absolutePath
    }
    override fun takePhoto() {
        // The demo page goes straight into imageList, skipping the camera and every base capture
        // step.
        imageList.add(saveGuideSourceToFile())
        BaseScanFragment.BookletHost.start(this)
        EventTracker.instance.track(
            getEventName(),
            getPageName(),
            "camera",
            "click")
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.iv_flash || id == R.id.iv_hd) {
            // 关闭闪光模式和画质模式的点击
            return
        } else if (id == R.id.iv_close) {
            // 关闭
            EventTracker.instance.track(getEventName(), getPageName(), "close", "click")
            finish()
            return
        }
        super.onClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base onCreate has set the content view, so the view exists.
        findViewById<ImageView>(R.id.guide_source).visibility = View.VISIBLE
    }
}
