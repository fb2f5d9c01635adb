package app.scanner.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvafen.scanner.docconvert.DocumentViewerActivity
import com.ixvafen.scanner.docconvert.view.NestedScrollableHost

/**
 * One tab of the conversion records: its rows (finished: type 0, unfinished: type 1) in a list. A tap
 * opens the file, a long press or "select" leads to the action screen with the tab's rows.
 */
abstract class BaseRecordFragment : Fragment(), ConvertRecordAdapter.ConvertRecordListener {
    private var documents = ArrayList<DocumentBean>()
    private var adapter: ConvertRecordAdapter? = null

    abstract fun loadDocuments(): ArrayList<DocumentBean>

    abstract fun getDocumentType(): Int

    /** Opens the action screen for the tab's rows, none chosen yet. */
    open fun convertSelected() {}

    open fun onItemLongClick(sceneType: Int, position: Int) {}

    fun getSelectedDocuments(): ArrayList<DocumentBean> = documents

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        adapter = ConvertRecordAdapter(inflater.context, documents, getDocumentType() == 1).also {
            it.setResultState(getDocumentType())
            it.setListener(this)
        }
        list.adapter = adapter
        // The list scrolls inside the records pager.
        return NestedScrollableHost(inflater.context, null).apply { addView(list) }
    }

    fun updateDocuments(list: ArrayList<DocumentBean>) {
        documents = list
        adapter?.replaceDocuments(list, getDocumentType() == 1)
    }

    fun toggleSelectAll() = convertSelected()

    override fun onSelectAction(action: Int, position: Int) {
        if (action == 2) onItemLongClick(getDocumentType(), position)
    }

    override fun onSelectionChanged(items: MutableList<DocumentBean>, selectMode: Int, selectItem: Int) {}

    /** A supported document opens in the viewer, any other file in another app. */
    override fun onDocumentClick(documentItem: DocumentBean, resultState: Int) {
        val context = context ?: return
        if (DocumentViewerActivity.isSupportedFile(documentItem.path)) {
            DocumentViewerActivity.openDocument(context, documentItem.path)
        } else {
            FileOpenUtils.open(documentItem.path, context)
        }
    }
}

/** The document lists' name for the records tab base. */
typealias BaseDocumentListFragment = BaseRecordFragment
