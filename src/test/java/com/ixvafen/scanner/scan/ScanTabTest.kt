package com.ixvafen.scanner.scan

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.scanner.ui.ClickUtils
import app.scanner.ui.ScanFragment
import com.ixvafen.scanner.R
import com.ixvafen.scanner.docconvert.DocConvertMainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The home Scan tab hosted in a plain activity, with the app's own services behind its cards (the camera
 * cards themselves: CameraTest).
 */
@RunWith(RobolectricTestRunner::class)
class ScanTabTest {
    private fun showTab(): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ScanFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity.findViewById(android.R.id.content)
    }

    @Test
    fun docConvertCard_opensTheConversionHub() {
        // The tab ignores a tap within 500 ms of the last one; the last one may be another test's, on its own clock.
        ClickUtils::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, 0L)
        val root = showTab()
        val app = RuntimeEnvironment.getApplication()
        root.findViewById<View>(R.id.doc_convert).performClick()
        assertEquals(DocConvertMainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
