/*
 * A SurfaceView that drives the legacy back camera kept in CameraUtils, which it shares with the
 * capture screen. openCamera opens the camera once, and startPreview runs only when both the
 * camera and the surface exist. So the two orders work: opening first starts the preview in
 * surfaceCreated, and a ready surface starts it at once. A destroyed surface only stops the
 * preview. Detaching from the window releases the camera and clears it from CameraUtils.
 */
package com.ixvafen.scanner.camera.ui.view

import android.content.Context
import android.graphics.Rect
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import app.scanner.ui.CameraUtils
import app.scanner.ui.Log2

/**
 * The camera preview: a SurfaceView over the back camera (android.hardware.Camera), which it opens into
 * [CameraUtils] so that the capture screen can take pictures and receive preview frames.
 */
class CameraPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs), SurfaceHolder.Callback {

    interface SurfaceCallback {
        fun onSurfaceCreated(holder: SurfaceHolder?)
    }

    /**
     * This is told after the preview has started on a new surface.
     */
    private var surfaceCallback: SurfaceCallback? = null
    /**
     * Set between surfaceCreated and surfaceDestroyed, and checked by startPreview, because the
     * preview display cannot be set without a surface.
     */
    private var surfaceReady = false

    init {
        holder.addCallback(this)
    }

    fun setSurfaceCallback(callback: SurfaceCallback) {
        surfaceCallback = callback
    }

    /**
     * Read from CameraUtils on every use, so a camera that other code sets or clears there is seen
     * here too.
     */
    private val camera: Camera? get() = CameraUtils.getCamera()

    val supportPictureSize: List<Camera.Size>? get() = camera?.parameters?.supportedPictureSizes

    val supportPreviewSize: List<Camera.Size>? get() = camera?.parameters?.supportedPreviewSizes

    val currentPreviewSize: Camera.Size? get() = camera?.parameters?.previewSize

    /** Opens the back camera (once) and starts the preview when the surface is there. */
    fun openCamera() {
        if (camera == null) {
            // Camera.open fails or returns null when the camera cannot be had. That failure is
            // logged, and nothing else happens.
            val opened = runCatching { Camera.open() }.onFailure { Log2.e(TAG, "open: $it") }.getOrNull() ?: return
            // The preview is turned 90° for the portrait view, and focusAt assumes this rotation.
            opened.setDisplayOrientation(90)
            opened.parameters = opened.parameters.apply {
                // Continuous picture focus is chosen only where the device lists it, and otherwise
                // the default mode stays.
                if (supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                    focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                }
            }
            CameraUtils.setCamera(opened)
        }
        startPreview()
    }

    fun startPreview() {
        val camera = camera ?: return
        if (!surfaceReady) return
        runCatching {
            camera.setPreviewDisplay(holder)
            camera.startPreview()
        }.onFailure { Log2.e(TAG, "startPreview: $it") }
    }

    fun stopPreview() {
        runCatching { camera?.stopPreview() }
    }

    fun release() {
        val camera = camera ?: return
        runCatching {
            // The frame callback is cleared before stopping and releasing, so no frame reaches a
            // released camera. CameraUtils is cleared even if the calls throw.
            camera.setPreviewCallbackWithBuffer(null)
            camera.stopPreview()
            camera.release()
        }
        CameraUtils.setCamera(null)
    }

    /** Turns the torch on or off; true when it is on now. */
    fun switchFlash(): Boolean {
        val camera = camera ?: return false
        val parameters = camera.parameters
        // The state is read from the camera itself, so any mode other than torch turns the torch
        // on.
        val on = parameters.flashMode != Camera.Parameters.FLASH_MODE_TORCH
        parameters.flashMode = if (on) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        camera.parameters = parameters
        return on
    }

    /** Focuses (and meters) on a 100 px square around the touch, in the camera's -1000..1000 coordinates. */
    fun focusAt(x: Int, y: Int) {
        val camera = camera ?: return
        if (width == 0 || height == 0) return
        // The preview is turned 90°: the view's y runs along the sensor's x.
        val cx = y * 2000 / height - 1000
        val cy = 1000 - x * 2000 / width
        val rect = Rect((cx - 100).coerceAtLeast(-1000), (cy - 100).coerceAtLeast(-1000),
            (cx + 100).coerceAtMost(1000), (cy + 100).coerceAtMost(1000))
        runCatching {
            val parameters = camera.parameters
            // Areas are set only where the device supports them, since a zero maximum means none
            // are accepted.
            if (parameters.maxNumFocusAreas > 0) parameters.focusAreas = listOf(Camera.Area(rect, 1000))
            if (parameters.maxNumMeteringAreas > 0) parameters.meteringAreas = listOf(Camera.Area(rect, 1000))
            // Any running focus is cancelled before the new areas are applied and a fresh one-shot
            // focus starts, whose result is ignored.
            camera.cancelAutoFocus()
            camera.parameters = parameters
            camera.autoFocus { _, _ -> }
        }.onFailure { Log2.e(TAG, "focus: $it") }
    }

    /** The rotation written into the picture taken. */
    fun setParameterRotation(rotation: Int) {
        val camera = camera ?: return
        camera.parameters = camera.parameters.apply { setRotation(rotation) }
    }

    fun setPicParameter(size: Camera.Size) {
        val camera = camera ?: return
        camera.parameters = camera.parameters.apply { setPictureSize(size.width, size.height) }
    }

    fun setPreviewParameter(size: Camera.Size) {
        val camera = camera ?: return
        // The preview is stopped around the size change, and restarts only if the surface is
        // ready.
        stopPreview()
        camera.parameters = camera.parameters.apply { setPreviewSize(size.width, size.height) }
        startPreview()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        startPreview()
        surfaceCallback?.onSurfaceCreated(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        // Only the preview stops; the camera stays open for a new surface, and release is left to
        // detaching.
        stopPreview()
    }

    override fun onDetachedFromWindow() {
        // Detaching releases the shared camera, so a preview added again must call openCamera.
        release()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val TAG = "CameraPreview"
    }
}
