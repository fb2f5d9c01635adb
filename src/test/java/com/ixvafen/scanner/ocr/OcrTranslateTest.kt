/*
 * Exercises OCR and photo translation through the ARouter services IOcrService and
 * ITranslateService, against a local CloudServer started per test in a temporary folder. Each test
 * draws a one-line PNG page and launches the service call on a background coroutine. It then waits
 * for the activity the call starts on the host and builds that activity from its intent. Results
 * are checked in text boxes, the clipboard, toasts and the files written under
 * ImageFileHelper.documentsDir. start() must run before the helpers, since page() writes into the
 * host's cache folder and opened() reads the host's started intents.
 */
package com.ixvafen.scanner.ocr

import com.ixvafen.scanner.Host
import com.ixvafen.scanner.Fixtures
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.TranslateManager
import app.scanner.ui.TranslateResultData
import app.scanner.ui.VipManager
import app.scanner.ui.VipQuota
import cloudstub.CloudServer
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import com.ixvafen.scanner.ocr.activity.ExportResultActivity
import com.ixvafen.scanner.ocr.activity.OcrResultEditActivity
import com.ixvafen.scanner.router.interfaces.IOcrService
import com.ixvafen.scanner.router.interfaces.ITranslateService
import com.ixvafen.scanner.translate.activity.TranslateResultActivity
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixvafen.scanner.home.document.XmbTransDocumentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** OCR of a page and photo translation, from the services the app calls, against the cloud replacement. */
@RunWith(RobolectricTestRunner::class)
class OcrTranslateTest {
    /**
     * JUnit gives each test its own temporary folder and deletes it afterwards, so cloud data
     * never leaks between tests.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Set in start(); every test and stop() rely on it existing.
     */
    private lateinit var server: CloudServer
    /**
     * Receives the activities the services start; they are read back with
     * shadowOf(host).nextStartedActivity.
     */
    private lateinit var host: FragmentActivity

    @Before
    fun start() {
        // The server keeps its state in a new "cloud" subfolder of this test's temporary folder.
        server = Fixtures.startCloud(tmp.newFolder("cloud"))
        // Each test begins unpaid and switches to paid just before a paid action such as copy,
        // export or save.
        VipManager.updateVipState(false)
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // FileProvider keeps its roots across tests, while each test gets new app folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stop() {
        // runCatching stops a failing stop, such as after the test that has already stopped the
        // server, from failing teardown.
        runCatching { server.stop() }
        // Reset again so paid state set inside a test never reaches the next one.
        VipManager.updateVipState(false)
    }


    /** A page photo in the app's temp folder with one line of text. */
    private fun page(text: String): File {
        // A 700x100 canvas gives one short line room: white fill, then black 32-pt sans-serif text
        // at x=20 with its baseline at y=60.
        val img = BufferedImage(700, 100, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, 700, 100)
        g.color = Color.BLACK
        g.font = Font(Font.SANS_SERIF, Font.PLAIN, 32)
        g.drawString(text, 20, 60)
        // Releases the Graphics2D once drawing is done; ImageIO writes the image afterwards.
        g.dispose()
        // mkdirs creates temp_image on first use and is a no-op afterwards.
        val dir = File(host.cacheDir, "temp_image").apply { mkdirs() }
        // nanoTime in the name keeps pages made in one test distinct, as in the export test, which
        // draws two.
        return File(dir, "page${System.nanoTime()}.png").also { ImageIO.write(img, "png", it) }
    }

    /** Starts a service call as a coroutine, as the app's screens do, and returns the screen it opens. */
    @OptIn(DelicateCoroutinesApi::class)
    private fun <T : Activity> opened(cls: Class<T>, call: suspend () -> Unit): T {
        // Dispatchers.IO keeps the suspend call off the test thread, which has to stay free to
        // poll below.
        GlobalScope.launch(Dispatchers.IO) { call() }
        var intent: Intent? = null
        // Polls for up to 60 s; nextStartedActivity consumes the intent, so the one found is kept
        // in intent for the checks.
        Host.waitFor(60_000) { intent = shadowOf(host).nextStartedActivity; intent != null }
        // A different screen fails here with both class names shown.
        assertEquals(cls.name, intent!!.component!!.className)
        // setup() takes the activity through create, start and resume, so its views are ready when
        // returned.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Reads the first item of the primary clip; the !! fails the test when nothing was copied.
     */
    private fun clip() = (host.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun pageIsRecognisedEditedCopiedAndExportedAsTxt() {
        val png = page("Scanner reads this line")
        val ocr = ARouter.getInstance().build("/ocr/OcrService").navigation() as IOcrService
        // An empty second argument means no document folder, so results are written beside the
        // photo itself.
        val screen = opened(OcrResultEditActivity::class.java) { ocr.runOcrTask(host, listOf(png.path), "", null, false, "ocr") }
        val edit = screen.findViewById<EditText>(R.id.ocr_result_edit)
        // The whole drawn line must come back unchanged from recognition.
        assertEquals("Scanner reads this line", edit.text.toString())

        // The edit is written to disk by the screen, not by an explicit save.
        edit.setText("Scanner reads this page")
        // The keyboard opens (the screen shrinks to half) and closes again: the bottom tabs are back.
        val root = screen.findViewById<View>(R.id.resize_View)
        // First half height, then full height: the root is laid out as if the keyboard opened and
        // closed; size and mode are joined with or to build the measure spec.
        for (h in intArrayOf(root.height / 2, root.height)) {
            root.measure(root.width or MeasureSpec.EXACTLY, h or MeasureSpec.EXACTLY); root.layout(0, 0, root.width, h)
        }
        // Idling runs the callbacks the layout changes posted, which bring the bottom tabs back.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.bottom_tabs).visibility)
        // The edited text lands in a .txt named after the photo, beside it, with no trailing
        // newline.
        assertEquals("Scanner reads this page", File(png.parent, png.nameWithoutExtension + ".txt").readText())

        // Copy and export are paid actions, so the paid state is set first.
        VipManager.updateVipState(true)
        screen.findViewById<View>(R.id.tv_ocr_copy).performClick()
        assertEquals("Scanner reads this page", clip())

        screen.findViewById<View>(R.id.tv_ocr_export).performClick()
        // The latest dialog is the export format sheet that the export tap just opened.
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.tv_format_txt).performClick()
        // The written file goes to the share sheet, over the export-success screen, which shares it again.
        val success = exported(screen)
        // The export makes exactly one folder under OCR; single() fails on zero or several.
        val folder = File(ImageFileHelper.documentsDir, "OCR").listFiles()!!.single()
        assertEquals(File(folder, folder.name + ".txt").path, success.filePath)
        assertEquals(folder.name + ".txt", success.findViewById<TextView>(R.id.tv_doc_name).text)
        success.findViewById<View>(R.id.btn_share).performClick()
        assertEquals("text/*", shadowOf(success).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        // The exported copy ends with a newline, while the page's own .txt in the same folder
        // (next check) does not.
        assertEquals("Scanner reads this page\n", File(folder, folder.name + ".txt").readText())
        assertEquals("Scanner reads this page", File(folder, png.nameWithoutExtension + ".txt").readText())
        // "More" hands the text itself to the share sheet.
        screen.findViewById<View>(R.id.tv_ocr_export).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_to_more).performClick()
        // The chooser wraps the real share intent under EXTRA_INTENT; the text itself travels as
        // EXTRA_TEXT.
        val more = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Scanner reads this page\n", more.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** The export-success screen that [screen] opened once its TXT export was written, with the share sheet over it. */
    private fun exported(screen: Activity): ExportResultActivity {
        // Expects two starts from screen in order: first the share chooser, then
        // ExportResultActivity.
        var share: Intent? = null
        // The wait covers writing the file, since the chooser starts only afterwards.
        Host.waitFor(60_000) { share = shadowOf(screen).nextStartedActivity; share != null }
        assertEquals("text/*", share!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        // The success screen's start is already queued behind the chooser, so it is read without
        // waiting.
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(ExportResultActivity::class.java.name, intent!!.component!!.className)
        return Robolectric.buildActivity(ExportResultActivity::class.java, intent).setup().get()
    }

    @Test
    fun documentPageIsRecognisedAndSavedBackIntoItsDocument() {
        // A page of a document with its origin/ copy, recognised as the page preview starts it (the document as root).
        val doc = File(ImageFileHelper.documentsDir, "Scan1").apply { mkdirs() }
        // The page is copied into the document folder, so the page and its text share that folder.
        val png = page("Scanner reads this line").let { it.copyTo(File(doc, it.name)) }
        // A copy under origin/ mirrors the layout the page preview uses, so saving can be seen to
        // leave it in place.
        val origin = png.copyTo(File(doc, "origin/" + png.name))
        val ocr = ARouter.getInstance().build("/ocr/OcrService").navigation() as IOcrService
        // doc.path goes in as the document root, which makes saving write back into Scan1.
        val screen = opened(OcrResultEditActivity::class.java) { ocr.runOcrTask(host, listOf(png.path), doc.path, null, false, "") }

        VipManager.updateVipState(true)
        screen.findViewById<View>(R.id.btn_save).performClick()
        // Saving finishes the screen, so finishing marks the end of the write.
        Host.waitFor(60_000) { screen.isFinishing }
        // The recognised text is saved as a .txt beside the page, named after it.
        assertEquals("Scanner reads this line", File(doc, png.nameWithoutExtension + ".txt").readText())
        // Neither the origin copy nor the page itself is removed or emptied by the save.
        assertTrue(origin.length() > 0)
        assertTrue(png.isFile)
    }

    @Test
    fun recognitionWithTheServerDownSaysItFailed() {
        // The server is down before the call, so recognition cannot reach it.
        server.stop()
        val ocr = ARouter.getInstance().build("/ocr/OcrService").navigation() as IOcrService
        // Launched directly instead of through opened(), because no screen is expected to start.
        GlobalScope.launch(Dispatchers.IO) { ocr.runOcrTask(host, listOf(page("text").path), "", null, false, "ocr") }
        // The failure is shown only as a toast, so the test waits for its text.
        Host.waitFor(60_000) { ShadowToast.getTextOfLatestToast() == host.getString(R.string.recognize_nothing) }
        // null confirms the failed call started no screen at all.
        assertEquals(null, shadowOf(host).nextStartedActivity)
    }

    @Test
    fun photoIsTranslatedOnTheResultScreenThenCopiedAndSaved() {
        // Quota is fetched from the server; the translation count has to be positive before one
        // can be spent.
        VipQuota.refreshQuota()
        Host.waitFor(60_000) { VipQuota.getTranslationCount() > 0 }
        val png = page("The cat is black.")
        val translate = ARouter.getInstance().build("/translate/TranslateService").navigation() as ITranslateService
        val screen = opened(TranslateResultActivity::class.java) {
            translate.runOcrTranslateTask(host, png.path, "", null, "translate", false, "")
        }
        // Trimmed before comparison, so surrounding whitespace in the recognised text does not
        // matter.
        assertEquals("The cat is black.", screen.findViewById<EditText>(R.id.ocr_result_edit).text.toString().trim())
        // Photo text that is not Chinese goes to Chinese first; the replacement has English-Spanish only: it says so.
        assertEquals("", screen.findViewById<EditText>(R.id.translate_result).text.toString())
        assertEquals(screen.getString(R.string.recognize_nothing), ShadowToast.getTextOfLatestToast())

        // Waits until the pending results are published before switching the target language.
        Host.waitFor(60_000) { TranslateManager.getPendingResults().value != null }
        screen.findViewById<View>(R.id.to_layout).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val list = picker.listView
        // Finds Spanish by matching the item text, so the test does not depend on where it sits in
        // the list.
        val spanish = (0 until list.adapter.count).first { list.adapter.getItem(it) == "Spanish" }
        list.performItemClick(list.getChildAt(spanish), spanish, spanish.toLong())
        assertEquals("Spanish", screen.findViewById<TextView>(R.id.to).text)

        // Recorded just before translating, so exactly one use can be checked to be spent.
        val before = VipQuota.getTranslationCount()
        screen.findViewById<View>(R.id.translate_btn).performClick()
        val result = screen.findViewById<EditText>(R.id.translate_result)
        Host.waitFor(60_000) { result.text.isNotEmpty() }
        // The translation arrives with a trailing newline.
        assertEquals("El gato es negro.\n", result.text.toString())
        // The count falls by exactly one for the one translation made.
        Host.waitFor(60_000) { VipQuota.getTranslationCount() == before - 1 }
        assertEquals(3, VipQuota.getUserCount()) // the translation's own reading spent no OCR use

        VipManager.updateVipState(true)
        screen.findViewById<View>(R.id.tv_copy).performClick()
        assertEquals("El gato es negro.\n", clip())
        // Saving is paid as well; it runs under the paid state set just above.
        screen.findViewById<View>(R.id.btn_save).performClick()
        Host.waitFor(60_000) { screen.isFinishing }
        // The saved result lives in a folder under a directory named by the
        // take_photo_and_translation string; single() requires exactly one.
        val folder = File(ImageFileHelper.documentsDir, screen.getString(R.string.take_photo_and_translation)).listFiles()!!.single()
        // The _trans.txt file holds JSON: the translated text under trans_result and the target
        // language under to.abbr.
        val saved = JSONObject(File(folder, png.nameWithoutExtension + "_trans.txt").readText())
        assertEquals("El gato es negro.\n", saved.getString("trans_result"))
        assertEquals("es", saved.getJSONObject("to").getString("abbr"))
        // The photo is copied into the saved folder under its original name.
        assertTrue(File(folder, png.name).isFile)
        assertEquals("28", ImageFileHelper.getAttrCodeFromFile(File(folder, "attribute").path)) // its scene label maps back
        // The saved folder opens as a translated document; its page opens the preview in translation mode.
        val docIntent = shadowOf(screen).nextStartedActivity
        assertEquals(XmbTransDocumentActivity::class.java.name, docIntent.component!!.className)
        val doc = Robolectric.buildActivity(XmbTransDocumentActivity::class.java, docIntent).setup().get()
        // A translated document's bottom bar has a single item.
        assertEquals(1, doc.findViewById<LinearLayout>(R.id.bottom_bar).childCount)
        val pages = doc.findViewById<RecyclerView>(R.id.rv_pages)
        // measure(0, 0) passes UNSPECIFIED specs; the 1000x1000 layout then creates the first
        // page's view so it can be clicked.
        pages.measure(0, 0); pages.layout(0, 0, 1000, 1000)
        pages.getChildAt(0).performClick()
        // The preview is told to open in translation mode through the isTrans extra.
        assertTrue(shadowOf(doc).nextStartedActivity.getBooleanExtra("isTrans", false))
    }

    @Test
    fun eachTranslationScreenExportsItsOwnText() {
        // Export is paid, so the paid state is set once for both screens.
        VipManager.updateVipState(true)
        fun exportFrom(text: String): String {
            // The screen's data is built directly, with the same text as both recognition and
            // translation, bypassing the service.
            val data = TranslateResultData(page(text).path, text, text, null, null)
            TranslateResultActivity.start(host, data, "", "translate")
            val screen = Robolectric.buildActivity(TranslateResultActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            screen.findViewById<View>(R.id.tv_export).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_format_txt).performClick()
            val success = exported(screen)
            assertEquals(data.imgPath, success.imagePath) // the export-success screen shows the translated page's image
            // Each screen's exported file is read back to compare its text.
            return File(success.filePath).readText()
        }
        // Two exports in a row, each from a new screen, must each return their own text, so the
        // second export cannot reuse the first one's file.
        assertEquals("uno", exportFrom("uno"))
        assertEquals("dos", exportFrom("dos"))
    }
}
