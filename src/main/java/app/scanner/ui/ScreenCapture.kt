/*
 * The constructor turns the screen-capture consent result into a MediaProjection and throws when
 * none is given. Call setListener before start, since the listener is read only once, after the
 * first frame is handled. The reader, the display and the projection callback all run on the main
 * looper, so done and released are only touched on one thread. The first frame triggers release
 * whether saving worked or not. Later calls to release, from here or from the owner, do nothing.
 */
package app.scanner.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.Looper
import java.io.File

/**
 * One screenshot through MediaProjection: mirrors the screen into an ImageReader, takes the first frame,
 * crops it to [rect] (the whole screen when null) and saves it as a JPEG under files/screenshot.
 */
class ScreenCapture(private val activity: Activity, resultCode: Int, data: Intent, private val rect: Rect?) {

    interface CaptureListener {
        fun onImageSaved(cutBitmapPath: String)
        fun onCaptureFailed()
    }

    private val projection: MediaProjection =
        (activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager)
            .getMediaProjection(resultCode, data) ?: throw IllegalStateException("no screen-capture permission")
    private var listener: CaptureListener? = null
    private var reader: ImageReader? = null
    private var display: VirtualDisplay? = null
    private var done = false
    private var released = false

    fun setListener(listener: CaptureListener) {
        this.listener = listener
    }

    fun start() {
        // The reader and the virtual display use the screen's full pixel size and density, so one
        // frame is one whole screen.
        val metrics = activity.resources.displayMetrics
        val handler = Handler(Looper.getMainLooper())
        // Up to 2 frames may be held at once; every frame, whether used or not, is closed in
        // onImageAvailable so the slots are freed.
        val imageReader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2)
        reader = imageReader
        imageReader.setOnImageAvailableListener({ onImageAvailable(it) }, handler)
        // Android 14 wants a callback before the virtual display is made.
        projection.registerCallback(object : MediaProjection.Callback() {}, handler)
        display = projection.createVirtualDisplay(
            "screenshot", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.surface, null, handler
        )
    }

    private fun onImageAvailable(imageReader: ImageReader) {
        val image = imageReader.acquireNextImage() ?: return
        // Frames that arrive after the first one, before release stops the display, are closed
        // unread.
        if (done) {
            image.close()
            return
        }
        done = true
        val path = try {
            save(crop(toBitmap(image)))
        } catch (e: Exception) {
            Log2.error("ScreenCapture", "capture failed: $e")
            null
        } finally {
            image.close()
        }
        // Released before the listener is called, on success and on failure alike.
        release()
        if (path != null) listener?.onImageSaved(path) else listener?.onCaptureFailed()
    }

    /** Rows of the frame may be padded beyond its width. */
    private fun toBitmap(image: Image): Bitmap {
        val plane = image.planes[0]
        // rowStride is in bytes. Divided by pixelStride, which is 4 for RGBA_8888, it gives the
        // row length in pixels, padding included: 4352 bytes per row of a 1080-wide frame is 1088
        // pixels.
        val rowPixels = plane.rowStride / plane.pixelStride
        // Making the bitmap that wide lines the buffer's rows up with the bitmap's rows when the
        // pixels are copied.
        val padded = Bitmap.createBitmap(rowPixels, image.height, Bitmap.Config.ARGB_8888)
        padded.copyPixelsFromBuffer(plane.buffer)
        // The padding columns on the right are then cut off, so 1088 wide becomes 1080.
        return if (rowPixels == image.width) padded else Bitmap.createBitmap(padded, 0, 0, image.width, image.height)
    }

    private fun crop(screen: Bitmap): Bitmap {
        // Copied so that intersect does not change the rect held by this object; a null rect keeps
        // the whole screen.
        val area = Rect(rect ?: return screen)
        // A rect wholly off the screen also keeps the whole screen, and one partly off is clipped:
        // (1000,0,1200,500) on a 1080-wide screen becomes (1000,0,1080,500).
        if (!area.intersect(0, 0, screen.width, screen.height)) return screen
        return Bitmap.createBitmap(screen, area.left, area.top, area.width(), area.height())
    }

    private fun save(bitmap: Bitmap): String {
        val dir = File(activity.filesDir, "screenshot").apply { mkdirs() }
        val file = File(dir, "screenshot_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.absolutePath
    }

    fun release() {
        // The flag makes release run once, though both onImageAvailable and the owner may call it.
        if (released) return
        released = true
        display?.release()
        display = null
        reader?.close()
        reader = null
        // Stopping the projection ends the capture session after the display and reader are gone.
        projection.stop()
    }
}
