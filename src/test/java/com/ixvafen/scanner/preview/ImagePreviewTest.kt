package com.ixvafen.scanner.preview

import com.ixvafen.scanner.Host
import com.ixvafen.scanner.Fixtures
import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.scanner.R
import app.scanner.ui.VipManager
import com.ixvafen.scanner.imageprocessing.activity.ImagePreviewActivity
import com.ixvafen.scanner.model.ImageBean
import com.online.widget.NoScrollViewPager
import common.OcrResultData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImagePreviewTest {
    private lateinit var doc: File
    private val app get() = RuntimeEnvironment.getApplication()

    /** A document folder of two small pages with origin/ copies; the first page has its OCR text stored beside it. */
    @Before
    fun makeDocument() {
        doc = Fixtures.twoPageDocument()
        File(doc, "1000.txt").writeText("hello page")
        VipManager.updateVipState(false) // the VIP state lives as long as the process: an unpaid user
    }

    /** Opens the preview as the documents page does: the pages as ImageBeans ("<name>.txt" marks stored OCR text). */
    private fun open(source: String?): ImagePreviewActivity {
        val pages = ArrayList(listOf("1000", "2000").map {
            val txt = File(doc, "$it.txt")
            ImageBean(File(doc, "$it.jpg").absolutePath, false, txt.exists(), if (txt.exists()) txt.absolutePath else "", false, "")
        })
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ImagePreviewActivity.launch(host, pages, 0, "document", source, false)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(ImagePreviewActivity::class.java, intent).setup().get()
    }

    private fun title(a: ImagePreviewActivity) = a.findViewById<TextView>(R.id.title).text.toString()
    private fun tab(a: ImagePreviewActivity, i: Int): View = a.findViewById<LinearLayout>(R.id.bottom_bar).getChildAt(i)

    @Test
    fun pages_swipeShareDelete() {
        val a = open(null)
        assertEquals("1/2", title(a))
        a.findViewById<NoScrollViewPager>(R.id.corp_view_pager).currentItem = 1
        assertEquals("2/2", title(a))
        // Share the page as an image: the system share sheet gets the file through the FileProvider.
        tab(a, 2).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_to_image).performClick()
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString().endsWith("2000.jpg"))
        // Delete the page shown: the file and its origin/ copy go, the pager shows the page left.
        tab(a, 1).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.waitFor(20_000) { title(a) == "1/1" }
        assertFalse(File(doc, "2000.jpg").exists())
        assertFalse(File(doc, "origin/2000.jpg").exists())
        assertTrue(File(doc, "1000.jpg").exists())
    }

    @Test
    fun ocrTab_pageWithStoredTextOpensTheEditor() {
        val a = open(null)
        tab(a, 4).performClick()
        Host.waitFor(20_000) { shadowOf(app).peekNextStartedActivity() != null }
        val next = shadowOf(app).nextStartedActivity
        assertEquals("com.ixvafen.scanner.ocr.activity.OcrResultEditActivity", next.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val pages = next.getSerializableExtra("ocr_result") as ArrayList<OcrResultData>
        assertEquals("hello page", pages[0].rawText)
        assertEquals(doc.absolutePath, next.getStringExtra("root_path"))
    }

    @Test
    fun saveToAlbum_cardScenePageOffersWatermarkRemovalToNonVip() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = open("2") // an ID-card scene document: its pages carry the free-version watermark
        assertEquals(4, a.findViewById<LinearLayout>(R.id.bottom_bar).childCount) // no OCR tool for card scenes
        tab(a, 3).performClick()
        val tip = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(a.getString(R.string.save_watermark_tip), tip.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Keeping the watermark goes on to the quality choice.
        tip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); ShadowLooper.idleMainLooper()
        assertTrue(ShadowDialog.getLatestDialog() is app.scanner.ui.SaveAlbumDialog)
    }

}
