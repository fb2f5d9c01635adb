/*
 * Exercises the document list on the home fragment, the search and move screens, and the document
 * page screen, all on a folder from Fixtures.twoPageDocument. Each test builds its screen with
 * Robolectric, lays out the RecyclerViews by hand so that rows exist as children, clicks through
 * dialogs and bottom-bar actions, and then checks the files on disk and the visible names. The
 * helpers home, list and names hold no state; only doc is shared, and it is recreated before every
 * test.
 */
package com.ixvafen.scanner.docs

import com.ixvafen.scanner.Host
import com.ixvafen.scanner.Fixtures
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.scanner.R
import app.scanner.ui.HomeFragment
import app.scanner.ui.ImageFileHelper
import com.ixvafen.scanner.home.document.DocSearchActivity
import com.ixvafen.scanner.home.document.DocumentActivity
import com.ixvafen.scanner.home.document.XmbDocumentMoveActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DocumentsTest {
    /**
     * Set in makeDocument before each test; every test reads its path.
     */
    private lateinit var doc: File

    /** A document folder with two small pages, saved as the camera does (<millis>.jpg, plus origin/ copies). */
    @Before
    fun makeDocument() {
        doc = Fixtures.twoPageDocument()
    }

    /**
     * Hosts HomeFragment in a plain FragmentActivity. commitNow attaches it at once, and idling
     * runs the loads the fragment posted.
     */
    private fun home(): Pair<FragmentActivity, HomeFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HomeFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        return activity to fragment
    }

    /**
     * Measures and lays out on every call, so the rows reflect the adapter's latest data after a
     * rename or delete.
     */
    private fun list(f: HomeFragment) = f.requireView().findViewById<RecyclerView>(R.id.rv_documents).also {
        it.measure(1080, 1920); it.layout(0, 0, 1080, 1920)
    }

    private fun names(f: HomeFragment): List<String> = list(f).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    @Test
    fun homeList_folderCreateRenameDelete() {
        val (_, f) = home()
        // The fixture makes a single document named Scan1.
        assertEquals(listOf("Scan1"), names(f))
        // New folder: an existing name is refused, a new one appears first (folders before documents).
        f.requireView().findViewById<TextView>(R.id.iv_doc_new_folder).performClick()
        var dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_rename).setText("Scan1")
        dialog.findViewById<TextView>(R.id.tv_positive).performClick()
        // Clashing with the existing document is refused with this toast, and the dialog stays
        // usable for the second try.
        assertEquals("A document with this name already exists.", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.et_rename).setText("Work")
        dialog.findViewById<TextView>(R.id.tv_positive).performClick()
        // Folders sort before documents, so "Work" comes first.
        assertEquals(listOf("Work", "Scan1"), names(f))
        // Rename the document: the existing name "Work" is refused, then "Invoices" is taken. A tap before the list
        // is laid out again (its rows have no position yet) is ignored.
        list(f).getChildAt(1).apply { performLongClick(); performClick() }
        // The long click selects row 1, Scan1, for the rename action.
        f.requireView().findViewById<TextView>(R.id.tv_doc_rename).performClick()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_rename).setText("Work")
        dialog.findViewById<TextView>(R.id.tv_positive).performClick()
        // The refused rename leaves the folder where it was.
        assertTrue(doc.exists())
        dialog.findViewById<EditText>(R.id.et_rename).setText("Invoices")
        dialog.findViewById<TextView>(R.id.tv_positive).performClick()
        // The rename moves the folder's pages along with it, so 1000.jpg now sits under Invoices.
        assertTrue(File(doc.parent, "Invoices/1000.jpg").exists())
        assertEquals(listOf("Work", "Invoices"), names(f))
        // Delete the folder "Work".
        list(f).getChildAt(0).performLongClick()
        f.requireView().findViewById<TextView>(R.id.tv_doc_delete).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(-1).performClick(); ShadowLooper.idleMainLooper()
        // Confirming the dialog removes the folder from disk as well as from the list.
        assertFalse(File(doc.parent, "Work").exists())
        assertEquals(listOf("Invoices"), names(f))
    }

    @Test
    fun homeList_openDocumentAndSearch() {
        val (activity, f) = home()
        // Row 0 is the only document once the list has been laid out.
        list(f).getChildAt(0).performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(DocumentActivity::class.java.name, open.component!!.className)
        // The extra carries the absolute path of the document folder.
        assertEquals(doc.absolutePath, open.getStringExtra(DocumentActivity.KEY_DIR_PATH))
        f.requireView().findViewById<TextView>(R.id.iv_doc_search).performClick()
        // The search screen is built from the intent the fragment started.
        val search = Robolectric.buildActivity(DocSearchActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        search.findViewById<EditText>(R.id.document_search_edit).setText("can")
        val rv = search.findViewById<RecyclerView>(R.id.document_search_result).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        // "can" is a substring of "Scan1", so there is exactly one result.
        assertEquals(1, rv.adapter!!.itemCount)
        search.findViewById<EditText>(R.id.document_search_edit).setText("zz")
        // "zz" matches nothing, so the no-data view shows.
        assertEquals(TextView.VISIBLE, search.findViewById<TextView>(R.id.document_search_no_data).visibility)
    }

    @Test
    fun moveDocument_intoFolder_andRefusedWhereItAlreadyIs() {
        // The target folder sits beside Scan1 in the documents folder.
        val target = File(ImageFileHelper.documentsDir, "Box").apply { mkdirs() }
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), XmbDocumentMoveActivity::class.java)
            .putExtra("current_path", ImageFileHelper.documentsDir)
            .putExtra("move_path_array", arrayOf(doc.absolutePath))
            .putExtra("is_move_mode", true)
        // Moving into the folder it already sits in is refused with a toast.
        var move = Robolectric.buildActivity(XmbDocumentMoveActivity::class.java, intent).setup().get()
        // A volume key is not taken as back: the screen stays.
        move.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        // The volume key is not consumed as back.
        assertFalse(move.isFinishing)
        move.findViewById<TextView>(R.id.tv_move).performClick()
        // The check may finish off the main thread, so this waits for the toast.
        Host.waitFor(20_000) { ShadowToast.getTextOfLatestToast() == "The document is already in this folder." }
        assertTrue(doc.exists())
        // Into "Box": the listing shows only folders (not the document being moved).
        move = Robolectric.buildActivity(XmbDocumentMoveActivity::class.java, intent).setup().get()
        val rv = move.findViewById<RecyclerView>(R.id.rv_document_list)
        // One row means only "Box" is listed; Scan1 is excluded as the folder being moved.
        Host.waitFor(20_000) { rv.adapter!!.itemCount == 1 }
        rv.measure(1080, 1920); rv.layout(0, 0, 1080, 1920)
        rv.getChildAt(0).performClick()
        // Tapping Box opens it, and it lists nothing because it is empty.
        Host.waitFor(20_000) { rv.adapter!!.itemCount == 0 }
        move.findViewById<TextView>(R.id.tv_move).performClick()
        Host.waitFor(20_000) { move.isFinishing }
        // The whole folder moves, pages included, so Scan1 now lives under Box.
        assertTrue(File(target, "Scan1/2000.jpg").exists())
        assertFalse(doc.exists())
        // The screen reports success to its caller through this extra.
        assertTrue(shadowOf(move).resultIntent.getBooleanExtra("is_move_success", false))
    }

    @Test
    fun documentPage_showsPages_deleteSelectedPage() {
        val intent = DocumentActivity.getIntent(doc.absolutePath, org.robolectric.RuntimeEnvironment.getApplication(), "test")
        val activity = Robolectric.buildActivity(DocumentActivity::class.java, intent).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_pages).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        // One row per page of the fixture.
        assertEquals(2, rv.childCount)
        assertEquals("Scan1", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // The long click selects page 2 and brings up the bottom bar of six actions.
        rv.getChildAt(1).performLongClick()
        val bar = activity.bottomBar
        assertEquals(6, bar.childCount)
        bar.getChildAt(5).performClick() // delete (id 10)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(-1).performClick(); ShadowLooper.idleMainLooper()
        // Deleting a page removes both the page image and its copy in origin/.
        assertFalse(File(doc, "2000.jpg").exists())
        assertFalse(File(doc, "origin/2000.jpg").exists())
        assertTrue(File(doc, "1000.jpg").exists())
        // The adapter drops the row too, leaving 1 item.
        assertEquals(1, rv.adapter!!.itemCount)
    }

    @Test
    fun documentPage_selectedPagesSharedAndSavedToAlbum() {
        // Storage permission is needed for the album save later in this test.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val intent = DocumentActivity.getIntent(doc.absolutePath, org.robolectric.RuntimeEnvironment.getApplication(), "test")
        val activity = Robolectric.buildActivity(DocumentActivity::class.java, intent).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_pages).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        activity.findViewById<TextView>(R.id.tv_select).performClick()
        rv.getChildAt(0).performClick()
        rv.getChildAt(1).performClick()
        activity.bottomBar.getChildAt(0).performClick() // share (id 6), as images
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_to_image).performClick()
        // The shared intent arrives wrapped in a chooser, under EXTRA_INTENT.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        // Each selected page becomes one stream URI.
        assertEquals(2, send.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.size)
        activity.bottomBar.getChildAt(1).performClick() // save to album (id 8), common quality
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_save_common_quality).performClick()
        // Each saved page is recorded as one insert on the shadow content resolver, so two pages
        // give 2 inserts.
        Host.waitFor(20_000) { shadowOf(activity.contentResolver).insertStatements.size == 2 }
    }

}
