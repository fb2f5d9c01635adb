/*
 * Keeps one shared Camera reference, set and cleared by callers, and checks whether torch mode can
 * be used.
 */
package app.scanner.ui

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera

/** Holds the camera the capture screen's preview (CameraPreview) has open. */
object CameraUtils {
    private var camera: Camera? = null

    @JvmStatic
    fun getCamera(): Camera? = camera

    @JvmStatic
    fun setCamera(camera: Camera?) {
        this.camera = camera
    }

    /**
     * True only when the device has a flash and the held camera lists torch mode; with no camera
     * held it is false.
     */
    @JvmStatic
    fun isFlashSupported(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) &&
            camera?.parameters?.supportedFlashModes?.contains(Camera.Parameters.FLASH_MODE_TORCH) == true
}
