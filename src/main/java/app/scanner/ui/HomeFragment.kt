/*
 * Lists the folders and documents of one directory, starting at the documents dir, and lets the
 * user walk into folders, open documents and act on a selection. The folder shown lives in
 * currentDir, with null meaning the root. Moving to a folder, renaming, moving, deleting and
 * cancelling all end in exitEditMode, which puts the adapter back in mode 1 and calls refresh to
 * reread the directory into the list the adapter holds. onResume also refreshes, so changes made
 * on other screens show on return. The adapter reports taps, mode changes and selection changes
 * back through DocumentListener, and these drive the edit bar and whether rename is enabled.
 */
package app.scanner.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scanner.R
import com.ixvafen.scanner.home.document.DocSearchActivity
import com.ixvafen.scanner.home.document.DocumentActivity
import com.ixvafen.scanner.home.document.XmbDocumentMoveActivity
import java.io.File

/**
 * The documents page of home: the folders and documents under the documents dir (folders first,
 * each group newest first). A tap opens a folder or a document; a long press selects, and the
 * edit bar renames, moves or deletes the selection.
 */
class HomeFragment : BaseFragment(), DocumentAdapter.DocumentListener {
    /**
     * A getter, so the documents dir is read from ImageFileHelper on each use rather than kept
     * from construction.
     */
    private val rootDir: String get() = ImageFileHelper.documentsDir
    /**
     * Null means the root; dir() turns it into a real path.
     */
    private var currentDir: String? = null
    /**
     * The adapter is built on this same list, so refresh clears and refills it in place and then
     * notifies the adapter; assigning a new list here would leave the adapter showing the old one.
     */
    private val documents = mutableListOf<DocumentBean>()
    private val adapter = DocumentAdapter(documents)
    private lateinit var titleView: TextView
    private lateinit var emptyView: View
    private lateinit var editBar: View
    private lateinit var renameView: View

    override fun getPageName(): String = EventSource.FILE_PAGE.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_document, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleView = view.findViewById(R.id.tv_doc_title)
        emptyView = view.findViewById(R.id.tv_doc_empty)
        editBar = view.findViewById(R.id.ll_doc_edit_bar)
        renameView = view.findViewById(R.id.tv_doc_rename)
        val list = view.findViewById<RecyclerView>(R.id.rv_documents)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setListener(this)
        view.findViewById<View>(R.id.iv_doc_search).setOnClickListener {
            DocSearchActivity.launch(requireContext(), dir(), getPageName())
        }
        view.findViewById<View>(R.id.iv_doc_new_folder).setOnClickListener {
            CreateFolderDialog(requireContext(), dir(), object : CreateFolderDialog.OnCreateListener {
                override fun onFolderCreated(folder: File?) = refresh()
            }, getPageName(), EventSource.FILE_PAGE.value)
        }
        renameView.setOnClickListener { renameSelected() }
        view.findViewById<View>(R.id.tv_doc_move).setOnClickListener { moveSelected() }
        view.findViewById<View>(R.id.tv_doc_delete).setOnClickListener { deleteSelected() }
        view.findViewById<View>(R.id.tv_doc_cancel).setOnClickListener { exitEditMode() }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * With no folder opened, this falls back to the root and creates it on disk, so listing and
     * folder creation always have a directory to work in. A set currentDir is returned unchecked.
     */
    private fun dir(): String = currentDir ?: rootDir.also { File(it).mkdirs() }

    /** Shows the folder [dir] (a folder under the documents dir) in the list. */
    fun openSubDir(dir: String) {
        // Paths that are not directories are ignored, so currentDir only takes a path that was a
        // directory when it was set.
        if (!File(dir).isDirectory) return
        currentDir = dir
        // exitEditMode both drops the selection and refreshes, so a new folder never starts with
        // items still selected from the old one.
        exitEditMode()
    }

    /** Back: leaves edit mode, else goes up one folder, else sends the app to the background. */
    fun handleBackPressed() {
        val dir = dir()
        when {
            // Mode 2 is the selection mode, the one for which onModeChanged shows the edit bar.
            adapter.mode == 2 -> exitEditMode()
            // Absolute paths are compared so that two spellings of the root count as equal. Below
            // the root, the parent folder is opened; at the root, the last branch runs.
            File(dir).absolutePath != File(rootDir).absolutePath -> openSubDir(File(dir).parent!!)
            else -> activity?.moveTaskToBack(true)
        }
    }

    fun refresh() {
        // refresh is public and also runs from onResume and the folder dialog, and it can run
        // before the view exists. The lateinit views would throw then, so it returns instead.
        if (view == null) return
        val dir = File(dir())
        // At the root the title is the all-documents string; in a folder it is that folder's name.
        titleView.text = if (dir.absolutePath == File(rootDir).absolutePath) getString(R.string.all_doc) else dir.name
        documents.clear()
        documents.addAll(ImageFileHelper.listDocumentsIn(dir, false))
        adapter.notifyDataSetChanged()
        // The empty label shows only when the directory gave no entries.
        emptyView.visibility = if (documents.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun exitEditMode() {
        // Mode 1 is plain browsing. The edit bar is also hidden here directly rather than left to
        // the adapter's mode callback.
        adapter.setMode(1)
        editBar.visibility = View.GONE
        refresh()
    }

    override fun onDocumentClick(path: String) {
        // A leaf document directory opens on the document screen. Anything else is treated as a
        // folder, and openSubDir ignores it if it is not a directory.
        if (ImageFileHelper.isLeafDocumentDir(File(path))) {
            DocumentActivity.launch(requireActivity(), path, getPageName())
        } else {
            openSubDir(path)
        }
    }

    override fun onModeChanged(newMode: Int, oldMode: Int) {
        editBar.visibility = if (newMode == 2) View.VISIBLE else View.GONE
        // Rename needs exactly one item. For example, selecting two documents disables it, and
        // onSelectionChanged keeps the same rule as the selection changes.
        renameView.isEnabled = adapter.getSelectedDocuments().size == 1
    }

    override fun onSelectionChanged(selected: List<DocumentBean>, mode: Int, item: DocumentBean) {
        renameView.isEnabled = selected.size == 1
    }

    private fun renameSelected() {
        // singleOrNull gives null for zero or for several selected items, so the click then does
        // nothing, which matches the disabled button.
        val bean = adapter.getSelectedDocuments().singleOrNull() ?: return
        RenameDialog(requireContext(), bean, getString(R.string.input_doc_name), DialogHelper.RenameListener {
            // Leaving edit mode refreshes the list, so the new name shows once the rename is
            // reported.
            exitEditMode()
        }, getPageName(), EventSource.FILEPAGE_EDIT.value)
    }

    private fun moveSelected() {
        val paths = adapter.getSelectedDocuments().map { it.path }.toTypedArray()
        if (paths.isEmpty()) return
        // The move screen always opens at the root, whatever folder is shown, and gets the
        // selected paths with the move flag set.
        val intent = Intent(requireContext(), XmbDocumentMoveActivity::class.java)
            .putExtra("current_path", rootDir)
            .putExtra("move_path_array", paths)
            .putExtra("is_move_mode", true)
        // The answer arrives in onActivityResult under REQUEST_MOVE.
        startActivityForResult(intent, REQUEST_MOVE)
    }

    private fun deleteSelected() {
        // toList copies the selection when delete is pressed, so the confirm handler deletes
        // exactly those items even if the adapter's selection changes while the dialog is open.
        val selected = adapter.getSelectedDocuments().toList()
        if (selected.isEmpty()) return
        DialogUtils.showConfirmDialog(requireContext(), getString(R.string.delete_confirm), getString(R.string.delete),
            DialogInterface.OnClickListener { dialog, _ ->
                selected.forEach { ImageFileHelper.deletePath(it.path) }
                dialog.dismiss()
                exitEditMode()
            }, getString(R.string.cancel), null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a move that finished with RESULT_OK leaves edit mode and refreshes; a cancelled
        // move keeps the selection.
        if (requestCode == REQUEST_MOVE && resultCode == Activity.RESULT_OK) exitEditMode()
    }

    companion object {
        /**
         * The request code that tells the move screen's result apart in onActivityResult.
         */
        private const val REQUEST_MOVE = 301
    }
}
