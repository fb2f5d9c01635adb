package com.ixvafen.scanner.camera.activity

import android.hardware.Camera
import androidx.lifecycle.lifecycleScope
import com.ixvafen.scanner.camera.R
import com.ixvafen.scanner.camera.ui.view.CameraPreview
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import scanner.AnimateCallback
import scanner.AppContextHolder
import scanner.AppLogger
import scanner.BitmapOrientation
import scanner.BitmapSaveCallback
import scanner.BitmapSaver
import scanner.BitmapUtils
import app.scanner.ui.DialogUtils
import app.scanner.ui.DispatcherSource
import app.scanner.ui.DocumentUtils
import app.scanner.ui.FileUtils
import java.io.File

open class CameraCaptureActivity : CameraCaptureAbstract() {

    /**
     * Handles the JPEG from the camera. t is the capture start time in milliseconds and is used
     * only in the elapsed-time log lines.
     */
    class PictureTakenCallback(val activity: CameraCaptureActivity, val t: Long) : Camera.PictureCallback {
        override fun onPictureTaken(data: ByteArray, camera: Camera) {
            // Runs on the activity's lifecycleScope, so the work is cancelled if the activity is
            // destroyed before it finishes.
            activity.lifecycleScope.launch(DispatcherSource.main()) {
                AppLogger.log(
                    "takePicture",
                    (System.currentTimeMillis() - t).toString()
                )
                var size: Camera.Size = camera.parameters.pictureSize
                camera.stopPreview()
                // Decodes a copy of the camera's byte array, not the array itself.
                var bitmap = BitmapUtils.decodeByteArray(data.clone())
                AppLogger.log(
                    "takePicture————0",
                    "${System.currentTimeMillis() - t},size:${size}"
                )
                bitmap = BitmapOrientation.correctOrientation(bitmap)
                AppLogger.log(
                    "takePicture————1",
                    "${System.currentTimeMillis() - t},bitmap:${bitmap.width},bitmap:${bitmap.height}"
                )
                // The file name is the current time in milliseconds, giving
                // <captureDir>/<millis>.jpg. Two captures in the same millisecond would get the
                // same path.
                val path: String = StringBuffer()
                    .append(FileUtils.getCaptureDir(activity))
                    .append(File.separator)
                    .append(System.currentTimeMillis())
                    .append(".jpg")
                    .toString()
                // Not enough storage: reset the preview and tell the user
                if (!DocumentUtils.canWriteTo(File(path))) {
                    // When the file cannot be written, the capturing flag is cleared and the
                    // coroutine returns before the path reaches the image list.
                    withContext(DispatcherSource.io()) {
                        getLoadingDialogOf(activity).dismiss()
                        activity.findViewById<CameraPreview>(R.id.mCameraPreview).release()
                        DialogUtils.showMessage(
                            activity,
                            "",
                            AppContextHolder.getAppContext()
                                .getString(com.ixvafen.scanner.camera.R.string.storage_is_not_enough)
                        )
                        setCapturingOf(activity, false)
                    }
                    return@launch
                }
                AppLogger.log(
                    "takePicture————2",
                    (System.currentTimeMillis() - t).toString()
                )
                // The current fragment may return a different bitmap. The saved file and the
                // capture animation both use the returned one.
                bitmap = activity.getCurrentFragment().setupPapers(bitmap)
                AppLogger.log(
                    "takePicture————3",
                    (System.currentTimeMillis() - t).toString()
                )
                BitmapSaver.saveBitmap(bitmap, path, callback = object : BitmapSaveCallback {
                    override fun onSaved(outputFile: String, w: Int, h: Int) {
                    }

                    override fun onFailure(err: String?) {
                        activity.initFrameInfo(bitmap)
                    }
                })
                AppLogger.log(
                    "takePicture4",
                    (System.currentTimeMillis() - t).toString()
                )
                // The path is added whether or not the save succeeded. onSaved does nothing, and
                // onFailure only calls initFrameInfo.
                activity.getImageList().add(path)
                withContext(DispatcherSource.io()) {
                    getLoadingDialogOf(activity).dismiss()
                    animateCaptureOf(activity, bitmap, object : AnimateCallback {
                        override fun onFinish() {
                            // Runs only after the capture animation finishes, passing the current
                            // preview crop, paper and document.
                            activity.getCurrentFragment().animateCapture(
                                activity.getPreviewCrop(),
                                activity.getPreviewPaper(),
                                activity.getPreviewDocument()
                            )
                        }
                    })
                }
                AppLogger.log(
                    "takePicture5",
                    (System.currentTimeMillis() - t).toString()
                )
            }
        }
    }
}
