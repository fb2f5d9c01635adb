/*
 * Tests the ID-card preview as opened through the scene-preview service, fed two solid 320x200
 * sides written into the capture folder. openIdCard returns only once the emblem image has a
 * drawable, so every test starts from a loaded screen. Three outcomes of "done" are checked: a
 * paid user saves a document folder holding a composed A4 page, an unpaid user gets the VIP dialog
 * and nothing is saved, and a new user's cloud-granted trial saves once and stays spent across a
 * restart. The VIP state is reset after each test, and CloudRule's data folder is where the
 * server's quota record is read back.
 */
package com.ixvafen.scanner.scene

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.scanner.ui.BasePreviewFragment
import app.scanner.ui.FileUtils
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.VipConvertDialog
import app.scanner.ui.VipManager
import app.scanner.ui.VipQuota
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.CloudRule
import com.ixvafen.scanner.Host
import com.ixvafen.scanner.R
import com.ixvafen.scanner.home.HomeActivity
import com.ixvafen.scanner.home.document.DocumentActivity
import com.ixvafen.scanner.router.interfaces.IScenePreviewService
import com.ixvafen.scanner.scene.activity.ScenePreviewActivity
import com.ixvafen.scanner.crop.CropEditTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The ID-card preview as the camera screen opens it, through the scene-preview service. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScenePreviewTest {
    /**
     * Its data folder holds the server's quota.json, which the trial test reads back at the end.
     */
    @get:Rule
    val cloud = CloudRule()
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * VIP state outlives a single test, so it is reset to unpaid here; without this, the paid
     * state from the first test would reach the others.
     */
    @After
    fun unpaid() = VipManager.updateVipState(false)

    /** Two sides as the camera saves them (front red, back blue), handed to the service as the camera does. */
    private fun openIdCard(): ScenePreviewActivity {
        // Index 0 is red and index 1 blue, giving files 1000.jpg and 1001.jpg, the same names the
        // saved document is later expected to hold.
        val sides = ArrayList(listOf(Color.RED, Color.BLUE).mapIndexed { i, color ->
            val side = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            File(FileUtils.getCaptureDir(app), "100$i.jpg").apply { outputStream().use { side.compress(Bitmap.CompressFormat.JPEG, 95, it) } }.path
        })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val service = ARouter.getInstance().build("/scene_preview/ScenePreviewService").navigation() as IScenePreviewService
        // The scene name passed here is the id_card string, which the saved attribute file is
        // later checked to contain.
        service.startScenePreviewActivity(host, 0, sides, "", app.getString(R.string.id_card), false, false)
        val preview = Robolectric.buildActivity(ScenePreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The safe call keeps the wait polling while the emblem view is not yet found, instead of
        // failing.
        Host.waitFor(10_000) { preview.findViewById<ImageView>(R.id.iv_id_card_emblem)?.drawable != null }
        return preview
    }

    /**
     * Returns an empty list when the id_card folder does not exist, so the unpaid test's check for
     * no saved document also holds before any save has happened.
     */
    private fun savedFolders() = File(ImageFileHelper.documentsDir, "id_card").listFiles()?.toList() ?: emptyList()

    @Test
    fun idCard_showsBothSides_andSavesTheComposedPage() {
        VipManager.updateVipState(true) // paid, set by the test alone: "done" saves at once
        val preview = openIdCard()
        assertEquals(app.getString(R.string.id_card_preview), preview.findViewById<TextView>(R.id.title).text.toString())
        // "Gray" from the filter tray (the thumbnail labelled so)
        preview.findViewById<View>(R.id.ivFilter).performClick()
        CropEditTest.pickFilter(preview.findViewById(R.id.filterContainer), 4)
        val fragment = preview.supportFragmentManager.fragments.filterIsInstance<BasePreviewFragment>().single()
        // Done is pressed only after the fragment reports mode 4 and its progress dialog has
        // closed, so the saved page carries the gray filter.
        Host.waitFor(10_000) { fragment.enhanceMode == 4 && !fragment.progressDialog.isShowing }

        preview.findViewById<View>(R.id.btn_done).performClick()
        var next: android.content.Intent? = null
        // The lambda stores each intent it pulls into next, so the first started activity found
        // stays available after the wait.
        Host.waitFor(10_000) { next = shadowOf(app).nextStartedActivity; next != null }

        assertEquals(DocumentActivity::class.java.name, next!!.component!!.className)
        val doc = File(next!!.getStringExtra(DocumentActivity.KEY_DIR_PATH)!!)
        // Exactly one document folder exists, and it is the one the document screen was opened on.
        assertEquals(listOf(doc), savedFolders())
        val files = doc.list()!!.toSet()
        assertTrue(files.containsAll(listOf("1000.jpg", "1001.jpg", "origin", "attribute")))
        assertEquals(setOf("1000.jpg", "1001.jpg"), File(doc, "origin").list()!!.toSet())
        assertEquals(app.getString(R.string.id_card), ImageFileHelper.getAttrNameFromFile(File(doc, "attribute").path))
        // The page: white A4 with the front above the back, both sides centred, in gray (red 76, blue 29).
        val page = BitmapFactory.decodeFile(File(doc, files.single { it.endsWith("_splicingA4.jpg") }).path)
        // 1240 pixels across 210 mm of A4 width is about 5.9 pixels per mm.
        assertEquals(1240, page.width)
        // Maps a millimetre position on the 297 mm page height to a pixel row and samples the
        // centre column there.
        fun at(yMm: Float) = page.getPixel(page.width / 2, (page.height * yMm / 297).toInt())
        val corner = page.getPixel(20, 20)
        assertTrue(listOf(Color.red(corner), Color.green(corner), Color.blue(corner)).all { it > 240 })
        // Checks that red and blue lie within 12 of green, so the pixel is gray, and returns green
        // as its level.
        fun gray(c: Int) = Color.green(c).also { assertTrue(Math.abs(Color.red(c) - it) < 12 && Math.abs(Color.blue(c) - it) < 12) }
        // 108 mm falls on the front side and 187 mm on the back. With luma weights, red 255 gives
        // about 0.299 × 255 ≈ 76 and blue 255 gives about 0.114 × 255 ≈ 29, each checked within
        // 20.
        assertEquals(76.0, gray(at(81f + 27)).toDouble(), 20.0)
        assertEquals(29.0, gray(at(160f + 27)).toDouble(), 20.0)
        assertTrue(preview.isFinishing)
    }

    @Test
    fun idCard_unpaidDone_asksForVipAndSavesNothing() {
        val preview = openIdCard()
        // For an unpaid user the VIP tag is shown on the preview.
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.vipTag).visibility)
        preview.findViewById<View>(R.id.btn_done).performClick()
        // Waits a second so the dialog has time to appear before it is checked.
        Host.settle(1000)

        assertTrue(ShadowDialog.getLatestDialog() is VipConvertDialog)
        assertTrue(savedFolders().isEmpty())
        assertFalse(preview.isFinishing)
    }

    @Test
    fun idCard_unpaidTrial_savesThePage_andStaysSpentAfterARestart() {
        // A new visitor from the launcher: consent, then home loads the free uses (the ID-card trial among them).
        Host.launch(); Host.settle()
        // The first screen after launch is the consent screen; agreeing leads on to home.
        Host.follow()!!.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(Host.follow() is HomeActivity)
        // Home loads the free uses from the cloud stub; 3 ID-card uses mark the trial as ready.
        Host.waitFor(30_000) { VipQuota.idCardCount == 3 }
        val preview = openIdCard()
        preview.findViewById<View>(R.id.btn_done).performClick()
        // Choosing the trial in the dialog spends one use and goes on to save.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.trialVip).performClick()
        // saved, the document opens
        Host.waitFor(20_000) { preview.isFinishing }
        assertEquals(1, savedFolders().size)
        assertEquals(DocumentActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // The next start loads the uses again: the server learnt of the trial, so it stays spent.
        Host.launch(); Host.settle()
        assertTrue(Host.follow() is HomeActivity)
        // After the restart the count reads 2, and quota.json records one ID-card use, so the
        // spent trial came back from the server and not from local state alone.
        Host.waitFor(30_000) { VipQuota.idCardCount == 2 }
        assertTrue(File(cloud.data, "quota.json").readText().contains("\"idcard\":1"))
    }
}
