package com.ixvafen.scanner.scan

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.scanner.ui.ClickUtils
import app.scanner.ui.ScanFragment
import com.ixvafen.scanner.R
import com.ixvafen.scanner.camera.activity.CameraCaptureActivity
import com.ixvafen.scanner.docconvert.DocConvertMainActivity
import com.ixvafen.webview.VipWebViewActivity
import com.online.widget.viewpager.AutoScrollViewPager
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
    fun scanTab_showsCardsBannerAndVipEntry() {
        val root = showTab()
        val titles = listOf(R.id.file_scan, R.id.ocr, R.id.card, R.id.excel, R.id.translation, R.id.doc_convert, R.id.img2pdf, R.id.pdf2img)
            .map { root.findViewById<View>(it).findViewById<TextView>(R.id.card_title).text.toString() }
        assertEquals(listOf("File scan", "OCR", "Papers", "Form recognition", "Take photo and translation", "Doc convert", "Images to PDF", "PDF to image"), titles)
        val banner = root.findViewById<AutoScrollViewPager>(R.id.banner)
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(3, banner.adapter!!.count)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.indicator).visibility)
        val vip = root.findViewById<ImageView>(R.id.vip)
        assertEquals(View.VISIBLE, vip.visibility)
        assertEquals(R.drawable.home_vip_enter, shadowOf(vip.drawable).createdFromResId)
        // The screenshot card stays hidden until a screenshot arrives.
        assertEquals(View.GONE, root.findViewById<View>(R.id.screenshot).visibility)
    }

    @Test
    fun docConvertCardAndBanner_reachTheirScreens() {
        // The tab ignores a tap within 500 ms of the last one; the last one may be another test's, on its own clock.
        ClickUtils::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, 0L)
        val root = showTab()
        val app = RuntimeEnvironment.getApplication()
        root.findViewById<View>(R.id.doc_convert).performClick()
        assertEquals(DocConvertMainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // PDF to image is a VIP feature: unpaid, the tap opens the VIP page.
        root.findViewById<View>(R.id.pdf2img).performClick()
        assertEquals(VipWebViewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // A tap on the first banner page opens the camera on OCR.
        val banner = root.findViewById<AutoScrollViewPager>(R.id.banner)
        val t = SystemClock.uptimeMillis()
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        val camera = shadowOf(app).nextStartedActivity
        assertEquals(CameraCaptureActivity::class.java.name, camera.component!!.className)
        assertEquals(app.getString(R.string.ocr), camera.getStringExtra("select_scene_index"))
    }
}
