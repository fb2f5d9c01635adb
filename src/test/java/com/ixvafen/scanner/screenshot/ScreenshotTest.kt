package com.ixvafen.scanner.screenshot

import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import app.scanner.ui.PrefUtils
import app.scanner.ui.ScreenshotListener
import app.scanner.ui.StableNotification
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import com.ixvafen.scanner.router.interfaces.IScreenShotService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScreenshotTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The device's media store, holding the images listed in [rows] (path, date taken). */
    class Media : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(p).apply { rows.forEachIndexed { i, r -> addRow(arrayOf(i, r.first, r.second)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        companion object { val rows = ArrayList<Pair<String, Long>>() }
    }

    private fun idle() {
        repeat(25) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun service_tellsListenerOfNewScreenshot_untilRemoved() {
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val shot = File(app.filesDir, "Pictures/Screenshots/Screenshot_1.png").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(8)) }
        val photo = File(app.filesDir, "DCIM/Camera/IMG_1.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(8)) }
        Media.rows.add(photo.path to System.currentTimeMillis())
        Media.rows.add(shot.path to System.currentTimeMillis() - 1000)
        val seen = ArrayList<String>()
        val listener = object : ScreenshotListener { override fun onScreenshotTaken(imgPath: String) { seen.add(imgPath) } }
        val service = ARouter.getInstance().build("/screen_shot/ScreenShotService").navigation() as IScreenShotService
        service.addScreenShotListener(listener)
        idle()
        assertEquals(listOf(shot.path), seen)
        service.removeScreenShotListener(listener)
        assertFalse(shadowOf(app.contentResolver).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).iterator().hasNext())
    }

    @Test
    fun settingsSwitch_removesAndPostsTheOngoingNotification() {
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val activity = Robolectric.buildActivity(ScreenshotSettingActivity::class.java).setup().get()
        idle()
        assertNotNull(shadowOf(nm).getNotification(StableNotification.notificationId))
        activity.findViewById<View>(R.id.switchView).performClick()
        idle()
        assertFalse(PrefUtils.getBoolean("STABLE_NOTIFICATION_SWTICH", true))
        assertNull(shadowOf(nm).getNotification(StableNotification.notificationId))
    }
}
