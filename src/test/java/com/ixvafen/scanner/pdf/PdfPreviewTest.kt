package com.ixvafen.scanner.pdf

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.scanner.ui.InputDialog
import app.scanner.ui.PdfSettings
import app.scanner.ui.VipManager
import com.ixvafen.scanner.Fixtures
import com.ixvafen.scanner.Host
import com.ixvafen.scanner.R
import com.ixvafen.scanner.home.document.DocumentActivity
import com.ixvafen.scanner.pdf.activity.PdfPreviewActivity
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import com.tom_roush.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** A document's selected pages, as the document screen hands them on, built into a PDF and read back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfPreviewTest {
    /** Opens the document, selects both pages and taps the bottom-bar item at [item]; returns the screen started. */
    fun selectBothAndTap(item: Int): Pair<Activity, android.content.Intent> {
        val doc = Fixtures.twoPageDocument()
        val intent = DocumentActivity.getIntent(doc.absolutePath, RuntimeEnvironment.getApplication(), "test")
        val docScreen = Robolectric.buildActivity(DocumentActivity::class.java, intent).setup().get()
        docScreen.findViewById<TextView>(R.id.tv_select).performClick()
        val pages = docScreen.findViewById<RecyclerView>(R.id.rv_pages).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        pages.getChildAt(0).performClick()
        pages.getChildAt(1).performClick()
        docScreen.bottomBar.getChildAt(item).performClick()
        return docScreen to shadowOf(docScreen).nextStartedActivity
    }

    /** The PDF preview of the document's two pages ("Scan1"), the first a white 300x400 photo when [photo]. */
    fun openPreview(photo: Boolean = false): PdfPreviewActivity {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED) // the temp PDF goes to the external cache
        val started = selectBothAndTap(2).second
        assertEquals(PdfPreviewActivity::class.java.name, started.component!!.className)
        if (photo) Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            .compress(Bitmap.CompressFormat.JPEG, 90, File(started.getStringArrayListExtra("KEY_IMAGE_PATHS")!![0]).outputStream())
        return Robolectric.buildActivity(PdfPreviewActivity::class.java, started).setup().get().also { preview ->
            // the list lays its first page out at its picture's size once the picture has loaded
            val list = preview.findViewById<RecyclerView>(R.id.pdf_recyclerview)
            Host.waitFor(20_000) { list.getChildAt(0)?.findViewById<ImageView>(R.id.imageView)?.drawable != null }
            Host.settle(200)
        }
    }

    /** The toolbar's share action, then "save" in the share sheet; returns the PDF written. */
    fun savePdf(preview: PdfPreviewActivity, name: String = "Scan1"): File {
        preview.findViewById<ViewGroup>(R.id.toolbar).getChildAt(2).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.share_to_save).performClick()
        Host.waitFor(20_000) { ShadowDialog.getLatestDialog().javaClass == android.app.AlertDialog::class.java } // "saved to ..."
        return File(preview.externalCacheDir, ".pdftemp/$name.pdf")
    }

    private fun text(pdf: PDDocument, page: Int) = PDFTextStripper().apply { startPage = page; endPage = page }.getText(pdf).trim()

    private fun image(pdf: PDDocument, page: Int): Bitmap =
        pdf.getPage(page).resources.let { it.getXObject(it.xObjectNames.single()) as PDImageXObject }.image

    private fun grey(c: Int) = Color.red(c) in 120..230 && Math.abs(Color.red(c) - Color.blue(c)) < 20

    /** Grey pixels in the white band above the page's image (the tiled watermark shows there). */
    private fun greyInTopBand(page: Bitmap) = (0 until 40).sumOf { y -> (0 until page.width).count { x -> grey(page.getPixel(x, y)) } }

    @Test
    fun twoPagesToPdf_savesATwoPagePdfWithTheAppsMark() {
        VipManager.updateVipState(false) // the VIP state lives as long as the process: unpaid here
        val preview = openPreview(true).also { assertEquals(2, it.findViewById<RecyclerView>(R.id.pdf_recyclerview).adapter!!.itemCount) }
        val title = preview.findViewById<ViewGroup>(R.id.toolbar).getChildAt(1) as EditText
        fun rename(name: String) = title.apply { setText(name); onEditorAction(EditorInfo.IME_ACTION_DONE) }.text.toString()
        // an emptied title, or a name another document has, puts the document's name back; a new name renames it
        File(preview.intent.getStringExtra("KEY_DIR_PATH")!!).resolveSibling("Taken").mkdirs()
        assertEquals(listOf("Scan1", "Scan1", "Scan 2"), listOf("", "Taken", "Scan 2").map { rename(it) })
        val pdf = savePdf(preview, "Scan 2")
        PDDocument.load(pdf).use {
            assertEquals(2, it.numberOfPages)
            // Unpaid, the app's mark stays; the page keeps the photo's shape (no white bands), with no watermark.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), text(it, 1))
            val page = image(it, 0)
            assertEquals(400f / 300, page.height.toFloat() / page.width, 0.01f)
            assertEquals(0, greyInTopBand(page))
        }
    }

    @Test
    fun watermarkAndSignature_areDrawnOnTheBuiltPages() {
        val live = VipManager.getVipStatusLiveData()
        live.value = true // paid, for this test only
        try {
            PdfSettings.setRectangleSize("Scan1", 3002) // A4 pages: the list shows each page at a fixed height
            val preview = openPreview(true)
            val bar = preview.findViewById<LinearLayout>(R.id.bottom_bar)
            bar.getChildAt(0).performClick() // watermark: its editor
            (ShadowDialog.getLatestDialog() as InputDialog).apply { editText.setText("CONFIDENTIAL") }
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()

            bar.getChildAt(1).performClick() // signature: from a photo, then the signature editor
            (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView.performItemClick(null, 0, 0)
            val sign = File(preview.cacheDir, "sign.png")
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, sign.outputStream())
            val result = android.content.Intent().putStringArrayListExtra("result", arrayListOf(sign.path))
            shadowOf(preview).receiveResult(shadowOf(preview).nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
            var editor: android.content.Intent? = null
            Host.waitFor(20_000) { editor = shadowOf(preview).nextStartedActivityForResult?.intent; editor != null }
            shadowOf(preview).receiveResult(editor, Activity.RESULT_OK, result)
            Host.settle(1000)
            // The signature (laid at the top left) dragged by its middle to the middle of the first page.
            val sticker = preview.findViewById<android.view.View>(R.id.pdf_sticker)
            val page = preview.findViewById<RecyclerView>(R.id.pdf_recyclerview).getChildAt(0)
            val half = preview.resources.displayMetrics.density * 119.5f / 2
            for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, half, half), Triple(MotionEvent.ACTION_MOVE, page.width / 2f, page.height / 2f)))
                sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

            PDDocument.load(savePdf(preview)).use {
                // The signature is where it was placed: in the middle of the first page, its own size, on that page alone.
                val first = image(it, 0)
                val second = image(it, 1)
                fun red(c: Int) = Color.red(c) > 200 && Color.green(c) < 80
                assertTrue(red(first.getPixel(first.width / 2, first.height / 2)))
                assertTrue(!red(first.getPixel(first.width / 2 + (half * 1.3f).toInt(), first.height / 2)))
                assertTrue(!red(first.getPixel(20, 20)))
                assertTrue(!red(second.getPixel(second.width / 2, second.height / 2)))
                // The page box around the photo is white (not black); the watermark is tiled over it; paid, the app's mark is gone.
                assertTrue(greyInTopBand(second) > 50)
                assertEquals("", text(it, 2))
            }
        } finally {
            live.value = false
        }
    }
}
