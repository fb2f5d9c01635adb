package com.ixvafen.scanner.cloud

import com.ixvafen.scanner.Host
import com.ixvafen.scanner.Fixtures
import android.app.Activity
import app.scanner.ui.CloudConfig
import app.scanner.ui.DocumentOptions
import app.scanner.ui.FileUploadManager
import app.scanner.ui.MultipartFactory
import app.scanner.ui.PayApiClient
import app.scanner.ui.PrefUtils
import app.scanner.ui.TranslateManager
import app.scanner.ui.VipManager
import app.scanner.ui.VipQuota
import cloudstub.CloudServer
import com.usercenter.UserAccountManager
import com.ixvafen.scanner.model.FileBean
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IOcrService
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.RequestBody
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The app's cloud client classes against the replacement server (stubs/src/cloudstub), started here. */
@RunWith(RobolectricTestRunner::class)
class CloudClientTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var server: CloudServer

    @Before
    fun startServer() {
        server = Fixtures.startCloud(tmp.newFolder("cloud"))
    }

    @After
    fun stopServer() = server.stop()

    /** Runs a suspending call off the main thread, idling the main looper (Retrofit posts its callbacks there). */
    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> await(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        Host.waitFor(60_000) { result.isCompleted }
        return runBlocking { result.await() }
    }


    private fun bean(file: File) = FileBean(false, file.path, file.nameWithoutExtension, file.length(), file.lastModified(), "")

    private fun image(w: Int, h: Int, draw: (java.awt.Graphics2D) -> Unit): File {
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, w, h)
        g.color = Color.BLACK
        g.font = Font(Font.SANS_SERIF, Font.PLAIN, 32)
        draw(g)
        g.dispose()
        return tmp.newFile("img${System.nanoTime()}.png").also { ImageIO.write(img, "png", it) }
    }

    @Test
    fun docxConvertsToPdf() {
        val docx = tmp.newFile("letter.docx")
        XWPFDocument().use { d -> d.createParagraph().createRun().setText("Hello cloud"); docx.outputStream().use(d::write) }
        val path = await { FileUploadManager.uploadFileConvert(bean(docx), "pdf") }!!
        assertTrue(path.endsWith("letter.pdf"))
        Loader.loadPDF(File(path)).use { assertTrue(PDFTextStripper().getText(it).contains("Hello cloud")) }
    }

    @Test
    fun lineOfTextIsRecognised() {
        val png = image(700, 100) { it.drawString("Scanner reads this line", 20, 60) }
        val ocr = ARouter.getInstance().build("/ocr/OcrService").navigation() as IOcrService
        val blocks = await { ocr.requestOcrResult(png.path, "general", "en") }!!
        assertEquals("Scanner reads this line", blocks.joinToString(" ") { it.text })
    }

    @Test
    fun formImageBecomesWorkbook() {
        val png = image(640, 220) { g ->
            g.stroke = BasicStroke(3f)
            for (y in intArrayOf(10, 110, 210)) g.drawLine(10, y, 630, y)
            for (x in intArrayOf(10, 320, 630)) g.drawLine(x, 10, x, 210)
            g.drawString("Name", 40, 75); g.drawString("Price", 350, 75)
            g.drawString("Apple", 40, 175); g.drawString("42", 350, 175)
        }
        val upload = PayApiClient.getApi().uploadOcr(MultipartFactory.createFilePart("file", png),
            RequestBody.create(MediaType.parse("text/plain"), "form"), "").execute().body()!!
        val content = await { FileUploadManager.getFormResult(upload.data!!.url!!) }!!.data!!.content!!
        val xlsx = File(tmp.root, "form.xlsx").path
        DocumentOptions.createExcel(FileUploadManager.buildDocument(content, xlsx))
        XSSFWorkbook(xlsx).use { book ->
            val sheet = book.getSheetAt(0)
            val cells = (0..1).map { r -> (0..1).map { c -> sheet.getRow(r).getCell(c).stringCellValue } }
            assertEquals(listOf(listOf("Name", "Price"), listOf("Apple", "42")), cells)
        }
    }

    @Test
    fun sentenceIsTranslatedEnglishToSpanish() {
        TranslateManager.fetchLanguageList()
        Host.waitFor(60_000) { TranslateManager.getPendingResults().value != null }
        assertTrue(TranslateManager.getPendingResults().value!!.any { it.abbr == "es" })
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val segments = await { TranslateManager.translate(activity, "The cat is black.", "en", "es", false) }!!
        assertEquals("El gato es negro.", segments.joinToString("\n") { it.text })
    }

    @Test
    fun vipInfoAnswersUnpaid() {
        UserAccountManager.loginByVisitor()
        VipManager.updateVipState(true)
        VipManager.refreshVipStatus()
        Host.waitFor(60_000) { !VipManager.vipStatus }
        assertFalse(VipManager.vipStatus)
    }

    @Test
    fun quotaIsConsumedAndCounted() {
        VipQuota.refreshQuota()
        Host.waitFor(60_000) { PrefUtils.getInt("sp_limit_count", 0) == 3 }
        assertEquals(3, VipQuota.getUserCount())
        assertTrue(VipQuota.isUnderLimit("ocr"))
        VipQuota.consumeQuota("ocr")
        Host.waitFor(60_000) { VipQuota.getUserCount() == 2 }
        assertEquals(1, PrefUtils.getInt("limit_access_count_ocr", 0))
        assertEquals(3, VipQuota.getExcelCount())
    }

    @Test
    fun failedConversionAndUnknownTaskGiveNull() {
        val text = tmp.newFile("notes.txt").apply { writeText("plain text is not convertible") }
        assertNull(await { FileUploadManager.uploadFileConvert(bean(text), "pdf") })
        assertNull(await { FileUploadManager.pullConvertResult("no-such-task") })
        assertNull(await { FileUploadManager.getFormResult("no-such-task") })
        CloudConfig.baseUrl = "http://127.0.0.1:${java.net.ServerSocket(0).use { it.localPort }}/"
        assertNull(await { FileUploadManager.uploadFileConvert(bean(text), "pdf") })
    }
}
