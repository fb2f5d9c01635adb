package com.ixvafen.scanner.popup

import com.ixvafen.scanner.Fixtures
import android.Manifest
import android.app.KeyguardManager
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import app.scanner.ui.NotifyType
import app.scanner.ui.PopupView
import app.scanner.ui.PrefUtils
import app.scanner.ui.StableNotification
import cloudstub.CloudServer
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.Host
import com.ixvafen.scanner.R
import com.ixvafen.scanner.camera.activity.CameraCaptureActivity
import com.ixvafen.scanner.router.interfaces.IPopupService
import com.ixvafen.scanner.router.interfaces.IPrivacyService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/** The pop-ups a wake brings, after home started: a function reminder, or the cloud's coupon when it has one. */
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
    private val keyguard get() = shadowOf(app.getSystemService(KeyguardManager::class.java))

    @Before
    fun grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        (ARouter.getInstance().build("/privacy/PrivacyService").navigation() as IPrivacyService).setPrivacyAgreed(true)
    }

    @After
    fun stopCloud() = server.stop()

    /** The cloud replacement with [config], then home from the launcher, with its last used function OCR. */
    private fun startHome(config: String) {
        val data = tmp.newFolder("cloud")
        File(data, "config.json").writeText(config)
        server = Fixtures.startCloud(data)
        Host.runUntilSettled(Host.launch())
        (ARouter.getInstance().build("/pop_up/PopupService").navigation() as IPopupService).setLastUseFunction("OCR", false)
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /**
     * A wake: the screen turns on, then (once its [onScreenOn] pop-ups came) the user unlocks; returns the pop-ups it
     * started. The checks run off the main thread: it waits for the [expected] pop-ups, then 1.5 s more for any beyond.
     */
    private fun wake(expected: Int, onScreenOn: Int = 0): List<Intent> {
        val started = mutableListOf<Intent>()
        val popups = { generateSequence { shadowOf(app).nextStartedActivity }.filterTo(started) { ".popup." in it.component!!.className }.size }
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        Host.settle(100)
        Host.waitFor(20_000) { popups() >= onScreenOn }
        keyguard.setKeyguardLocked(false)
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        Host.settle(500)
        Host.waitFor(20_000) { popups() >= expected }
        runCatching { Host.waitFor(1500) { popups() > expected } }
        return started
    }

    private fun find(v: View, type: Class<*>): View? = if (type.isInstance(v)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    @Test
    fun unlock_afterAFunctionWasUsed_showsItsReminder_onceWithinTheInterval() {
        startHome("{}")
        keyguard.setKeyguardLocked(true)
        val started = wake(1)
        assertEquals(1, started.size)
        assertEquals(PopupActivity::class.java.name, started[0].component!!.className)
        val popup = Host.start(started[0])
        val texts = Host.visibleTexts(popup)
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.notify_title_ocr)))
        assertTrue(texts.contains(app.getString(R.string.notify_desc_export)))
        // a tap opens the OCR camera once, through home
        (find(popup.window.decorView, PopupView::class.java) as ViewGroup).getChildAt(0).performClick()
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertEquals(listOf(CameraCaptureActivity::class.java.name), opened.map { (it.getParcelableExtra<Intent>("ROUTER_INTENT") ?: it).component!!.className })
        // shown just now: the next wake within the interval shows nothing
        assertTrue(wake(0).isEmpty())
    }

    @Test
    fun unlock_onALaterDayThanTheLastOpen_showsTheReminderFromTheDaysSecondWake() {
        startHome("{}")
        PrefUtils.putLong("KEY_LAST_OPEN_TIMESTAMP", System.currentTimeMillis() - 2 * 24 * 3600_000L)
        keyguard.setKeyguardLocked(true)
        assertTrue(wake(0).isEmpty())
        keyguard.setKeyguardLocked(true)
        assertEquals(PopupActivity::class.java.name, wake(1).single().component!!.className)
    }

    @Test
    fun withACloudCoupon_theNotificationAndTheFloatNoticeCarryIt() {
        val notify = File(tmp.root, "notify.png")
        notify.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        startHome("""{"coupons": {"floatCoupon": "float.png", "lockCoupon": "lock.png", "notifyCoupon": "${notify.path}"}}""")
        // the coupon's arrival posts the ongoing notification again, with its coupon entry
        Host.waitFor(20_000) { StableNotification.notificationCount == 1 }
        // one wake of an unlocked phone: one pop-up, the float notice with the coupon
        val started = wake(1, onScreenOn = 1)
        assertEquals(1, started.size)
        assertEquals(FloatNotifyActivity::class.java.name, started[0].component!!.className)
        assertEquals(NotifyType.TYPE_VIP.value, started[0].getIntExtra("KEY_POP_TYPE", -1))
        val notice = Host.start(started[0])
        // a see-through window: the screen shows around the notice at the top
        assertTrue(notice.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent)).getBoolean(0, false))
        assertEquals("float.png", (find(notice.window.decorView, PopupView::class.java) as PopupView).getNotifyInfo()!!.imageUrl)
        assertEquals(View.VISIBLE, notice.findViewById<View>(R.id.popup_image).visibility)
        assertEquals(View.GONE, notice.findViewById<View>(R.id.close).visibility)
        Host.settle(2000)
        assertTrue(!notice.isFinishing)
        Host.settle(1500)
        assertTrue(notice.isFinishing)
    }
}
