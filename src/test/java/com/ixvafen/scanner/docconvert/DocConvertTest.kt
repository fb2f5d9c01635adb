package com.ixvafen.scanner.docconvert

import com.ixvafen.scanner.Host
import com.ixvafen.scanner.Fixtures
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.scanner.ui.DocFileOps
import app.scanner.ui.FileUploadManager
import app.scanner.ui.VipManager
import cloudstub.CloudServer
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.excel.activity.TableIdentityRecordActivity
import com.ixvafen.scanner.router.interfaces.IPrivacyService
import com.ixvafen.webview.VipWebViewActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Document conversion and its records, from the hub, with the cloud replacement started here. */
@RunWith(RobolectricTestRunner::class)
class DocConvertTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var server: CloudServer
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = Fixtures.startCloud(tmp.newFolder("cloud"))
        (ARouter.getInstance().build("/privacy/PrivacyService").navigation() as IPrivacyService).setPrivacyAgreed(true)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        VipManager.updateVipState(false)
        server.stop()
    }


    private fun texts(list: RecyclerView) = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    @Test
    fun hubListsItsCardsAndAnUnpaidTapOpensTheVipPage() {
        val hub = Robolectric.buildActivity(DocConvertMainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pdfTo = hub.findViewById<RecyclerView>(R.id.pdf2other_recyclerView)
        assertEquals(listOf(R.string.to_word, R.string.to_ppt, R.string.to_img).map { hub.getString(it) }, texts(pdfTo))
        assertEquals(listOf(R.string.word2pdf, R.string.ppt2pdf, R.string.img2pdf).map { hub.getString(it) },
            texts(hub.findViewById(R.id.other2pdf_recyclerView)))
        pdfTo.getChildAt(0).performClick()
        val vip = shadowOf(hub).nextStartedActivity
        assertEquals(VipWebViewActivity::class.java.name, vip.component!!.className)
        assertEquals("pdf2word", vip.getStringExtra("VIP_FUNCTION"))
        assertNull(shadowOf(hub).nextStartedActivity)
    }

    @Test
    fun recordsAreCountedAndDeletedTogether() {
        val dir = File(DocFileOps.getDefaultSavePath())
        val records = listOf(File(dir, "a.pdf"), File(dir, "b.docx")).onEach { it.writeText("x") }
        val list = Robolectric.buildActivity(DocConvertActivity::class.java, Intent(app, DocConvertActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val finishedTab = list.tabLayout.getTabAt(0)!!.customView as TextView
        assertEquals(list.getString(R.string.doc_convert_record_finished, 2), finishedTab.text)
        list.findViewById<TextView>(R.id.document_convert_title_select).performClick()
        val action = Robolectric.buildActivity(DocConvertActionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        action.findViewById<TextView>(R.id.document_convert_title_select).performClick()
        action.findViewById<TextView>(R.id.tv_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.waitFor(30_000) { action.isFinishing }
        assertTrue(records.none { it.exists() })
    }

    @Test
    fun viewerTellsTheReaderEngineIsNotReady() {
        val doc = File(tmp.root, "a.docx").apply { writeText("x") }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DocumentViewerActivity.openDocument(caller, doc.path)
        val viewer = Robolectric.buildActivity(DocumentViewerActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        Host.waitFor(30_000) { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(viewer.getString(R.string.preview_init_need_wifi), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun tableRecordsListNewestFirstAndOpenInTheViewer() {
        val out = File(FileUploadManager.getOutputDir())
        File(out, "old/old.xlsx").apply { parentFile!!.mkdirs(); writeText("x"); setLastModified(1_000_000_000_000) }
        File(out, "scan/scan.xlsx").apply { parentFile!!.mkdirs(); writeText("x") }
        val records = Robolectric.buildActivity(TableIdentityRecordActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = records.findViewById<RecyclerView>(com.ixvafen.scanner.R.id.table_record_rv)
        assertEquals(listOf("scan.xlsx", "old.xlsx"), texts(list).map { it.lines()[0] })
        list.getChildAt(0).performClick()
        val open = shadowOf(records).nextStartedActivity
        assertEquals(DocumentViewerSingleTaskActivity::class.java.name, open.component!!.className)
        assertTrue(open.getStringExtra("filepath")!!.endsWith("scan/scan.xlsx"))
        assertFalse(VipManager.vipStatus)
    }
}
