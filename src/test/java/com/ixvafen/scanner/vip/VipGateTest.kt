package com.ixvafen.scanner.vip

import com.ixvafen.scanner.CloudRule
import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.scanner.ui.BitmapUtils
import app.scanner.ui.VipManager
import app.scanner.ui.VipQuota
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixvafen.scanner.Fixtures
import com.ixvafen.scanner.Host
import com.ixvafen.scanner.R
import com.ixvafen.scanner.home.HomeActivity
import com.ixvafen.scanner.home.document.DocumentActivity
import com.ixvafen.scanner.imageprocessing.activity.ImageCropActivity
import com.ixvafen.scanner.imageprocessing.activity.ImagePreviewActivity
import com.ixvafen.scanner.router.interfaces.IImageProcessingService
import com.ixvafen.scanner.router.interfaces.IPopupService
import com.ixvafen.webview.VipWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A new unpaid visitor from the launcher: free uses, the VIP gate and the upgrade, against the cloud replacement. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VipGateTest {
    @get:Rule
    val cloud = CloudRule()
    private val app = RuntimeEnvironment.getApplication()
    private val data get() = cloud.data

    @Before
    fun unpaid() {
        VipManager.updateVipState(false) // the VIP state lives as long as the process: a new unpaid user
    }

    /** Launcher → consent → Agree → home. */
    private fun home(): HomeActivity {
        Host.launch(); Host.settle()
        Host.follow()!!.findViewById<View>(R.id.tv_agree).performClick()
        return (Host.follow() as HomeActivity).also { Host.settle() }
    }

    /** The crop screen of the OCR scene for a photo of a white page on a dark table, as the camera opens it. */
    private fun ocrCrop(home: HomeActivity, n: Int): ImageCropActivity {
        val bmp = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888)
        Canvas(bmp).apply { drawColor(Color.rgb(30, 30, 30)); drawRect(40f, 50f, 200f, 270f, Paint().apply { color = Color.WHITE }) }
        val photo = File(app.filesDir, "capture$n/p.jpg").apply { parentFile!!.mkdirs() }
        BitmapUtils.save(bmp, photo.path)
        (ARouter.getInstance().build("/image_processing/ImageProcessingService").navigation() as IImageProcessingService)
            .startImageCropActivity(home, arrayListOf(photo.path), "", app.getString(R.string.ocr), true)
        val crop = Host.follow() as ImageCropActivity
        Host.waitFor(20_000) { File(photo.parent, "origin/p.jpg").exists() }
        return crop
    }

    @Test
    fun freeOcr_loadedAtHomeStart_eachRecognitionCounted_thenTheGateHolds() {
        val home = home()
        Host.waitFor(30_000) { VipQuota.getUserCount() == 3 }
        // the camera records the scene picked; the trial dialog's "open membership" takes it to the VIP page
        (ARouter.getInstance().build("/pop_up/PopupService").navigation() as IPopupService).setLastUseFunction("OCR", false)
        for (left in 2 downTo 0) {
            val crop = ocrCrop(home, left)
            crop.findViewById<View>(R.id.btn_done).performClick()
            if (left == 2) {
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.rechargeVip).performClick()
                assertEquals("OCR", Host.follow()!!.intent.getStringExtra("VIP_FUNCTION"))
                crop.findViewById<View>(R.id.btn_done).performClick()
            }
            // the trial button runs the recognition for the visitor; the server counts it
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.trialVip).performClick()
            Host.waitFor(60_000) { VipQuota.getUserCount() == left }
        }
        // no free use left: "Go to ocr" leads to the VIP page, and nothing more is recognised
        ocrCrop(home, 9).findViewById<View>(R.id.btn_done).performClick()
        Host.settle()
        assertTrue(Host.follow() is VipWebViewActivity)
        assertTrue(File(data, "quota.json").readText().contains("\"ocr\":3"))
    }

    @Test
    fun parkedHdSave_doesNotRunWhenALaterScreenChecksVipStatus() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Fixtures.twoPageDocument()
        val home = home()
        home.findViewById<BottomNavigationView>(R.id.home_bnv).selectedItemId = R.id.action_home_document
        Host.settle(500)
        val docs = home.findViewById<RecyclerView>(R.id.rv_documents).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        fun openDocument(): DocumentActivity {
            docs.getChildAt(0).performClick()
            return (Host.follow() as DocumentActivity).also {
                it.findViewById<RecyclerView>(R.id.rv_pages).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
            }
        }
        // an unpaid HD save of the selected pages is parked behind the VIP page
        var document = openDocument()
        document.findViewById<View>(R.id.tv_select).performClick()
        document.findViewById<RecyclerView>(R.id.rv_pages).getChildAt(0).performClick()
        document.bottomBar.getChildAt(1).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_save_high_quality).performClick()
        Host.follow()
        // later, "save" in a page preview checks the status: the parked save must not run
        document = openDocument()
        document.findViewById<RecyclerView>(R.id.rv_pages).getChildAt(0).performClick()
        val preview = Host.follow() as ImagePreviewActivity
        preview.findViewById<LinearLayout>(R.id.bottom_bar).getChildAt(3).performClick()
        Host.settle()
        assertTrue(ShadowDialog.getLatestDialog() is app.scanner.ui.SaveAlbumDialog)
        assertEquals(0, shadowOf(app.contentResolver).insertStatements.size)
    }

    @Test
    fun newerPackageOnTheServer_isOfferedAtHomeStart_downloadedAndHandedToTheInstaller() {
        val apk = File(data, "scanner-2.0.apk").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        home()
        Host.waitFor(30_000) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("2.0", offer.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var install: Intent? = null
        Host.waitFor(30_000) { install = shadowOf(app).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        val downloaded = app.contentResolver.openInputStream(install!!.data!!)!!.use { it.readBytes() }
        assertTrue(apk.readBytes().contentEquals(downloaded))
    }
}
