package com.ixvafen.scanner.popup

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.ixvafen.scanner.Host
import com.ixvafen.scanner.R
import com.ixvafen.scanner.screenshot.ScreenshotActivity
import com.ixvafen.scanner.screenshot.ScreenshotTileService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The quick-settings tile opens the capture overlay; a dragged and confirmed region of the screen is captured and saved. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenCaptureTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds one event with equal down and event times, in the view's own coordinates and with
     * meta state 0, and dispatches it straight to the view.
     */
    private fun touch(v: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    @Test
    fun tile_opensOverlay_confirmedRegionIsCapturedAndSaved() {
        Robolectric.setupService(ScreenshotTileService::class.java).onClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ScreenshotActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val overlay = Host.start(intent)
        // the screen to capture shows through the overlay; the app's target (below 29) asks no mediaProjection service first
        assertTrue(overlay.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent)).getBoolean(0, false))
        assertTrue(app.applicationInfo.targetSdkVersion < 29)
        val mark = overlay.findViewById<View>(R.id.mark_size_view)
        // a drag that marks no area gives the controls back
        touch(mark, MotionEvent.ACTION_DOWN, 40f, 100f)
        // This drag stays on y = 100, so the marked rectangle has zero height; the all-screen
        // button staying visible shows the overlay counts it as no area.
        touch(mark, MotionEvent.ACTION_MOVE, 100f, 100f)
        touch(mark, MotionEvent.ACTION_UP, 120f, 100f)
        assertEquals(View.VISIBLE, overlay.findViewById<View>(R.id.screenshot_all_btn).visibility)
        // This drag runs from (40, 100) to (120, 160), an 80 by 60 pixel region, which is the size
        // later expected of the saved image.
        touch(mark, MotionEvent.ACTION_DOWN, 40f, 100f)
        touch(mark, MotionEvent.ACTION_MOVE, 100f, 140f)
        touch(mark, MotionEvent.ACTION_UP, 120f, 160f)
        assertEquals(View.GONE, overlay.findViewById<View>(R.id.screenshot_all_btn).visibility)
        // a tap inside the region confirms it
        touch(mark, MotionEvent.ACTION_DOWN, 80f, 130f)
        touch(mark, MotionEvent.ACTION_UP, 80f, 130f)
        // The confirming tap asks for projection consent with request code 1000, and the marking
        // view is disabled while the answer is pending.
        val request = shadowOf(overlay).nextStartedActivityForResult
        assertEquals(1000, request.requestCode)
        assertTrue(request.intent.component!!.className.contains("MediaProjectionPermission"))
        assertTrue(!mark.isEnabled)
        // the phone's screen, red left of x = 80 and blue right of it; the consent answered yes
        val metrics = app.resources.displayMetrics
        // The fake screen is display-sized, and its red band covers x 0 to 80. The region starts
        // at x = 40, so its screen columns 40 to 79 are red and 80 to 119 are blue.
        Host.screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply { drawColor(Color.BLUE); drawRect(0f, 0f, 80f, height.toFloat(), Paint().apply { color = Color.RED }) }
        }
        Host.grantScreenCapture(overlay, request.intent)
        Host.waitFor(20_000) { overlay.isFinishing }
        // Drains the started activities until it reaches the one carrying image_list, which is the
        // editor opened on the saved file.
        val editor = generateSequence { shadowOf(app).nextStartedActivity }.first { it.hasExtra("image_list") }
        val saved = BitmapFactory.decodeFile(editor.getStringArrayListExtra("image_list")!![0])
        assertEquals(80 to 60, saved.width to saved.height)
        // Saved column 20 maps to screen x 60 (red) and column 60 maps to screen x 100 (blue); the
        // 200 and 60 thresholds leave room for colour shifts from encoding.
        val left = saved.getPixel(20, 30)
        val right = saved.getPixel(60, 30)
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60 && Color.blue(right) > 200 && Color.red(right) < 60)
    }
}
