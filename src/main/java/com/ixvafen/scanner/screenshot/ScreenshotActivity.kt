/*
 * Lets the user capture the screen, either the whole display or a region dragged out on a
 * transparent overlay, and opens the saved image in an image editing screen. Both paths hide the
 * guide and the full-capture button, then ask the system for MediaProjection consent.
 * onActivityResult builds a ScreenCapture from the granted result and the stored crop rectangle,
 * which is null for a full-screen capture, and starts it. ScreenCapture reports back through
 * onImageSaved or onCaptureFailed; both dismiss the dialog and finish. cropRect has to be set
 * before consent is requested, because it is read only when the capture is created.
 */
package com.ixvafen.scanner.screenshot

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import com.ixvafen.scanner.screenshot.view.MarkSizeView
import app.scanner.ui.BaseActivity
import app.scanner.ui.DialogUtils
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.ScreenCapture
import app.scanner.ui.ToastUtils

class ScreenshotActivity : BaseActivity(), MarkSizeView.MarkSizeListener, ScreenCapture.CaptureListener {

    /**
     * NEW_TASK lets non-activity contexts, such as the notification trampoline, start the overlay,
     * and CLEAR_TASK makes it the only activity in its task.
     */
    companion object Launcher {
        fun launch(context: Context) {
            val intent = Intent(context, ScreenshotActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Sent with the consent request and checked again in onActivityResult to recognise its result.
     */
    private val requestCode = 1000
    /**
     * Stays null for a full-screen capture and is set only when a selection is confirmed.
     */
    private var cropRect: Rect? = null

    private lateinit var markView: MarkSizeView
    private lateinit var allButton: Button
    private lateinit var guideView: View


    private lateinit var projectionManager: MediaProjectionManager
    private var capture: ScreenCapture? = null
    /**
     * Lazy, so the dialog is built with this activity only on the first getProgressDialog call.
     */
    private val dialog = lazy { DialogUtils.createLoadingDialog(this) }
    override fun getPageName(): String = EventSource.SCREENSHOT.value
    override fun getEventName(): String = EventCategory.SCREENSHOT_EVENT.value

    /**
     * Clears both the decor view and window backgrounds so the screen underneath shows through the
     * marking overlay.
     */
    private fun setTransparentWindow() {
        window.decorView.setBackgroundColor(resources.getColor(R.color.transparent))
        window.setBackgroundDrawableResource(R.color.transparent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTransparentWindow()

        setContentView(R.layout.activity_screenshot)
        // This action is used when the activity is opened from a quick settings tile, so the
        // launch is logged as a shortcut click.
        if (intent.action == "android.service.quicksettings.action.QS_TILE_PREFERENCES") {
            EventTracker.track(EventCategory.NOTIFICATION_BAR_EVENT.value, EventSource.NOTIFICATION_BAR.value, "click", "shortcut")
        }
        markView = findViewById(R.id.mark_size_view)
        allButton = findViewById(R.id.screenshot_all_btn)
        guideView = findViewById(R.id.screenshot_guide)

        projectionManager =
            this.application.getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        markView?.setmOnClickListener(this@ScreenshotActivity)
        allButton?.setOnClickListener {
            EventTracker.track(getEventName(), getPageName(), "click", "capture_full")
            // Clears the overlay's unmarked shading and hides the controls before consent is
            // requested, since they remain on screen while the projection runs.
            markView.setUnmarkedColor(resources.getColor(R.color.transparent))
            hideControls()

            requestScreenCapture()
        }
        EventTracker.track(getEventName(), getPageName(), "show", "")

    }

    override fun onDestroy() {
        capture?.release()
        getProgressDialog().dismiss()
        super.onDestroy()
    }

    override fun onPathDrawn(path: MarkSizeView.GraphicPath) {
    }

    override fun isMarkingEnabled(): Boolean = false
    override fun onSelectionConfirmed(rect: Rect) {

        EventTracker.track(getEventName(), getPageName(), "click", "sure")
        // Copies the rectangle so later changes the view makes to its own object cannot move the
        // crop area.
        cropRect = Rect(rect)
        markView.finishMarking()
        markView.setUnmarkedColor(resources.getColor(R.color.transparent))
        // Disables the view so no new selection can start while the capture is pending.
        markView.isEnabled = false
        requestScreenCapture()
    }

    /**
     * Restores the guide and full-capture button so the user can choose again after abandoning a
     * selection.
     */
    override fun onCancel() {
        EventTracker.track(getEventName(), getPageName(), "click", "cancel")
        showControls()

    }


    /**
     * Starting a partial selection hides the full-screen option and the guide.
     */
    override fun onCapturePart() {
        EventTracker.track(getEventName(), getPageName(), "click", "capture_part")
        hideControls()
    }


    private fun hideControls() {
        guideView.visibility = View.GONE
        allButton.visibility = View.GONE
    }

    private fun showControls() {
        guideView.visibility = View.VISIBLE
        allButton.visibility = View.VISIBLE

    }

    private fun requestScreenCapture() {
        val captureIntent = projectionManager.createScreenCaptureIntent()
        startActivityForResult(captureIntent, requestCode)
    }

    override fun onImageSaved(cutBitmapPath: String) {
        getProgressDialog().dismiss()

        // Passes a one-element image list holding the saved path, an empty present path, the
        // screenshot scene label, and flags for single mode and not from the camera.
        ARouter.getInstance().build("/image_processing/ImageEditActivity")
            .withStringArrayList("image_list", arrayListOf(cutBitmapPath))
            .withString("present_path", "")
            .withString("KEY_FROM_SCENE", getString(R.string.global_screenshot))
            .withBoolean("KEY_MULTI_MODE", false)
            .withBoolean("KEY_IS_FROM_CAMERA", false)
            .navigation()
        // Closes the overlay once the editor has been launched.
        finish()
    }

    override fun onCaptureFailed() {
        getProgressDialog().dismiss()
        ToastUtils.showToast(this, "截图失败")
        capture?.release()
        finish()
    }

    /**
     * If consent is denied or returns no data, nothing happens and the overlay stays up with its
     * controls hidden.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A throw from creating or starting the capture is handled like a reported
                // failure, which releases the capture and finishes.
                try {
                    capture = ScreenCapture(this, resultCode, data, cropRect)
                    capture?.setListener(this)
                    capture?.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                    onCaptureFailed()
                }

            }
        }

    }

    private fun getProgressDialog(): Dialog {
        return dialog.value
    }
}
