package com.ixvafen.scanner.popup

import com.ixvafen.scanner.Fixtures
import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.scanner.ui.NotifyType
import app.scanner.ui.PrefUtils
import cloudstub.CloudServer
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.Host
import com.ixvafen.scanner.R
import com.ixvafen.scanner.router.interfaces.IPopupService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/** The reminder popup on unlock and the coupon float notice, with a coupon configured on the cloud replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PopupTest.NoWallpaper::class])
class PopupTest {
    /** The host's wallpaper service (Robolectric's own shadow of it does not load on this SDK): none set. */
    @Implements(WallpaperManager::class)
    class NoWallpaper {
        @Implementation
        fun getDrawable(): Drawable? = null
    }

    @get:Rule
    val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: CloudServer

    @Before
    fun startCloud() {
        val data = tmp.newFolder("cloud")
        File(data, "config.json").writeText(
            """{"coupons": {"floatCoupon": "float.png", "lockCoupon": "lock.png", "notifyCoupon": "notify.png"}}"""
        )
        server = Fixtures.startCloud(data)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }

    @After
    fun stopCloud() = server.stop()

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The popups the app asked to start within [ms]. */
    private fun popupsStarted(ms: Long = 1500): List<Intent> {
        val out = ArrayList<Intent>()
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { if (it.component?.packageName == app.packageName && it.component!!.className.contains(".popup.")) out.add(it) }
            Thread.sleep(20)
        }
        return out
    }

    private fun startHome() {
        Host.settle()
        Host.follow()!!.findViewById<TextView>(R.id.tv_agree).performClick()
        Host.follow()
        Host.settle()
    }

    @Test
    fun unlock_afterAFunctionWasUsed_showsItsReminder_onceWithinTheInterval() {
        Host.launch()
        startHome()
        // home fetched the cloud coupons and listens for the screen
        until { PrefUtils.getString("SP_CLOUD_BG_COUPON_MONTHLY_LOCK", "") == "lock.png" }
        assertEquals("lock.png", PrefUtils.getString("SP_CLOUD_BG_COUPON_MONTHLY_LOCK", ""))
        val popupService = ARouter.getInstance().build("/pop_up/PopupService").navigation() as IPopupService
        popupService.setLastUseFunction("OCR", false)
        popupsStarted(300)

        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        val started = popupsStarted()
        assertEquals(1, started.size)
        assertEquals(PopupActivity::class.java.name, started[0].component!!.className)
        val popup = Host.start(started[0])
        val texts = Host.visibleTexts(popup)
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.notify_title_ocr)))
        assertTrue(texts.contains(app.getString(R.string.notify_desc_export)))

        // shown just now: the next unlock within the interval shows nothing
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        assertTrue(popupsStarted().isEmpty())
    }

    @Test
    fun floatNotice_showsTheCloudCoupon_andClosesAfterThreeSeconds() {
        val popupService = ARouter.getInstance().build("/pop_up/PopupService").navigation() as IPopupService
        popupService.dismissPopup()
        until { PrefUtils.getString("SP_CLOUD_BG_COUPON_MONTHLY_FLOAT", "") == "float.png" }
        val intent = Intent(app, FloatNotifyActivity::class.java)
            .putExtra("KEY_POP_TYPE", NotifyType.TYPE_VIP.value).putExtra("KEY_LAST_FUNC", "").putExtra("KEY_COUPON_TYPE", 0)
        val notice = Robolectric.buildActivity(FloatNotifyActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, notice.findViewById<View>(R.id.popup_image).visibility)
        assertEquals(View.GONE, notice.findViewById<View>(R.id.close).visibility)
        Host.settle(2000)
        assertTrue(!notice.isFinishing)
        Host.settle(1500)
        assertTrue(notice.isFinishing)
    }
}
