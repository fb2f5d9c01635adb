package com.ixvafen.scanner.pdf

import android.app.Activity
import android.os.Environment
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvafen.scanner.Fixtures
import com.ixvafen.scanner.Host
import com.ixvafen.scanner.R
import com.ixvafen.scanner.home.document.DocumentActivity
import com.ixvafen.scanner.pdf.activity.PdfPreviewActivity
import org.junit.Assert.assertEquals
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

/** A document's selected pages, as the document screen hands them on: to PDF and to a collage. */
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

    @Test
    fun twoPagesToPdf_savesATwoPagePdf() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED) // the temp PDF goes to the external cache
        val started = selectBothAndTap(2).second
        assertEquals(PdfPreviewActivity::class.java.name, started.component!!.className)
        val preview = Robolectric.buildActivity(PdfPreviewActivity::class.java, started).setup().get()
        assertEquals(2, preview.findViewById<RecyclerView>(R.id.pdf_recyclerview).adapter!!.itemCount)
        // The toolbar's share action, then "save" in the share sheet.
        preview.findViewById<ViewGroup>(R.id.toolbar).getChildAt(2).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.share_to_save).performClick()
        val pdf = File(preview.externalCacheDir, ".pdftemp/Scan1.pdf")
        Host.waitFor(5_000) { ShadowDialog.getLatestDialog().javaClass == android.app.AlertDialog::class.java } // "saved to ..."
        val text = String(pdf.readBytes(), Charsets.ISO_8859_1)
        assertEquals("%PDF", text.take(4))
        assertEquals(2, Regex("/Type /Page\\b").findAll(text).count())
    }
}
