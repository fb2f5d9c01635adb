/*
 * Provides a search screen over the documents directly under a folder path passed in the launching
 * intent. Each text change in the search field clears the shared result list, fetches the root
 * documents of that path again and passes them with the trimmed key to filterResults.
 * filterResults appends the matches and notifies the DocumentAdapter that was built over the same
 * list. Tapping a result opens DocumentActivity only for a leaf document dir, and clear, cancel,
 * search outcomes and opens are all reported through EventTracker.
 */
package com.ixvafen.scanner.home.document

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scanner.ui.BaseActivity
import app.scanner.ui.DocumentAdapter
import app.scanner.ui.DocumentBean
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.R
import java.io.File

class DocSearchActivity : BaseActivity(), View.OnClickListener, DocumentAdapter.DocumentListener {

    private lateinit var searchEditText: EditText
    private lateinit var searchClear: ImageView
    private lateinit var searchEditIcon: ImageView
    private lateinit var searchCancel: TextView
    private lateinit var searchNoData: TextView
    private lateinit var searchResult: RecyclerView
    /**
     * Every text change clears this list before filterResults adds matches; the adapter was
     * created with it, so it is changed in place rather than replaced.
     */
    private val searchResults = mutableListOf<DocumentBean>()
    private lateinit var adapter: DocumentAdapter
    /**
     * Folder whose root documents are searched on every keystroke.
     */
    private lateinit var currentPath: String
    /**
     * Previous page name, sent with every search and click event from this screen.
     */
    private lateinit var prePager: String

    override fun getPagerEvent(): String = EventCategory.SOURCH_PAGER_EVENT.value

    override fun getPageName(): String = EventSource.SEARCH.value

    override fun onModeChanged(mode: Int, index: Int) {
    }

    override fun onSelectionChanged(
        selectList: List<DocumentBean>,
        position: Int,
        isDocumentDir: DocumentBean
    ) {
    }

    /**
     * The open is logged only when getAttrCodeFromFile returns a code; for a path that is not a
     * leaf document dir, only the file_no_exist toast is shown.
     */
    override fun onDocumentClick(filePath: String) {
        val file = File(filePath)
        if (ImageFileHelper.isLeafDocumentDir(file)) {
            DocumentActivity.launch(this, filePath, getPageName())
            ImageFileHelper.getAttrCodeFromFile(filePath)?.let {
                logEvent(value = "file", fileSource = it)
            }
        } else {
            Toast.makeText(this, getString(R.string.file_no_exist), Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.document_search_toolbar)
        // Both extras are unwrapped with !!, so starting this screen without them throws here;
        // launch supplies both.
        currentPath = intent.getStringExtra("currentPath")!!
        prePager = intent.getStringExtra("prePager")!!
        initViews()
    }

    private fun initViews() {
        searchEditText = findViewById(R.id.document_search_edit)
        searchClear = findViewById(R.id.document_search_clear)
        searchEditIcon = findViewById(R.id.document_search_icon)
        searchCancel = findViewById(R.id.document_search_cancel)
        searchNoData = findViewById(R.id.document_search_no_data)
        searchResult = findViewById(R.id.document_search_result)
        searchClear.setOnClickListener(this)
        searchCancel.setOnClickListener(this)
        // Focus and the soft keyboard are requested 100 ms later through a Handler on this thread,
        // after initViews and onCreate have returned.
        Handler().postDelayed({
            searchEditText.requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
        }, 100)
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing first means results never carry over from an earlier key.
                searchResults.clear()
                val key = s.toString().trim()
                if (!TextUtils.isEmpty(key)) {
                    searchClear.visibility = View.VISIBLE
                    searchEditIcon.visibility = View.GONE
                } else {
                    searchClear.visibility = View.INVISIBLE
                    searchEditIcon.visibility = View.VISIBLE
                    searchNoData.visibility = View.GONE
                    adapter.notifyDataSetChanged()
                }
                // Root documents are fetched again from currentPath on every change rather than
                // cached.
                filterResults(ImageFileHelper.listRootDocuments(File(currentPath)), key)
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // Search or Enter only hides the keyboard, since filtering already runs while typing;
        // returning true consumes the action.
        searchEditText.setOnEditorActionListener { _, actionId, event ->
            when {
                actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER -> {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                        window.decorView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                    )
                    true
                }
                else -> false
            }
        }
        searchResult.setHasFixedSize(true)
        searchResult.layoutManager = LinearLayoutManager(this)
        // The adapter is built over searchResults, which filterResults later fills.
        adapter = DocumentAdapter(searchResults)
        adapter.setListener(this)
        searchResult.adapter = adapter
    }

    companion object {
    /**
     * Both extras must be set, because onCreate reads them with !!.
     */
    fun launch(context: Context, currentPath: String, prePager: String) {
        val intent = Intent(context, DocSearchActivity::class.java)
        intent.putExtra("currentPath", currentPath)
        intent.putExtra("prePager", prePager)
        context.startActivity(intent)
    }
    }

    /**
     * Adds searchable documents whose name contains [key] to the results and shows the
     * empty view when the last document is reached without a match.
     */
    private fun filterResults(rootDocuments: List<DocumentBean>, key: String) {
        // Example: documents named Invoice and Notes with key Note. Index 0 misses; index 1
        // matches, is added, and hasResults becomes true, so the last-index check shows nothing
        // and search_res is logged. With key zz, nothing matches: at index 1 search_res_0 is
        // logged and the empty view is shown. An empty document list runs no loop, so no event is
        // logged and the empty view stays as it was.
        val size = rootDocuments.size
        var hasResults = false
        for (index in 0 until size) {
            val name = rootDocuments[index].name
            val searchable = rootDocuments[index].isSearchable
            // With an empty key the entry is skipped, and so is the end-of-list check below. A
            // document that is not searchable is never added.
            if (!TextUtils.isEmpty(key)) {
                // The match is case-sensitive because ignoreCase is false, and a searchable entry
                // with a null name is added for any non-empty key.
                if (searchable && (name == null || name.indexOf(key, 0, false) != -1)) {
                    searchNoData.visibility = View.GONE
                    searchResults.add(rootDocuments[index])
                    // The adapter is notified once per match, not once after the loop.
                    adapter.notifyDataSetChanged()
                    hasResults = true
                }
                // The no-result check lives inside the loop, so it only runs when the list has at
                // least one document.
                if (index == rootDocuments.size - 1) {
                    if (!hasResults) {
                        EventTracker.logSearchEvent(
                            getPagerEvent(),
                            getPageName(),
                            prePager,
                            "show",
                            "search_res_0",
                            key
                        )
                        searchNoData.visibility = View.VISIBLE
                        searchResults.clear()
                        adapter.notifyDataSetChanged()
                        hasResults = false
                    }
                }
            }
        }
        // search_res is logged once per call, and only when at least one document matched.
        if (searchResults.size > 0) {
            EventTracker.logSearchEvent(
                getPagerEvent(),
                getPageName(),
                prePager,
                "show",
                "search_res",
                key
            )
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.document_search_clear -> {
                EventTracker.logPageEvent(
                    getPagerEvent(),
                    getPageName(),
                    prePager,
                    "click",
                    "clear"
                )
                // Clearing the text fires onTextChanged with an empty key, which restores the
                // search icon and empties the results.
                searchEditText.text.clear()
            }

            // Cancel logs the click, hides the keyboard and then closes the screen.
            R.id.document_search_cancel -> {
                EventTracker.logPageEvent(
                    getPagerEvent(),
                    getPageName(),
                    prePager,
                    "click",
                    "cancel"
                )
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)?.hideSoftInputFromWindow(
                    this.window.decorView.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                finish()
            }
        }
    }

    /**
     * Sends one event whose params map holds only file_source; method defaults to click when not
     * given.
     */
    fun logEvent(
        value: String?,
        method: String? = "click",
        fileSource: String?
    ) {
        EventTracker.logEventWithParams(
            getPagerEvent(),
            getPageName(),
            method,
            value,
            mapOf(
                Pair("file_source", fileSource)
            )
        )
    }
}
