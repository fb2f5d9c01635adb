/*
 * Lets the user pick one or more files of a chosen type from storage and returns the choice as the
 * activity result. The companion builds the launch intent, and onCreate reads it back into fields.
 * After storage permission is granted (API 23 and up), FilePresenter is asked to list the root
 * directory and to scan two app download folders, and results come back through the FileListView
 * callbacks. currentFiles holds the listing that the search box filters and restores, currentDir
 * tracks what is shown so Back can return to the root, and qqFiles and weChatFiles hold the scan
 * results behind the two shortcut rows.
 */
package com.ixvafen.scanner.docconvert

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvafen.scanner.model.FileBean
import java.io.File
import app.scanner.ui.BaseActivity
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.FileAdapter
import app.scanner.ui.FileListView
import app.scanner.ui.FilePresenter
import app.scanner.ui.OverlayPermissionChecker
import app.scanner.ui.StorageUtils
import app.scanner.ui.ToastUtils

/**
 * Acts as the FilePresenter's view and as the permission checker's callback, and handles every
 * click itself through onClick.
 */
class SelectFileActivity : BaseActivity(), OverlayPermissionChecker.Callback, View.OnClickListener, FileListView{

    companion object { //kotlin伴生对象，相当于java中的static属性和方法使用
        /**
         * LIMIT_SIZE is only written when revSize is nonzero, so onCreate's default of 0 (no size
         * limit) applies otherwise.
         */
        private fun createIntent(context: Context, root: String?, fileType: String, canFilter: Boolean, revNum: Int, revSize: Long, convertType: String): Intent {
            val intent = Intent(context, SelectFileActivity::class.java)
            intent.putExtra("root_path", root)
            intent.putExtra("select_file_type", fileType)
            intent.putExtra("filter_file", canFilter)
            intent.putExtra("MAX_SELECTED_NUM", revNum)
            intent.putExtra("KEY_CONVERT_TYPE", convertType)
            if (revSize != 0L) {
                intent.putExtra("LIMIT_SIZE", revSize)
            }
            return intent
        }

        /**
         * The context must be an Activity, because the cast below throws for any other Context;
         * the result comes back under requestCode.
         */
        fun start(context: Context, root: String?, selectFileType: String, requestCode: Int, canFilter: Boolean = true, revNum: Int = 1, revSize:Long = 0L, convertType:String) {
            val intent = createIntent(context, root, selectFileType, canFilter, revNum, revSize, convertType)
            (context as Activity).startActivityForResult(intent, requestCode)
        }

        /**
         * Unlike start, this has no defaults for canFilter, revNum or revSize.
         */
        fun startFromFragment(fragment: Fragment, root: String?, selectFileType: String, requestCode: Int, canFilter: Boolean,
                              revNum: Int, revSize:Long, convertType: String) {
            val context = fragment.context
            // A fragment that is not attached has no context, so the launch is skipped without any
            // error.
            if (context != null) {
                val intent = createIntent(context, root, selectFileType, canFilter, revNum, revSize, convertType)
                fragment.startActivityForResult(intent, requestCode)
            }
        }
    }

    /**
     * Set by requestRootFolders and cleared after the first fallback scan, so each scan falls back
     * to its second folder at most once.
     */
    private var qqPending = false //是否处于扫面状态
    private var weChatPending = false //微信files是否处在加载时
    /**
     * Byte limit for a single tapped file; 0 or below means no limit.
     */
    private var limitSize = 0L
    private lateinit var backButton: ImageView
    private lateinit var titleView: TextView
    private lateinit var weChatLayout: LinearLayout
    private lateinit var weChatCountView: TextView
    private lateinit var qqLayout: LinearLayout
    private lateinit var qqCountView: TextView
    private lateinit var searchEditText: EditText
    private lateinit var searchClear: ImageView
    private lateinit var searchEditIcon: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: ProgressBar
    private lateinit var emptyViewGroup: Group
    private lateinit var fileAdapter: FileAdapter
    private lateinit var presenter: FilePresenter

    private var rootPath: String? = null
    /**
     * Written by onFilesLoaded and showRootFolder and read by navigateUp to decide whether Back
     * stays on this screen.
     */
    private var currentDir: String? = null
    private var filterFile: Boolean = true  //选择文件时是否过滤其他不可用文件
    private var selectFileType: String = ""
    private var maxSelectedNum: Int = 1
    private var searchActive = false
    /**
     * Copy of the list last shown. Search filters from it and restores it when the keyword is
     * cleared.
     */
    private var currentFiles: MutableList<FileBean> = mutableListOf()
    private var qqFiles: MutableList<FileBean> = mutableListOf() //手机上QQ文件列表
    private var weChatFiles: MutableList<FileBean> = mutableListOf() //手机上微信文件列表
    private var convertType: String = ""



    /**
     * Intent extras override the field defaults, so a missing extra keeps that default (for
     * example maxSelectedNum stays 1).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_file)
        rootPath = intent.getStringExtra("root_path")
        selectFileType = intent.getStringExtra("select_file_type") ?: ""
        filterFile = intent.getBooleanExtra("filter_file", filterFile)
        maxSelectedNum = intent.getIntExtra("MAX_SELECTED_NUM", maxSelectedNum)
        limitSize = intent.getLongExtra("LIMIT_SIZE", limitSize)
        convertType = intent.getStringExtra("KEY_CONVERT_TYPE") ?: ""

        backButton = findViewById(R.id.back)
        titleView = findViewById(R.id.title)
        weChatLayout = findViewById(R.id.select_file_wechat)
        weChatCountView = findViewById(R.id.select_file_wechat_count)
        qqLayout = findViewById(R.id.select_file_qq)
        qqCountView = findViewById(R.id.select_file_qq_count)
        recyclerView = findViewById(R.id.recyclerview)
        loadingView = findViewById(R.id.loading)
        emptyViewGroup = findViewById(R.id.empty_view_group)
        searchEditText = findViewById(R.id.select_file_search_edit)
        searchClear = findViewById(R.id.select_file_search_clear)
        searchEditIcon = findViewById(R.id.select_file_search_icon)

        setupSearch()
        backButton.setOnClickListener(this)
        searchClear.setOnClickListener(this)
        qqLayout.setOnClickListener(this)
        weChatLayout.setOnClickListener(this)

        titleView.text = getString(R.string.select_file_title)

        // Any maximum other than 1 shows the confirm button. For example, 0 shows the button but
        // not the counter below, which needs a value above 1.
        findViewById<TextView>(R.id.multiSelectConfirm).visibility = if (maxSelectedNum != 1) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.multiSelectConfirm).setOnClickListener(this)

        // With maxSelectedNum 3 the counter starts formatted with 0 and 3 and is refreshed by
        // showSelectedLimit on every selection change.
        if (maxSelectedNum > 1) {
            findViewById<TextView>(R.id.toolbar_btn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.toolbar_btn).setTextColor(ContextCompat.getColor(this, R.color.color_24262C))
            findViewById<TextView>(R.id.toolbar_btn).text = resources.getString(R.string.file_selected_limit, 0, maxSelectedNum)
        }

        // The adapter gets the same count and size limits that the tap handler below applies.
        fileAdapter = FileAdapter(maxSelectedNum, limitSize)
        fileAdapter.setOnItemClickListener(object : FileAdapter.OnItemClickListener {
            override fun onItemClick(fileBean: FileBean, position: Int) {
                trackEvent("file")
                // Tapping a directory opens it in place. Tapping a file within the size limit (the
                // check box's limit) returns it at once as "select_file" and closes the screen.
                if (fileBean.isDir) {
                    loadDirectory(fileBean.filePath)
                } else if (limitSize <= 0 || fileBean.fileSize <= limitSize) {
                    val intent = Intent()
                    intent.putExtra("select_file", fileBean)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
        // Only the selection count is shown; the chosen files are read from the adapter when
        // confirm is pressed.
        fileAdapter.setOnSelectionChangedListener { _, _ ->
            trackEvent("file")
            showSelectedLimit(fileAdapter.getSelectedFiles().size)
        }

        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = fileAdapter

        presenter = FilePresenter()
        presenter.attachView(this)

        // On API 23 and up, loading waits for onPermissionsGranted; a refusal closes the screen in
        // onPermissionsDenied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions()
        } else {
            loadDirectory(rootPath)
            requestRootFolders()
        }
    }

    /**
     * Called from the selection listener with the adapter's current selected count.
     */
    private fun showSelectedLimit(count: Int) {
        findViewById<TextView>(R.id.toolbar_btn).text = resources.getString(R.string.file_selected_limit, count, maxSelectedNum)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Back first tries to return to the root listing and only closes the activity when already
     * there.
     */
    override fun onBackPressed() {
        trackEvent("back")
        if (!navigateUp()) {
            super.onBackPressed()
        }
    }

    /**
     * The when branches compare the clicked view by equality, so the confirm button is matched by
     * looking it up again.
     */
    override fun onClick(view: View?) {
        when (view) {
            backButton -> onBackPressed()
            qqLayout -> {
                showRootFolder("${StorageUtils.getExternalDir()}/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv", qqFiles)
                trackEvent("QQ")
            }
            weChatLayout -> {
                showRootFolder("${StorageUtils.getExternalDir()}/Android/data/com.tencent.mm/MicroMsg/Download", weChatFiles)
                trackEvent("wechat")
            }
            searchClear -> searchEditText.text.clear()
            // A non-empty selection is returned as a parcelable list under "select_file_list".
            // With none selected, a toast is shown and the screen stays open. "sure" is tracked in
            // both cases.
            findViewById<TextView>(R.id.multiSelectConfirm) -> {
                if (fileAdapter.getSelectedFiles().size > 0) {
                    val intent = Intent()
                    intent.putParcelableArrayListExtra("select_file_list", fileAdapter.getSelectedFiles())
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    ToastUtils.show(this,getString(R.string.select_none_tip))
                }
                trackEvent("sure")
            }
        }
    }


    /**
     * Asks for both storage permissions under request code 102, with a rationale title and
     * message.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkPermissions() {
        OverlayPermissionChecker.requestPermissions(this, getString(R.string.sdcard_permission_request),
            getString(R.string.sdcard_permission_title), 102,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Forwards the result to the checker, which decides between the granted and denied callbacks
     * below.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        OverlayPermissionChecker.handlePermissionResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        trackEvent(action = "show")
    }

    /**
     * Starts the same two loads that onCreate runs directly below API 23.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        loadDirectory(rootPath)
        requestRootFolders()
    }

    /**
     * Without storage access, nothing can be listed, so the screen closes without setting a
     * result.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        finish()
    }

    /**
     * 加载指定路径下过滤类型后的文件
     */
    private fun loadDirectory(path: String?){
        presenter.loadDirectory(path, selectFileType, filterFile)
    }

    /**
     * Hides the list while loading. hideLoading does not show it again; onFilesLoaded or
     * showFileList does.
     */
    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    /**
     * An empty listing only shows the empty view. A non-empty one replaces the adapter items and
     * the currentFiles copy.
     */
    override fun onFilesLoaded(dirFile: File, fileList: MutableList<FileBean>) {
        currentDir = dirFile.absolutePath
        if (fileList.isEmpty()){
            showEmptyView()
        } else {
            showFileList()
            recyclerView.visibility = View.VISIBLE
            // The title is the default one at rootPath and the folder name anywhere else.
            titleView.text = if (TextUtils.equals(rootPath, currentDir) ) getString(R.string.select_file_title) else dirFile.name
            fileAdapter.setItems(fileList)
            fileAdapter.notifyDataSetChanged()
            currentFiles.clear()
            fileList.forEach { currentFiles.add(it) }
        }

    }
    override fun isSelectionEnabled(): Boolean {
        return false
    }
    /**
     * 展示隐藏的显示空白页
     */
    private fun showEmptyView() {
        emptyViewGroup.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    private fun showFileList() {
        emptyViewGroup.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * The search field gains focus and shows the keyboard only when tapped, and a search or Enter
     * action hides the keyboard again and consumes the event.
     */
    private fun setupSearch() {
        searchEditText.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    searchEditText.setFocusable(true)
                    searchEditText.setFocusableInTouchMode(true)
                    searchEditText.requestFocus()
                    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
                }
        })
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            // The keyword is trimmed, so a field holding only spaces counts as empty and restores
            // the full currentFiles list.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                var keyWord = charSequence.toString().trim()
                if (!TextUtils.isEmpty(keyWord)) {
                    searchClear.visibility = View.VISIBLE
                    searchEditIcon.visibility = View.GONE
                    searchActive = true
                } else {
                    searchClear.visibility = View.INVISIBLE
                    searchEditIcon.visibility = View.VISIBLE
                    fileAdapter.setItems(currentFiles)
                    fileAdapter.notifyDataSetChanged()
                    searchActive = false
                }
                filterByKeyword(currentFiles, keyWord)
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
        searchEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(window.decorView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS) //隐藏输入键盘
                    return true
                }
                return false
            }
        })
    }

    /**
     * Matching is a case-sensitive substring test on fileName. For example, with "Report.pdf" and
     * "notes.doc", "Rep" leaves only the first and "rep" leaves neither. An empty keyword or list
     * leaves the adapter untouched.
     */
    private fun filterByKeyword(list: List<FileBean>, keyword: String) {
        var hasSame = false
        var arr: MutableList<FileBean> = mutableListOf()
        for (i in 0 until list.size) {
            val item = list[i]
            // A keyword found at position 0 counts as a match, because only -1 means not found.
            val index = item.fileName.indexOf(keyword, 0, ignoreCase = false)
            val isDir = item.isDir
            if (!TextUtils.isEmpty(keyword)) {
                if (index != -1) {
                    hasSame = true
                    arr.add(list[i])
                    fileAdapter.setItems(arr)
                    fileAdapter.notifyDataSetChanged()
                }
                // At the last item with no match so far, the adapter gets an empty list, so a
                // failed search shows no rows.
                if (i == list.size - 1 && !hasSame){
                    arr.clear()
                    fileAdapter.setItems(arr)
                    fileAdapter.notifyDataSetChanged()
                    hasSame = false
                }
            }
        }
    }

    /**
     * Both flags are set before scanning, so each callback's first empty result triggers the
     * alternate folder.
     */
    private fun requestRootFolders() {
        qqPending = true
        weChatPending = true
        scanFolder("/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv", getString(R.string.qq))
        scanFolder("/Android/data/com.tencent.mm/MicroMsg/Download", getString(R.string.wechat_english))
    }

    /**
     * The given path is relative to the external storage directory. rootName labels the scan.
     */
    private fun scanFolder(recv: String, rootName: String?) {
        presenter.scanFolder("${StorageUtils.getExternalDir()}$recv", selectFileType, rootName)
    }


    /**
     * An empty first result rescans the alternate QQfile_recv folder. An empty second result shows
     * the row with a count of 0, and a non-empty one stores the files for showRootFolder.
     */
    override fun onQqFilesLoaded(dirFile: File, fileList: MutableList<FileBean>) {
        if (fileList.isEmpty()) {
            // qqPending is only true for the first result after requestRootFolders.
            if (qqPending) {
                // 首次结果为空时改扫另一个目录
                scanFolder("/tencent/QQfile_recv", getString(R.string.qq))
                qqPending = false
            } else {
                qqLayout.visibility = View.VISIBLE
                qqCountView.text = getString(R.string.qq_file, 0)
            }
        } else {
            qqFiles.clear()
            fileList.forEach {
                qqFiles.add(it)
            }
            qqLayout.visibility = View.VISIBLE
            qqCountView.text = getString(R.string.qq_file, fileList.size)
        }
    }

    /**
     * Mirrors onQqFilesLoaded for the weChat row, with its own flag, list and alternate folder.
     */
    override fun onWeChatFilesLoaded(dirFile: File, fileList: MutableList<FileBean>) {
        if (fileList.isEmpty()) {
            if (weChatPending) {
                // 首次结果为空时改扫另一个目录
                scanFolder("/tencent/MicroMsg/Download", getString(R.string.wechat_english))
                weChatPending = false
            } else {
                weChatLayout.visibility = View.VISIBLE
                weChatCountView.text = getString(R.string.wechat_file, 0)
            }
        } else {
            weChatFiles.clear()
            fileList.forEach {
                weChatFiles.add(it)
            }
            weChatLayout.visibility = View.VISIBLE
            weChatCountView.text = getString(R.string.wechat_file, fileList.size)
        }
    }

    /**
     * Shows a stored scan list in place of a directory listing and hides both shortcut rows until
     * the next requestRootFolders.
     */
    private fun showRootFolder(dir: String?, list: MutableList<FileBean>) {
        // Clearing the search first lets the text watcher restore the old currentFiles before the
        // new list replaces it below.
        searchEditText.text.clear()
        qqLayout.visibility = View.GONE
        weChatLayout.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        currentDir = dir
        titleView.text = getString(R.string.select_file_title)
        fileAdapter.setItems(list)
        fileAdapter.notifyDataSetChanged()
        // An empty list shows the empty view and leaves currentFiles unchanged.
        if (list.size <= 0) {
            showEmptyView()
        } else {
            showFileList()
            currentFiles.clear()
            list.forEach { currentFiles.add(it) }
        }
    }

    /**
     * 不在根目录时重新加载根目录并返回true，已在根目录时返回false
     */
    private fun navigateUp(): Boolean {
        // It jumps straight to the root, not the parent. For example, with rootPath "/a" and
        // currentDir "/a/b/c", one Back reloads "/a". Before any listing arrives, currentDir is
        // null, so Back closes the screen.
        if (!TextUtils.equals(rootPath, currentDir) && !TextUtils.isEmpty(currentDir)) {
            showFileList()
            searchEditText.text.clear()
            loadDirectory(rootPath)
            requestRootFolders()
            return true
        }
        return false
    }
    /**
     * Every event carries convertType under "attr", and action defaults to "click".
     */
    private fun trackEvent(item: String? = null, action: String? = "click", map: MutableMap<String, String> = mutableMapOf()) {
        map["attr"] = convertType
        EventTracker.track(EventCategory.FILE_IMPORT_EVENT.value, getPageName(), action = action, label = item, params = map)
    }

    override fun getEventName(): String {
        return EventCategory.FILE_IMPORT_EVENT.value
    }
    override fun getPageName(): String {
        return EventSource.FILE_IMPORT.value
    }

}
