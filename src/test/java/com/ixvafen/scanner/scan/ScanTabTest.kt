package com.ixvafen.scanner.scan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.scanner.ui.PopupParams
import app.scanner.ui.ScreenshotListener
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import com.ixvafen.scanner.router.interfaces.ICameraService
import com.ixvafen.scanner.router.interfaces.IFloatWindowService
import com.ixvafen.scanner.router.interfaces.IScreenShotService
import com.online.widget.viewpager.AutoScrollViewPager
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Before
import app.scanner.ui.ScanFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.ArrayList

/**
 * The home Scan tab hosted in a plain activity. The camera, float-window and screenshot services
 * belong to other parts; routes to recording providers stand in for them here, so a card's
 * click is checked at the router.
 */
@RunWith(RobolectricTestRunner::class)
class ScanTabTest {
    class Camera : ICameraService {
        override fun init(context: Context?) {}
        override fun startCameraActivity(context: Context, from: String, folderId: String, imagePaths: ArrayList<String>?) { opened.add(from) }
        override fun createCameraIntent(c: Context, f: String, p: ArrayList<String>, t: String): Intent = Intent()
        override fun getCameraHomeIntent(context: Context): Intent = Intent()
        override fun startCameraWithMode(c: Context, m: String, f: String, flags: Int) {}
    }

    class FloatWindow : IFloatWindowService {
        override fun init(context: Context?) {}
        override fun showPermissionDialog(a: Activity, c1: Function0<Unit>, c2: Function0<Unit>, c3: Function0<Unit>) {}
        override fun setSuspended(isSuspended: Boolean) {}
        override fun isFloatWindowShowing() = false
        override fun setShowValue(showValue: Boolean) {}
        override fun getShowValue() = false
    }

    class ScreenShot : IScreenShotService {
        override fun init(context: Context?) {}
        override fun addScreenShotListener(l: ScreenshotListener) {}
        override fun removeScreenShotListener(l: ScreenshotListener) {}
        override fun startScreenShot() {}
        override fun isScreenShotEnabled(params: PopupParams) = false
        override fun getScreenShotMode() = 0
    }

    class DocConvertTarget : Activity()

    private fun route(path: String, type: RouteType, cls: Class<*>) {
        val group = path.split("/")[1]
        ARouter.getInstance().addRouteGroup(IRouteGroup { it[path] = RouteMeta.build(type, cls, path, group, null, -1, Int.MIN_VALUE) })
    }

    @Before
    fun routes() {
        opened.clear()
        route("/camera/CameraService", RouteType.PROVIDER, Camera::class.java)
        route("/float_window/FloatWindowService", RouteType.PROVIDER, FloatWindow::class.java)
        route("/screen_shot/ScreenShotService", RouteType.PROVIDER, ScreenShot::class.java)
        route("/doc_convert/DocConvertMainActivity", RouteType.ACTIVITY, DocConvertTarget::class.java)
    }

    private fun showTab(): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ScanFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity.findViewById(android.R.id.content)
    }

    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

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
    fun cardsAndBanner_reachTheirRoutes() {
        val root = showTab()
        for (id in listOf(R.id.file_scan, R.id.ocr, R.id.card, R.id.excel, R.id.translation)) {
            root.findViewById<View>(id).performClick()
            later()
        }
        assertEquals(listOf("File scan", "OCR", "Papers", "Form recognition", "Take photo and translation"), opened)

        root.findViewById<View>(R.id.doc_convert).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DocConvertTarget::class.java.name, started.component!!.className)
        later()

        // A tap on the first banner page opens OCR.
        val banner = root.findViewById<AutoScrollViewPager>(R.id.banner)
        val t = SystemClock.uptimeMillis()
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        assertEquals("OCR", opened.last())
    }

    companion object {
        val opened = ArrayList<String>()
    }
}
