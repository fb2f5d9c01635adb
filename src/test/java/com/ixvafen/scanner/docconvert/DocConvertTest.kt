/*
 * Drives the document conversion screens end to end under Robolectric. Each test builds an input
 * file, walks the screens by clicks from an entry point, lets Host advance the main looper until
 * the processing screen finishes, and then checks the file that the result screen names. The
 * helpers are meant to run in order: an entry starts a screen, pick answers that screen's
 * file-picker request and returns the next screen, result waits for it and asserts success, and
 * resultFile reads the output path. setUp and tearDown share process-wide state through VipManager
 * and the privacy service, so every test starts with VIP on and ends with it off.
 */
package com.ixvafen.scanner.docconvert

import com.ixvafen.scanner.CloudRule
import com.ixvafen.scanner.Host
import com.ixvafen.scanner.Fixtures
import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.scanner.ui.ClickUtils
import app.scanner.ui.DocFileOps
import app.scanner.ui.FileUploadManager
import app.scanner.ui.VipManager
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.excel.activity.TableIdentityRecordActivity
import com.ixvafen.scanner.home.HomeActivity
import com.ixvafen.scanner.home.document.DocumentActivity
import com.ixvafen.scanner.router.interfaces.IDocConvertService
import com.ixvafen.scanner.router.interfaces.IImageProcessingService
import com.ixvafen.scanner.router.interfaces.IPrivacyService
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.poi.xwpf.extractor.XWPFWordExtractor
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Document conversion from the home cards, the PDF preview and the crop screen, with the cloud replacement started here. */
@RunWith(RobolectricTestRunner::class)
class DocConvertTest {
    /**
     * JUnit applies only a public rule, hence the getter target. The tests search tmp.root for
     * what the cloud received, and stop tmp.server to make a retry fail.
     */
    @get:Rule
    val tmp = CloudRule()
    /**
     * A getter rather than a stored value, so each access returns the application Robolectric
     * created for the current test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        (ARouter.getInstance().build("/privacy/PrivacyService").navigation() as IPrivacyService).setPrivacyAgreed(true)
        // Granted on the shadow application because the test inputs are written to external
        // storage, which the picker and the conversion read.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        VipManager.updateVipState(true) // paid, set by the test: the conversions are VIP functions
    }

    @After
    fun tearDown() {
        // VipManager is reached statically, so the paid state set in setUp is cleared here before
        // the next test.
        VipManager.updateVipState(false)
    }

    /** Waits for [done] while the main thread's clock runs (the cloud is polled every 2 s). */
    private fun until(done: () -> Boolean) = Host.waitFor(60_000) { Host.settle(100); done() }

    /**
     * Every child is cast straight to TextView, so this only fits lists whose rows are bare
     * TextViews. It reads laid-out children, not adapter items, so the list must already have been
     * laid out.
     */
    private fun texts(list: RecyclerView) = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    /** A two-page PDF, "Page one" and "Page two", in the phone's storage. */
    private fun twoPagePdf(): File {
        // The file goes in the external storage root so the picker lists it as "two.pdf". mkdirs
        // creates that root if the shadow filesystem lacks it.
        val pdf = File(Environment.getExternalStorageDirectory(), "two.pdf").apply { parentFile!!.mkdirs() }
        PDDocument().use { doc ->
            for (text in listOf("Page one", "Page two")) {
                // Each page gets its own content stream, which use closes before the next page is
                // added.
                val page = PDPage().also { doc.addPage(it) }
                PDPageContentStream(doc, page).use {
                    // Helvetica is one of the standard 14 PDF fonts, so no font file has to be
                    // embedded.
                    it.beginText(); it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 24f)
                    it.newLineAtOffset(72f, 700f); it.showText(text); it.endText()
                }
            }
            // Saved inside use, before the document is closed.
            doc.save(pdf)
        }
        return pdf
    }

    /** Home, from the launcher, with a tap on the scan tab's card [card]. */
    private fun tapHomeCard(card: Int): HomeActivity {
        // The cast assumes that the launcher intent lands on HomeActivity once the looper has
        // settled.
        val home = Host.runUntilSettled(Host.launch()) as HomeActivity
        // lastClick is static (it is set with a null receiver), so an earlier click in this or
        // another test would otherwise still count when ClickUtils judges this click; zeroing it
        // lets the card's click go through.
        ClickUtils::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, 0L)
        home.findViewById<View>(card).performClick()
        return home
    }

    /** Taps the row named [name] in the file picker's list. */
    private fun tapRow(picker: SelectFileActivity, name: String) {
        // The adapter may fill after the screen starts, so this waits for rows. Measuring and
        // laying out at 1080x1920 then makes the RecyclerView create child views, since no window
        // lays it out.
        val rows = picker.findViewById<RecyclerView>(R.id.recyclerview)
        Host.waitFor(10_000) { (rows.adapter?.itemCount ?: 0) > 0 }
        rows.measure(1080, 1920); rows.layout(0, 0, 1080, 1920)
        (0 until rows.childCount).map { rows.getChildAt(it) as ViewGroup }.first { (it.getChildAt(0) as TextView).text == name }.performClick()
    }

    /** Opens the picker [caller] asked for, taps [name] there (after [refused], over the size limit) and hands the answer back; returns the screen started then. */
    private fun pick(caller: Activity, name: String, refused: String? = null): Activity {
        // Reading nextStartedActivityForResult consumes the caller's request. The same intent is
        // passed to receiveResult, so the request code matches.
        val request = shadowOf(caller).nextStartedActivityForResult.intent
        val picker = Host.start(request) as SelectFileActivity
        // An over-limit file is tapped first; the picker must stay open and not return it.
        if (refused != null) {
            tapRow(picker, refused)
            assertFalse(picker.isFinishing)
        }
        tapRow(picker, name)
        // Hands the picker's result intent to the caller, as onActivityResult would receive it.
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        // Waits up to 20 s for the caller to start its next screen. The !! fails the test if
        // Host.follow finds none.
        Host.waitFor(20_000) { shadowOf(app).peekNextStartedActivity() != null }
        return Host.follow()!!
    }

    /** Lets the conversion on [processing] finish; returns the result screen. */
    private fun result(processing: Activity): ConvertResultActivity {
        // The 60 s wait in until covers the cloud being polled every 2 s.
        until { processing.isFinishing }
        val result = Host.follow() as ConvertResultActivity
        // Every caller of result therefore asserts a successful conversion; the failure case reads
        // the result screen itself.
        assertEquals(result.getString(R.string.convert_suc), result.findViewById<TextView>(R.id.convert_result).text)
        return result
    }

    /**
     * A missing "file_path" extra fails here through !!.
     */
    private fun resultFile(result: ConvertResultActivity) = File(result.intent.getStringExtra("file_path")!!)

    @Test
    fun pdfToWord_fromTheHomeCard_givesTheDocxOfThePdf_whichOpens() {
        val pdf = twoPagePdf()
        // 11 shl 20 is 11 × 1,048,576 = 11,534,336 zero bytes. The picker must refuse this file
        // when pick taps it as the refused row.
        File(pdf.parentFile, "big.pdf").writeBytes(ByteArray(11 shl 20))
        tapHomeCard(R.id.doc_convert)
        val hub = Host.follow() as DocConvertMainActivity
        // Runs the posted tasks so the card lists have rows before texts reads them.
        shadowOf(Looper.getMainLooper()).idle()
        val pdfTo = hub.findViewById<RecyclerView>(R.id.pdf2other_recyclerView)
        // The order of the PDF cards is fixed: Word, PPT, image. Child 0 is therefore the Word
        // card.
        assertEquals(listOf(R.string.to_word, R.string.to_ppt, R.string.to_img).map { hub.getString(it) }, texts(pdfTo))
        pdfTo.getChildAt(0).performClick()
        val processing = pick(hub, "two.pdf", refused = "big.pdf")
        // the conversion's notification service, as the host creates it for the screen's bind: its channel exists
        Robolectric.buildService(NotificationService::class.java).create()
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel id is "Doc convert".
        assertTrue(nm.getNotificationChannel("Doc convert") != null)
        val result = result(processing)
        val docx = resultFile(result)
        // The output keeps the input's base name and takes the .docx extension.
        assertEquals("two.docx", docx.name)
        // The extracted text doubles as the assertion message, so a failure shows what the Word
        // file held.
        XWPFDocument(docx.inputStream()).use { val text = XWPFWordExtractor(it).text; assertTrue(text, "Page one" in text && "Page two" in text) }
        result.findViewById<View>(R.id.btn_open).performClick()
        // The open button passes the same path on, as the "filepath" extra.
        assertEquals(docx.path, shadowOf(result).nextStartedActivity.getStringExtra("filepath"))
    }

    @Test
    fun pdfToImage_fromTheHomeCard_givesAJpegOfThePages() {
        twoPagePdf()
        val home = tapHomeCard(R.id.pdf2img)
        // Unlike the hub path, the home card opens the picker directly, so pick reads its request
        // from home.
        val jpg = resultFile(result(pick(home, "two.pdf")))
        assertEquals("two.jpg", jpg.name)
        val image = ImageIO.read(jpg)
        assertTrue(image.height > image.width) // the pages, one under the other
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pagesToWord_fromThePdfPreview_giveADocx_andKeepTheDocumentsPdf() {
        // The document's folder is named Scan1, so Scan1.pdf sits beside it in the same parent
        // folder.
        val doc = Fixtures.twoPageDocument()
        val earlier = File(doc.parentFile, "Scan1.pdf").apply { writeText("the earlier PDF") }
        // setup() takes the screen through create, start and resume.
        val docScreen = Robolectric.buildActivity(DocumentActivity::class.java, DocumentActivity.getIntent(doc.path, app, "test")).setup().get()
        docScreen.findViewById<TextView>(R.id.tv_select).performClick()
        // Laid out by hand so that both page rows exist as children and can be tapped.
        val pages = docScreen.findViewById<RecyclerView>(R.id.rv_pages).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        pages.getChildAt(0).performClick()
        pages.getChildAt(1).performClick()
        // The third bottom-bar action starts the preview screen that Host.follow returns.
        docScreen.bottomBar.getChildAt(2).performClick()
        val preview = Host.follow()!!
        val bar = preview.findViewById<ViewGroup>(R.id.bottom_bar)
        val label = preview.getString(R.string.pdf2word)
        // The pdf2word action is found by its label rather than its position. first throws if no
        // child of the bar shows that text.
        val toWord = (0 until bar.childCount).map { bar.getChildAt(it) }
            .first { v -> ArrayList<View>().also { v.findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        toWord.performClick()
        val docx = resultFile(result(Host.follow()!!))
        assertEquals("Scan1.docx", docx.name)
        XWPFDocument(docx.inputStream()).close() // a Word file
        val sent = tmp.root.walk().first { it.name == "0_Scan1.pdf" } // the pages' PDF, as the cloud got it
        // Two pages means that both selected pages, and not the whole earlier file, went to the
        // cloud.
        Loader.loadPDF(sent).use { assertEquals(2, it.numberOfPages) }
        assertEquals("the earlier PDF", earlier.readText())
        // a retry with the cloud gone fails, and keeps the earlier Word file
        tmp.server.stop()
        // The same button is reused with the server down; the earlier Scan1.docx is still on disk.
        toWord.performClick()
        val processing = Host.follow()!!
        until { processing.isFinishing }
        val failed = Host.follow() as ConvertResultActivity
        assertEquals(failed.getString(R.string.convert_fail), failed.findViewById<TextView>(R.id.convert_result).text)
        // runCatching swallows the timeout. The wait only gives a background delete up to 1.5 s to
        // happen before the next line proves the file survived.
        runCatching { Host.waitFor(1500) { !docx.exists() } } // a failure's delete runs off the main thread
        XWPFDocument(docx.inputStream()).close() // still there, still a Word file
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun formPhoto_fromTheCropScreen_becomesAWorkbook_listedInItsRecords() {
        // a ruled 3x3 table on a white sheet, on a dark desk
        val grid = BufferedImage(720, 360, BufferedImage.TYPE_INT_RGB)
        // Row-major: word i goes in column i % 3 and row i / 3.
        val words = listOf("NAME", "CITY", "AGE", "ANNA", "PARIS", "31", "BOB", "ROME", "42")
        grid.createGraphics().apply {
            // The dark fill covers the whole image, and the white sheet spans x 40 to 680 and y 40
            // to 320.
            color = Color.DARK_GRAY; fillRect(0, 0, 720, 360)
            color = Color.WHITE; fillRect(40, 40, 640, 280)
            color = Color.BLACK; stroke = BasicStroke(3f); font = Font(Font.SANS_SERIF, Font.PLAIN, 28)
            // Four rules each way make three 200x80 cells between x 60 and 660 and y 60 and 300.
            for (y in intArrayOf(60, 140, 220, 300)) drawLine(60, y, 660, y)
            for (x in intArrayOf(60, 260, 460, 660)) drawLine(x, 60, x, 300)
            // The baseline is at x = 90 + 200·col and y = 112 + 80·row. For example, "31" (i = 5,
            // col 2, row 1) lands at (490, 192), inside the cell x 460 to 660, y 140 to 220.
            words.forEachIndexed { i, w -> drawString(w, 90 + i % 3 * 200, 112 + i / 3 * 80) }
        }
        // Written as a JPEG under filesDir/capture, the path handed to the crop screen.
        val photo = File(app.filesDir, "capture/form.jpg").apply { parentFile!!.mkdirs(); ImageIO.write(grid, "jpg", this) }
        // A bare activity serves as the caller, because the service only needs something to start
        // the crop screen from.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        (ARouter.getInstance().build("/image_processing/ImageProcessingService").navigation() as IImageProcessingService)
            .startImageCropActivity(caller, arrayListOf(photo.path), "", app.getString(R.string.form_recognition), false)
        // The settle gives the crop screen time to load the photo before Done is tapped.
        val crop = Host.follow()!!
        Host.settle(1000)
        crop.findViewById<View>(R.id.btn_done).performClick()
        until { crop.isFinishing }
        // Tapping Done ends with the viewer started. Its "filepath" extra points to the workbook.
        val viewer = shadowOf(app).nextStartedActivity
        val xlsx = File(viewer.getStringExtra("filepath")!!)
        // the nine cells in A1:C3 and nothing else: the sheet's edge is no table rule
        XSSFWorkbook(xlsx).use { book ->
            val cells = book.getSheetAt(0).flatMap { row -> row.filter { it.stringCellValue.isNotBlank() } }
            // Rows and cells are read in order and blanks are dropped, so the expected list runs
            // "A1 NAME", "B1 CITY", … "C3 42". For example, i = 4 gives "B2 PARIS".
            assertEquals(words.mapIndexed { i, w -> "${"ABC"[i % 3]}${i / 3 + 1} $w" }, cells.map { "${it.address} ${it.stringCellValue.trim()}" })
            // Each cell stays on its own; no cells are merged.
            assertEquals(0, book.getSheetAt(0).numMergedRegions)
        }
        assertTrue(File(xlsx.parentFile, photo.name).exists()) // the photo is kept beside its workbook
        // the records of a folder list its workbooks from the first load, as the crop and viewer screens open them
        val convert = ARouter.getInstance().build("/doc_convert/DocConvertService").navigation() as IDocConvertService
        // Opens the records for the folder of the last conversion, under the table-reduction
        // title.
        convert.startDocConvertActivity(caller, "test", convert.getLastConvertPath(), app.getString(R.string.table_reduction_record))
        val records = Host.follow() as DocConvertActivity
        // The custom view of the first tab shows the finished count, here 1 workbook.
        assertEquals(records.getString(R.string.doc_convert_record_finished, 1), (records.tabLayout.getTabAt(0)!!.customView as TextView).text)
        // and the table records open it in the viewer
        val tables = Robolectric.buildActivity(TableIdentityRecordActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // This list's id is in the app module's R, not the test package's R.
        tables.findViewById<RecyclerView>(com.ixvafen.scanner.R.id.table_record_rv).getChildAt(0).performClick()
        assertEquals(xlsx.path, shadowOf(tables).nextStartedActivity.getStringExtra("filepath"))
    }

    @Test
    fun recordsAreCountedAndDeletedTogether() {
        // Both records are written into the default save folder, which DocConvertActivity lists.
        val dir = File(DocFileOps.getDefaultSavePath())
        // onEach returns the list, so the same files are checked after the delete.
        val records = listOf(File(dir, "a.pdf"), File(dir, "b.docx")).onEach { it.writeText("x") }
        val list = Robolectric.buildActivity(DocConvertActivity::class.java, Intent(app, DocConvertActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val finishedTab = list.tabLayout.getTabAt(0)!!.customView as TextView
        // Files of different types, .pdf and .docx, both count towards the finished tab.
        assertEquals(list.getString(R.string.doc_convert_record_finished, 2), finishedTab.text)
        list.findViewById<TextView>(R.id.document_convert_title_select).performClick()
        // The action screen is built from the intent the list screen started, so it gets that
        // screen's extras.
        val action = Robolectric.buildActivity(DocConvertActionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        action.findViewById<TextView>(R.id.document_convert_title_select).performClick()
        action.findViewById<TextView>(R.id.tv_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The delete is awaited through the screen finishing, which may happen after work off the
        // main thread.
        Host.waitFor(30_000) { action.isFinishing }
        assertTrue(records.none { it.exists() })
    }

    @Test
    fun viewerTellsTheReaderEngineIsNotReady() {
        // The upper-case extension and text content stand in for a Word file; the viewer is opened
        // without the reader engine ready.
        val doc = File(tmp.root, "a.DOCX").apply { writeText("x") }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // openDocument only starts the viewer, passing the path as "filepath".
        DocumentViewerActivity.openDocument(caller, doc.path)
        val opened = shadowOf(caller).nextStartedActivity
        assertEquals(doc.path, opened.getStringExtra("filepath"))
        val viewer = Robolectric.buildActivity(DocumentViewerActivity::class.java, opened).setup().get()
        // The not-ready dialog may come after a delay, so this waits for it.
        Host.waitFor(30_000) { ShadowDialog.getLatestDialog() != null }
        // the engine is asked again every 2 s; the notice shows once
        runCatching { Host.waitFor(4500) { ShadowDialog.getShownDialogs().size > 1 } }
        // Exactly one dialog was shown even after 4.5 s, which spans more than two 2 s polls.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(viewer.getString(R.string.preview_init_need_wifi), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // The positive button finishes the viewer; idle runs the posted work before the check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewer.isFinishing)
    }
}
