package com.ixvafen.scanner.popup

import android.content.Intent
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

/** The quick-settings tile opens the capture overlay; a dragged and confirmed region asks the system for screen capture. */
@RunWith(RobolectricTestRunner::class)
class ScreenCaptureTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun touch(v: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    @Test
    fun tile_opensOverlay_confirmedRegionRequestsScreenCapture() {
        Robolectric.setupService(ScreenshotTileService::class.java).onClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ScreenshotActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val overlay = Host.start(intent)
        // the screen to capture shows through the overlay; the app's target (below 29) asks no mediaProjection service first
        assertTrue(overlay.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent)).getBoolean(0, false))
        assertTrue(app.applicationInfo.targetSdkVersion < 29)
        val mark = overlay.findViewById<View>(R.id.mark_size_view)
        touch(mark, MotionEvent.ACTION_DOWN, 40f, 100f)
        touch(mark, MotionEvent.ACTION_MOVE, 100f, 140f)
        touch(mark, MotionEvent.ACTION_UP, 120f, 160f)
        assertEquals(View.GONE, overlay.findViewById<View>(R.id.screenshot_all_btn).visibility)
        // a tap inside the region confirms it
        touch(mark, MotionEvent.ACTION_DOWN, 80f, 130f)
        touch(mark, MotionEvent.ACTION_UP, 80f, 130f)
        val request = shadowOf(overlay).nextStartedActivityForResult
        assertEquals(1000, request.requestCode)
        assertTrue(request.intent.component!!.className.contains("MediaProjectionPermission"))
        assertTrue(!mark.isEnabled)
    }
}
