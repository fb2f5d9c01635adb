package app.scanner.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Path
import android.hardware.Camera
import com.ixvafen.scanner.camera.R
import com.ixvafen.scanner.camera.ui.view.CameraEdgeView
import com.me.pqpo.smartcropperlib.SmartCropper

/**
 * Live edge detection on the camera preview: each frame's luminance (NV21) is turned into a small grey bitmap, the
 * document's corners are found in it and drawn on the screen's CameraEdgeView; the frame buffer is then handed back.
 */
class PreviewFrameCallback(private val camera: Camera, private val activity: Activity) : Camera.PreviewCallback {

    override fun onPreviewFrame(data: ByteArray?, cam: Camera?) {
        val size = runCatching { camera.parameters.previewSize }.getOrNull()
        if (data == null || size == null || activity.isFinishing) return
        CaptureGuard.setBusy(true)
        try {
            val step = maxOf(1, maxOf(size.width, size.height) / 256)
            // The frame is landscape; the screen shows it turned 90° clockwise.
            val w = size.height / step
            val h = size.width / step
            val pixels = IntArray(w * h)
            for (y in 0 until h) {
                for (x in 0 until w) {
                    val fx = y * step
                    val fy = size.height - 1 - x * step
                    val g = data[fy * size.width + fx].toInt() and 0xff
                    pixels[y * w + x] = (0xff shl 24) or (g shl 16) or (g shl 8) or g
                }
            }
            val points = SmartCropper.scan(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888))
            val edgeView = activity.findViewById<CameraEdgeView>(R.id.edgeView)
            val sx = edgeView.width / w.toFloat()
            val sy = edgeView.height / h.toFloat()
            val path = Path()
            path.moveTo(points[0].x * sx, points[0].y * sy)
            for (i in 1..3) path.lineTo(points[i].x * sx, points[i].y * sy)
            path.close()
            edgeView.setPath(path)
        } finally {
            CaptureGuard.setBusy(false)
            runCatching { camera.addCallbackBuffer(data) }
        }
    }
}
