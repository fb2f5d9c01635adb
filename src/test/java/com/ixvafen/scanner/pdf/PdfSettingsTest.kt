/*
 * Walks one document's PDF settings as chosen from its preview. PdfSettingActivity opens from
 * bottom-bar item 2. Its rows open PdfPageNumActivity and PdfRectangleActivity, switch margins on
 * or ask for a password. PdfSettings is checked to hold each choice for Scan1 only. The helpers
 * find each screen's ListView by searching its content view depth-first, and click rows through
 * the adapter. The PDF is then saved through PdfPreviewTest.savePdf and opened with PDFBox, which
 * checks the password, the A4 landscape page, where the image sits and the centred page numbers.
 */
package com.ixvafen.scanner.pdf

import android.app.AlertDialog
import android.content.Intent
import android.widget.ListView
import app.scanner.ui.InputDialog
import app.scanner.ui.PdfSettings
import app.scanner.ui.SettingItem
import app.scanner.ui.StringRes
import app.scanner.ui.VipManager
import com.ixvafen.scanner.pdf.activity.PdfPageNumActivity
import com.ixvafen.scanner.pdf.activity.PdfRectangleActivity
import com.ixvafen.scanner.pdf.activity.PdfSettingActivity
import com.ixvafen.scanner.R
import com.tom_roush.pdfbox.contentstream.operator.Operator
import com.tom_roush.pdfbox.cos.COSNumber
import com.tom_roush.pdfbox.pdfparser.PDFStreamParser
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException
import com.tom_roush.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** J5: the settings of one document's PDF, chosen from its preview, stored per document, shown back and applied to the PDF. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfSettingsTest {
    /**
     * The row view comes from getView, and the main looper is idled so work posted by the click,
     * such as storing a value or starting a screen, runs before the assertions.
     */
    private fun click(list: ListView, position: Int) {
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Checks the intent targets the expected class before building that activity from it.
     */
    private fun <T : android.app.Activity> open(intent: Intent, type: Class<T>): Pair<T, ListView> {
        assertEquals(type.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // The !! fails the test when the screen holds no ListView.
        return activity to activity.findViewById<android.view.ViewGroup>(android.R.id.content).let { findList(it)!! }
    }

    /**
     * Returns the first ListView in a depth-first walk over children in index order; if lists are
     * nested, the outer one found first wins.
     */
    private fun findList(v: android.view.View): ListView? = v as? ListView
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findList(g.getChildAt(it)) } }

    @Test
    fun settingsChosenFromThePreview_areStoredForTheDocumentAndShapeItsPdf() {
        // The paid state is set on the live data directly and cleared in the finally block.
        val live = VipManager.getVipStatusLiveData()
        live.value = true // paid, for this test only
        try {
            val preview = PdfPreviewTest().openPreview()
            preview.findViewById<android.widget.LinearLayout>(R.id.bottom_bar).getChildAt(2).performClick()
            // The settings screen is the one the preview's bottom-bar tap started.
            val (settings, list) = open(shadowOf(preview).nextStartedActivity, PdfSettingActivity::class.java)
            // Option screens are then read from the application's shadow, not from the settings
            // activity's.
            val app = shadowOf(settings.application)

            click(list, 1) // page numbers -> option screen
            val (pageNum, numList) = open(app.nextStartedActivity, PdfPageNumActivity::class.java)
            click(numList, 2)
            // Position 2 stores 2002 for Scan1, while another name, doc2, still reads 2000, so the
            // value is kept per document.
            assertEquals(2002, PdfSettings.getPageNumType("Scan1"))
            assertEquals(2000, PdfSettings.getPageNumType("doc2"))
            // The option screen shows the stored choice as selected.
            assertTrue((numList.adapter.getItem(2) as common.OptionItem).selected)
            pageNum.finish()

            click(list, 2) // size and orientation
            val (_, rectList) = open(app.nextStartedActivity, PdfRectangleActivity::class.java)
            click(rectList, 3) // A4
            click(rectList, 12) // landscape
            assertTrue((rectList.adapter.getItem(3) as common.OptionItem).selected)

            click(list, 3) // margins on
            click(list, 0) // password
            val dialog = ShadowDialog.getLatestDialog() as InputDialog
            dialog.editText.setText("secret")
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Idling lets the dialog's positive action store the password before the rows are read
            // back.
            ShadowLooper.idleMainLooper()

            // The rows are read back as SettingItem to check what each one shows after the
            // changes.
            val rows = (0 until list.adapter.count).map { list.adapter.getItem(it) as SettingItem }
            assertEquals(settings.getString(StringRes.pdf_password_set), rows[0].value)
            assertEquals(settings.getString(StringRes.pdf_page_num_center), rows[1].value)
            assertEquals(settings.getString(StringRes.pdf_rectangle_size_A4), rows[2].desc)
            settings.finish()

            // The PDF built from the preview: encrypted, A4 landscape, the image inside the margins, numbers centred below.
            val pdf = PdfPreviewTest().savePdf(preview)
            // Without the password, PDFBox refuses to open the file.
            assertThrows(InvalidPasswordException::class.java) { PDDocument.load(pdf) }
            PDDocument.load(pdf, "secret").use { doc ->
                assertEquals(2, doc.numberOfPages)
                val page = doc.getPage(0)
                // 842 x 595 points is A4 with width and height swapped, that is landscape, within
                // 1 point.
                assertEquals(842f, page.mediaBox.width, 1f)
                assertEquals(595f, page.mediaBox.height, 1f)
                // The first page's content stream is parsed into operand and operator tokens.
                val tokens = PDFStreamParser(page).apply { parse() }.tokens
                // operands(op) returns the numbers just before the first op token; if op is
                // missing, the index is -1 and subList throws.
                fun operands(op: String) = tokens.indexOfFirst { it is Operator && it.name == op }
                    .let { i -> tokens.subList(0, i).takeLastWhile { it is COSNumber }.map { (it as COSNumber).floatValue() } }
                val image = operands("cm") // width 0 0 height x y
                // The image is drawn at a positive x and y offset, so it lies inside the margins.
                assertTrue(image[4] > 0f && image[5] > 0f)
                // Width equals the page width minus twice the x offset, so the left and right
                // margins match: x = 36 gives 842 − 72 = 770.
                assertEquals(842f - 2 * image[4], image[0], 1f)
                val numberX = operands("Td")[0]
                // The number's text starts between 45% and 50% of the width, about 378.9 to 421
                // points, just left of the middle, as a centred string starts there.
                assertTrue(numberX > 842f * 0.45f && numberX < 842f * 0.5f)
                // Each page's only text is its own number, 1 then 2.
                for (n in 1..2) assertEquals("$n", PDFTextStripper().apply { startPage = n; endPage = n }.getText(doc).trim())
            }
        } finally {
            // Cleared even when an assertion fails, so later tests start unpaid.
            live.value = false
        }
    }
}
