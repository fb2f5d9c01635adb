/*
 * Shows a list of conversion records passed in by intent and lets the user select all or some of
 * them, share them, or delete them, logging analytics for each step. initViews reads the extras
 * and builds the adapter over the same documentList this activity later edits. Adapter callbacks
 * such as onSelectionChanged then update the header count, the select-all label, selectMode and
 * the action buttons. A confirmed delete runs on the IO dispatcher under deleteJob, then switches
 * to Main to remove the items from documentList and call refreshList, which rebuilds the list or
 * closes the screen once it is empty.
 */
package com.ixvafen.scanner.docconvert

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvafen.scanner.R
import app.scanner.ui.BaseActivity
import app.scanner.ui.ConvertRecordAdapter
import app.scanner.ui.DialogUtils
import app.scanner.ui.DocFileOps
import app.scanner.ui.DocumentBean
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.ShareUtils
import app.scanner.ui.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocConvertActionActivity : BaseActivity(), View.OnClickListener, ConvertRecordAdapter.ConvertRecordListener {

    /**
     * From the intent; 0 means "done" status in events, a visible share button and file deletion
     * through ImageFileHelper, while any other value uses DocFileOps.remove and the unfinished tab
     * label.
     */
    private var finishState = 0
    private var documentList: ArrayList<DocumentBean> = ArrayList()
    // 1 = everything is selected, 2 = not everything is selected
    private var selectMode = 2
    /**
     * Index from the intent, handed together with jumpWay to the adapter's selectItem before the
     * list is attached.
     */
    private var position = 0
    /**
     * "selectIcon" starts the header count at 0; any other value starts it at 1.
     */
    private var jumpWay = ""
    /**
     * Only read by getFromPage: null reports "convert", any other value reports "excel".
     */
    private var dirPath: String? = null
    /**
     * Parent of every delete coroutine, so cancelling it in onDestroy also cancels the Main-thread
     * step that edits documentList and the views.
     */
    private val deleteJob = SupervisorJob()
    private lateinit var docConvertAdapter: ConvertRecordAdapter
    private lateinit var convertTitleSelect: TextView
    private lateinit var convertBack: ImageView
    private lateinit var convertTitleDesc: TextView
    private lateinit var convertTabsSelectTitle: TextView
    private lateinit var convertActionRv: RecyclerView
    private lateinit var convertActionShare: TextView
    private lateinit var convertActionDelete: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_convert_action)
        dirPath = intent.getStringExtra("KEY_DIR_PATH")
        initViews()
        trackRecordEvent("show", "", "")
    }

    override fun onDestroy() {
        deleteJob.cancel()
        super.onDestroy()
    }

    private fun initViews() {
        // The list launch puts under "list"; the adapter is built over this same instance, so
        // removing items here changes what refreshList passes back to it.
        documentList = intent.getSerializableExtra("list") as ArrayList<DocumentBean>
        finishState = intent.getIntExtra("finishState", 0)
        position = intent.getIntExtra("position", 0)
        // The non-null assertion throws if the intent lacks "jumpWay"; launch always sets it.
        jumpWay = intent.getStringExtra("jumpWay")!!

        convertTitleSelect = findViewById(R.id.document_convert_title_select)
        val mConvertTitle: ConstraintLayout = findViewById(R.id.document_convert_titlebar)
        convertBack = findViewById(R.id.document_convert_back)
        convertTitleDesc = findViewById(R.id.document_convert_title_desc)
        convertTabsSelectTitle = findViewById(R.id.convert_tabs_select_title)
        convertActionRv = findViewById(R.id.doc_convert_action_list)
        val mActionSelect: LinearLayout = findViewById(R.id.doc_convert_action_bottom_bar)

        convertActionShare = findViewById(R.id.tv_share)
        convertActionDelete = findViewById(R.id.tv_delete)
        convertTitleSelect.setOnClickListener(this)
        convertBack.setOnClickListener(this)
        convertActionShare.setOnClickListener(this)
        convertActionDelete.setOnClickListener(this)
        // The third argument is true only when finishState is 1.
        docConvertAdapter = ConvertRecordAdapter(this, documentList, finishState == 1)
        docConvertAdapter.setListener(this)
        docConvertAdapter.selectItem(position, jumpWay)
        convertActionRv.layoutManager = LinearLayoutManager(this)
        convertActionRv.adapter = docConvertAdapter
        updateTabTitle()
        // Both calls use select_doc_count for either finishState, so only the count differs, e.g.
        // jumpWay "selectIcon" gives the string formatted with 0, anything else with 1.
        if (TextUtils.equals(jumpWay, "selectIcon")) {
            setCountText(finishState, convertTitleDesc, intArrayOf(R.string.select_doc_count, 0, R.string.select_doc_count))
        } else {
            setCountText(finishState, convertTitleDesc, intArrayOf(R.string.select_doc_count, 1, R.string.select_doc_count))
        }
        // Share is shown only for finishState 0 and is GONE otherwise, although
        // updateActionButtons still sets its enabled state.
        convertActionShare.visibility = if (finishState == 0) View.VISIBLE else View.GONE
        updateActionButtons(docConvertAdapter.getDocuments())
    }


    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.document_convert_title_select) {
            convertTabsSelectTitle.visibility = View.VISIBLE
            // selectMode 1 means everything is selected, so this branch deselects all by clearing
            // isChecked on every item and the adapter's selection.
            if (1 == selectMode) {
                for (item in documentList) {
                    item.isChecked = false
                }
                // Both branches pass 2 to the adapter; only the activity's own selectMode tells
                // select-all from deselect-all.
                val selectMode1 = 2
                docConvertAdapter.setSelectMode(selectMode1)
                docConvertAdapter.clearSelection()
                docConvertAdapter.notifyDataSetChanged()
                selectMode = 2
                convertTitleSelect.text = getString(R.string.select_all)
                convertTitleDesc.text = getString(R.string.select_doc_count, 0)
                trackRecordEvent("click", "choice", "deselect_all")
            } else {
                // Unchecked items are gathered first and then checked, so afterwards every item in
                // documentList is checked.
                val copy: MutableList<DocumentBean> = ArrayList()
                for (item in documentList) {
                    if (!item.isChecked) {
                        copy.add(item)
                    }
                }
                for (item in copy) {
                    item.isChecked = true
                }
                val selectMode1 = 2
                docConvertAdapter.setSelectMode(selectMode1)
                docConvertAdapter.rebuildDocuments()
                docConvertAdapter.notifyDataSetChanged()
                selectMode = 1
                convertTitleSelect.text = getString(R.string.cancel_select_all)
                convertTitleDesc.text = getString(R.string.select_doc_count, docConvertAdapter.getDocuments().size)
                trackRecordEvent("click", "choice", "select_all")
            }
            // Runs after either branch so the buttons follow the new selection.
            updateActionButtons(docConvertAdapter.getDocuments())
        } else if (id == R.id.tv_share) {
            // Each path from the adapter's getDocuments is shared, and one MIME type is worked out
            // from all the paths together.
            val paths: MutableList<String> = ArrayList()
            for (item in docConvertAdapter.getDocuments()) {
                paths.add(item.path)
            }
            val list = paths.toTypedArray<String>()
            ShareUtils.shareFiles(this, list, mimeType = ShareUtils.mimeTypeOf(*list))
            trackClickEvent("share")
        } else if (id == R.id.tv_delete) {
            // The first lambda is the confirm action and the trailing lambda is the cancel action.
            DialogUtils.showConfirmDialog(this, getString(R.string.delete_pic_tips),
                {
                    dialog: DialogInterface, _: Int ->
                    CoroutineScope(Dispatchers.IO + deleteJob).launch {
                        for (doc in docConvertAdapter.getDocuments()) {
                            // For finishState 0 each file goes through deletePath, and every
                            // result is tracked as success or failure, with a toast naming the
                            // document on failure.
                            if (finishState == 0) {
                                if (!ImageFileHelper.deletePath(doc.path)) {
                                    EventTracker.trackPopEvent(EventCategory.POPWINDOW_EVENT.value, EventSource.RECORD_EDIT.value, "", "click", "delete_pop", "ok", "failure", getFromPage())
                                    ToastUtils.show(this@DocConvertActionActivity, doc.name + getString(R.string.delete_fail))
                                } else {
                                    EventTracker.trackPopEvent(EventCategory.POPWINDOW_EVENT.value, EventSource.RECORD_EDIT.value, "", "click", "delete_pop", "ok", "success", getFromPage())
                                }
                            } else {
                                // Other states delete through DocFileOps with the document's
                                // folder and track no per-item event.
                                DocFileOps.remove(doc.path, doc.folder)
                            }
                        }
                        // documentList and the views are changed only on Main; every document from
                        // getDocuments is removed from the list whatever deletePath returned.
                        withContext(Dispatchers.Main) {
                            for (doc in docConvertAdapter.getDocuments()) {
                                documentList.remove(doc)
                            }
                            dialog.dismiss()
                            // May finish the activity if nothing is left.
                            refreshList()
                        }
                    }
                }
            ) {
                dialog: DialogInterface, _: Int ->
                EventTracker.trackPopEvent(EventCategory.POPWINDOW_EVENT.value, EventSource.RECORD_EDIT.value, "", "click", "delete_pop", "cancel", "success", getFromPage())
                dialog.dismiss()
            }
            // The "show" pop event is logged right after the dialog is requested, before the user
            // answers.
            EventTracker.trackPopEvent(EventCategory.POPWINDOW_EVENT.value, EventSource.RECORD_EDIT.value, "", "show", "delete_pop", "pop", "", getFromPage())
            trackClickEvent("delete")
        } else if (id == R.id.document_convert_back) {
            // finish does not return early, so the back click is still tracked.
            finish()
            trackClickEvent("back")
        }
    }

    /**
     * labels holds the done string id, a format argument and the other string id; key 0 picks
     * labels[0], anything else picks labels[2], and both format labels[1], e.g. key 1 with
     * (finished, 3, unfinished) gives the unfinished string with 3.
     */
    private fun setCountText(key: Int, titleView: TextView, labels: IntArray) {
        if (key == 0) {
            titleView.text = getString(labels[0], labels[1])
        } else {
            titleView.text = getString(labels[2], labels[1])
        }
    }

    /**
     * action and count are ignored; this only reveals the tab title and marks the state as not all
     * selected.
     */
    override fun onSelectAction(action: Int, count: Int) {
        convertTabsSelectTitle.visibility = View.VISIBLE
        selectMode = 2
    }

    override fun onDocumentClick(position: DocumentBean, index: Int) {
    }

    override fun enableBaseFeature(): Boolean {
        return false
    }

    /**
     * Only type 2 is handled; selecting 5 of 5 documents switches the label to cancel-select-all
     * and selectMode to 1, while 4 of 5 keeps select-all and mode 2.
     */
    override fun onSelectionChanged(selectList: MutableList<DocumentBean>, type: Int, total: Int) {
        if (type != 1) {
            if (type == 2) {
                convertTitleDesc.text = getString(R.string.select_doc_count, selectList.size)
                if (selectList.size == documentList.size) {
                    convertTitleSelect.text = getString(R.string.cancel_select_all)
                    selectMode = 1
                } else {
                    convertTitleSelect.text = getString(R.string.select_all)
                    selectMode = 2
                }
                updateActionButtons(selectList)
            }
        }
    }

    /**
     * An empty list dims and disables both buttons to 0.3 alpha. Otherwise delete is enabled, and
     * share is disabled whenever the adapter's getCheckedDocs is non-empty.
     */
    private fun updateActionButtons(documents: MutableList<DocumentBean>) {
        if (!documents.isEmpty()) {
            if (docConvertAdapter.getCheckedDocs().size > 0) {
                convertActionShare.alpha = 0.3f
                convertActionShare.isEnabled = false
            } else {
                convertActionShare.alpha = 1.0f
                convertActionShare.isEnabled = true
            }
            convertActionDelete.alpha = 1.0f
            convertActionDelete.isEnabled = true
        } else {
            convertActionShare.alpha = 0.3f
            convertActionShare.isEnabled = false
            convertActionDelete.alpha = 0.3f
            convertActionDelete.isEnabled = false
        }
    }

    override fun getEventCategory(): String {
        return EventCategory.RECORD_EDIT_EVENT.value
    }

    override fun getEventPage(): String {
        return EventSource.RECORD_EDIT.value
    }

    override fun getFromPage(): String {
        return if (dirPath == null) "convert" else "excel"
    }

    /**
     * status is "done" only for finishState 0; every other state logs "undone".
     */
    private fun trackRecordEvent(key: String, selectVale: String, selectType: String) {
        val params = HashMap<String, String>()
        params["from"] = getFromPage()
        params["status"] = if (finishState == 0) "done" else "undone"
        EventTracker.trackEvent(
                getEventCategory(),
                getEventPage(),
                key,
                selectVale,
                selectType,
                params,
                EventSource.RECORD.value)
    }


    /**
     * eventName defaults to "click"; all callers here pass only clickValue.
     */
    private fun trackClickEvent(clickValue: String?, eventName: String? = "click") {
        val parameters = HashMap<String, String>()
        parameters["from"] = getFromPage()
        parameters["status"] = if (finishState == 0) "done" else "undone"
        EventTracker.trackClick(getEventCategory(), getEventPage(),
                EventSource.RECORD.value, eventName, clickValue, parameters)
    }


    /**
     * An empty list ends the screen before the adapter is touched. Otherwise the adapter is reset
     * to the remaining items with nothing selected, and the header shows 0.
     */
    private fun refreshList() {
        if (documentList.size == 0) {
            finish()
            return
        }
        docConvertAdapter.clearSelection()
        docConvertAdapter.replaceDocuments(documentList, finishState == 1)
        selectMode = 2
        convertTitleSelect.text = getString(R.string.select_all)
        convertTitleDesc.text = getString(R.string.select_doc_count, 0)
        updateActionButtons(docConvertAdapter.getDocuments())
        updateTabTitle()
    }

    /**
     * Both branches pass the current size, which is 0 in the else case anyway, e.g. 3 records with
     * finishState 0 show the finished label formatted with 3.
     */
    private fun updateTabTitle() {
        if (documentList.size > 0) {
            setCountText(finishState, convertTabsSelectTitle, intArrayOf(R.string.doc_convert_record_finished, documentList.size, R.string.doc_convert_record_unfinished))
        } else {
            setCountText(finishState, convertTabsSelectTitle, intArrayOf(R.string.doc_convert_record_finished, 0, R.string.doc_convert_record_unfinished))
        }
    }

    /**
     * Packs the extras initViews and onCreate read back. FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity Context start the screen, and a null dirPath is read back as null, making the
     * source "convert".
     */
    fun launch(context: Context, finishState: Int, documentList: ArrayList<DocumentBean>, position: Int, jumpWay: String, dirPath: String? = null) {
        val intent = Intent(context, DocConvertActionActivity::class.java)
        intent.putExtra("finishState", finishState)
        intent.putExtra("list", documentList)
        intent.putExtra("position", position)
        intent.putExtra("jumpWay", jumpWay)
        intent.putExtra("KEY_DIR_PATH", dirPath)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
