/*
 * Checks the floating sprite and its settings screen. The sprite test creates SpriteService,
 * completes the app's pending bind by hand, and then shows or hides the sprite through a
 * preference and the foreground state. The settings test clicks both rows of GeneralActivity,
 * first without the overlay permission and then with usage access granted through the app-ops
 * shadow. spriteShown reads the views added to the shadow window manager, and both tests rely on
 * FloatWindowManager's process-wide count of started activities.
 */
package com.ixvafen.scanner.floatwindow

import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.Settings
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.scanner.ui.FloatWindowManager
import app.scanner.ui.PrefUtils
import com.ixvafen.scanner.Host
import com.ixvafen.scanner.floatwindow.general.GeneralActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class FloatWindowTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Looks for a view with id floatSprite among the views the shadow window manager has added.
     */
    private fun spriteShown(): Boolean {
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(wm).views.any { it.id == R.id.floatSprite }
    }

    @Test
    fun sprite_showsInBackground_hidesWhenAppComesBack() {
        // Grants the overlay permission, so only the preference and the app's foreground state
        // decide whether the sprite shows.
        ShadowSettings.setCanDrawOverlays(true)
        // The service is created directly. The next line passes its binder to the app's last bound
        // connection.
        val service = Robolectric.buildService(SpriteService::class.java).create().get()
        // The app bound the sprite service at start (FloatWindowManager.init); the host completes that bind.
        shadowOf(app).boundServiceConnections.last()
            .onServiceConnected(ComponentName(app, SpriteService::class.java), service.onBind(Intent()))
        Host.settle(400)
        assertFalse(spriteShown()) // the entry is switched off
        // With the entry switched on, the sprite is still hidden while a screen is in front.
        PrefUtils.putBoolean("show", true)
        val activity = Robolectric.buildActivity(com.ixvafen.scanner.screenshot.ScreenshotSettingActivity::class.java).setup()
        Host.settle(400)
        assertFalse(spriteShown())
        // Pausing and stopping the only screen puts the app in the background, and the sprite then
        // appears.
        activity.pause().stop()
        Host.settle(400)
        assertTrue(spriteShown())
    }

    @Test
    fun settings_switchWithoutPermission_asksForIt_withPermission_savesMode() {
        val controller = Robolectric.buildActivity(GeneralActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // measure(0, 0) uses unspecified specs; the layout then sizes the list so both rows become
        // children.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Two rows: the sprite row and the other-apps row.
        assertEquals(2, list.adapter!!.itemCount)
        // the sprite row without the overlay permission: the permission dialog, then the settings screen
        list.getChildAt(0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Settling inside the wait lets the delayed settings request be started.
        Host.waitFor(20_000) { Host.settle(100); shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivityForResult.intent.action)
        // the other-apps row with usage access: switched on and stored
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Marks usage-stats access as allowed for this app's uid and package, which the other-apps
        // row needs.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        list.getChildAt(1).performClick()
        Host.settle(400)
        // Switching the row on stores "only_show_on_launcher" as true.
        assertTrue(PrefUtils.getBoolean("only_show_on_launcher", false))
        controller.pause().stop().destroy() // FloatWindowManager counts started activities for the whole process
    }
}
