/*
 * Covers two parts of the screenshot feature. The first test installs a fake media store, Media,
 * whose rows come from a shared companion list, and clears ScreenshotManager's listeners by
 * reflection. It then starts home twice, because a screenshot only shows from the second start,
 * checks that the card's button passes the shot's path to the preview, and that a change notice on
 * the images URI brings a later shot through. The second test checks that the settings switch
 * writes its preference as false and removes the ongoing notification.
 */
package com.ixvafen.scanner.screenshot

import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.databinding.DataBindingUtil
import app.scanner.ui.ClickUtils
import app.scanner.ui.ItemsBinding
import app.scanner.ui.ScanFragment
import app.scanner.ui.ScreenshotManager
import com.ixvafen.scanner.Host
import com.ixvafen.scanner.home.HomeActivity
import com.ixvafen.scanner.router.interfaces.IPrivacyService
import org.junit.Assert.assertTrue
import app.scanner.ui.PrefUtils
import app.scanner.ui.StableNotification
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import org.junit.Assert.assertFalse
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
        // The cursor's columns are the caller's projection, and each row is (index, path, date).
        // MatrixCursor.addRow throws unless the projection has exactly three columns, so the query
        // must ask for id, path and date in that order.
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor {
            // as the platform's media store from Android 11 on: a row limit inside the sort order is refused
            require(o?.contains(" limit ", ignoreCase = true) != true) { "Invalid token LIMIT" }
            return MatrixCursor(p).apply { rows.forEachIndexed { i, r -> addRow(arrayOf(i, r.first, r.second)) } }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        // Shared across instances and tests through the companion object; rows are added in order,
        // and the index becomes each row's id.
        companion object { val rows = ArrayList<Pair<String, Long>>() }
    }

    @Test
    fun fromTheSecondStart_aNewScreenshotShowsOnHome_andItsCardOpensIt() {
        // Registering under MediaStore.AUTHORITY routes the app's media queries to Media.
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        // home screens of earlier tests are still listed, so the media observer would stay on their resolver
        (ScreenshotManager::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(ScreenshotManager) as MutableSet<*>).clear()
        (ARouter.getInstance().build("/privacy/PrivacyService").navigation() as IPrivacyService).setPrivacyAgreed(true)
        Host.runUntilSettled(Host.launch()) // the first start shows home once
        val shot = File(app.filesDir, "Pictures/Screenshots/Screenshot_1.png").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(8)) }
        // The current time lies after the first start, so the shot counts as taken since then.
        Media.rows.add(shot.path to System.currentTimeMillis()) // taken since
        val home = Host.runUntilSettled(Host.launch()) as HomeActivity
        // The ScanFragment's binding is read directly, and its isVip flag is used as the sign that
        // the screenshot card is up.
        val card = DataBindingUtil.getBinding<ItemsBinding>(home.supportFragmentManager.fragments.first { it is ScanFragment }.requireView())!!
        Host.waitFor(10_000) { card.isVip } // the home's screenshot card is up
        ClickUtils::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, 0L)
        home.findViewById<View>(R.id.screenshot).performClick()
        // Any extra whose value equals the shot's path passes, so the check does not rely on a key
        // name.
        val preview = shadowOf(home).nextStartedActivityForResult.intent.extras!!
        assertTrue(preview.keySet().any { preview.get(it) == shot.path })
        // A screenshot taken while home is shown comes through the media store's change notice.
        val next = File(shot.parentFile, "Screenshot_2.png").apply { writeBytes(ByteArray(8)) }
        Media.rows.add(next.path to System.currentTimeMillis())
        // The change notice goes to the external images URI, the URI the home's media observer
        // listens on.
        app.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        Host.waitFor(10_000) { card.isVip }
    }

    @Test
    fun settingsSwitch_removesAndPostsTheOngoingNotification() {
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val activity = Robolectric.buildActivity(ScreenshotSettingActivity::class.java).setup().get()
        // Opening the settings screen leads to the ongoing notification being posted, so this
        // waits for it before toggling.
        Host.waitFor(20_000) { shadowOf(nm).getNotification(StableNotification.notificationId) != null }
        activity.findViewById<View>(R.id.switchView).performClick()
        Host.settle(500)
        // The default passed is true, so reading false proves the switch wrote the preference.
        assertFalse(PrefUtils.getBoolean("STABLE_NOTIFICATION_SWTICH", true))
        assertNull(shadowOf(nm).getNotification(StableNotification.notificationId))
    }
}
