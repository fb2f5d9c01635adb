/*
 * Lets the user browse folders under the documents directory and move a set of paths, received
 * through the intent, into the folder currently shown. Intent extras give the starting folder, the
 * paths to move and whether move mode is on. Folder taps, path bar taps, the back icon and the
 * back key all change curPath and call refreshDocumentList, which lists the folder on a background
 * thread and hides the items being moved. The move button copies each item into curPath and then
 * deletes the source, and finishWithResult returns the outcome, the last folder shown and whether
 * a folder was created.
 */
package com.ixvafen.scanner.home.document

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvafen.scanner.R
import com.ixvafen.scanner.home.document.widget.PathTextView
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.scanner.ui.BaseActivity
import app.scanner.ui.CreateFolderDialog
import app.scanner.ui.DocumentAdapter
import app.scanner.ui.DocumentBean
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.ToastUtils

class XmbDocumentMoveActivity : BaseActivity(), DocumentAdapter.DocumentListener,
    PathTextView.OnPathItemClickListener {

    private lateinit var tvMoveDocTitle: TextView
    private lateinit var pathBar: PathTextView
    private lateinit var bottomBar: LinearLayout
    private lateinit var ivBack: ImageView
    private lateinit var tvQuit: TextView
    private lateinit var tvCreateFolder: TextView
    private lateinit var tvMove: TextView

    private lateinit var rvDocumentList: RecyclerView


    // 新建文件夹状态
    private var isCreateFolder = false

    // 当前展示的文件路径
    private var curPath: String? = null
    /**
     * Absolute paths chosen for moving, or null when the extra is absent; they are both hidden
     * from the list and used as move sources.
     */
    private var movePathArray: Array<String>? = null

    //点击项目，是否选择文件
    private var isMoveMode = false
    /**
     * Created in initRecyclerView during onCreate; later `!!` uses rely on that having run.
     */
    private var adapter: DocumentAdapter? = null
    /**
     * Backing list shared with the adapter; refreshDocumentList replaces its contents on the main
     * thread and then notifies the adapter.
     */
    private val documentBeanList = mutableListOf<DocumentBean>()

    override fun getEventName() = EventCategory.MOVE_FILE_EVENT.value


    override fun getPageName() = EventSource.MOVE_FILE.value

    /**
     * 加载意图传递数据
     */
    private fun loadIntentData() {
        val intent = intent
        curPath = intent.getStringExtra("current_path")
        movePathArray = intent.getStringArrayExtra("move_path_array")
        isMoveMode = intent.getBooleanExtra("is_move_mode", false)
        // pathBar and bottomBar are lateinit and assigned only here, so every later access to
        // pathBar is guarded by isMoveMode.
        if (isMoveMode) {
            initPathBar() //初始化路径
            initBottomBar() //初始化底栏
        }

        // Needs tvMoveDocTitle, which onCreate assigns before calling this method.
        if (!TextUtils.isEmpty(curPath) && File(curPath).isDirectory) {
            //设置当前标题
            tvMoveDocTitle.text = File(curPath).name
        }
        // A non-empty move list overrides the folder name as the title; for example, three paths
        // give move_doc_to formatted with 3.
        if (movePathArray != null && movePathArray!!.isNotEmpty()) {
            //设置中间标题
            tvMoveDocTitle.text = getString(R.string.move_doc_to, movePathArray!!.size)
        }
    }

    /**
     * bottom bar view setting
     */
    private fun initBottomBar() {
        bottomBar = findViewById(R.id.bottom_bar)
        bottomBar.visibility = View.VISIBLE

        tvQuit = findViewById(R.id.tv_quit)
        tvQuit.setOnClickListener {
            EventTracker.track(getEventName(), getPageName(), EventSource.FILEPAGE_EDIT.value,
                "click", "exit")
            finishWithResult(false)
        }

        tvCreateFolder = findViewById(R.id.tv_create_folder)
        tvCreateFolder.setOnClickListener {
            showCreateFolderDialog()
        }

        tvMove = findViewById(R.id.tv_move)
        tvMove.setOnClickListener { moveDocuments() }
    }

    /**
     * 初始化路径文本
     */
    private fun initPathBar() {
        pathBar = findViewById(R.id.path_bar)
        pathBar.visibility = View.VISIBLE
        val docsPath = getString(R.string.all_doc)
        // Root entry of the path bar; later addPath and removeLastPath calls push and pop entries
        // on top of it.
        pathBar.addPath(docsPath, ImageFileHelper.documentsDir)
        pathBar.setOnPathItemClickListener(this)
    }

    /**
     * 初始化文档列表
     */
    private fun initRecyclerView() {
        rvDocumentList = findViewById(R.id.rv_document_list)
        rvDocumentList.layoutManager = LinearLayoutManager(this)
        adapter = DocumentAdapter(documentBeanList)
        adapter!!.setListener(this)
        rvDocumentList.adapter = adapter
        // The first listing uses the folder taken from the current_path extra.
        refreshDocumentList(File(curPath))
    }

    // A long press would start selecting; this screen only picks a folder, so it stays in mode 1.
    override fun onModeChanged(newMode: Int, oldMode: Int) = adapter!!.setMode(1)

    override fun onSelectionChanged(selected: List<DocumentBean>, mode: Int, item: DocumentBean) {}

    /**
     * Anything that is not an existing directory is ignored, so tapping a document does nothing
     * here.
     */
    override fun onDocumentClick(itemPath: String) {
        //路径是否存在
        val file = File(itemPath)
        if (!file.exists() || !file.isDirectory) {
            return
        }

        if (isMoveMode) {
            //触发添加路径点击
            val fileName = file.name
            // The path bar entry is pushed before the folder opens, so it keeps one entry per
            // level below the root.
            pathBar.addPath(fileName, itemPath)
        }
        openPath(itemPath)
    }

    /**
     * Opens the folder of a tapped path bar entry; the tap is tracked as a back click.
     */
    override fun onPathSelected(itemPath: String) {
        EventTracker.track(getEventName(), getPageName(), EventSource.FILEPAGE_EDIT.value,
            "click", "back")
        openPath(itemPath)
    }


    /**
     * 显示新建文件夹对话框
     */
    fun showCreateFolderDialog() {
        EventTracker.track(getEventName(), getPageName(), EventSource.FILEPAGE_EDIT.value,
            "click", "new_folder")
        // The dialog is shown only when a current folder is known, because the new folder is
        // created inside curPath.
        if (curPath != null) {
            CreateFolderDialog(this, curPath!!, object : CreateFolderDialog.OnCreateListener {
                override fun onFolderCreated(folder: File?) {
                    if (folder != null) {
                        //添加文件夹，刷新数据
                        documentBeanList.clear()
                        // The list is refilled at once without a notify call; the refresh that
                        // follows lists the folder again, filters out the moved items and notifies
                        // the adapter.
                        documentBeanList.addAll(ImageFileHelper.listDocumentsIn(File(curPath), true))
                        folder.let { refreshDocumentList(File(curPath)) }
                        // Reported to the caller as is_created_folder so it can refresh its own
                        // listing.
                        isCreateFolder = true
                    }
                }
            }, getPageName(), EventSource.FILEPAGE_EDIT.value)
        }
    }

    fun navigateUp() {
        // At the documents root, going up closes the screen with a failed move instead of leaving
        // the root.
        if (curPath == ImageFileHelper.documentsDir) {
            finishWithResult(false)
            return
        }

        // Pops one path bar entry to match the one-level climb below.
        if (isMoveMode) pathBar.removeLastPath()

        // Assumes curPath has a parent; curPath is set here and set again when the refresh
        // completes.
        val upDir = File(curPath!!).parentFile!!
        curPath = upDir.toString()
        refreshDocumentList(upDir)
    }

    fun refreshDocumentList(dir: File?) {
        // lifecycleScope ties the listing to the activity's lifecycle, and IO keeps disk access
        // off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val files = ImageFileHelper.listDocumentsIn(dir!!, true).toMutableList()

            //根据选择移动的文件，过滤掉部分目录
            if (movePathArray != null) {
                val beanIterator = files.iterator()
                while (beanIterator.hasNext()) {
                    val bean = beanIterator.next()
                    for (i in movePathArray!!.indices) {
                        if (movePathArray!![i] == bean.path) {
                            beanIterator.remove()
                            break
                        }
                    }
                }
            }
            // The swap and the notify run on the main thread, because the adapter reads
            // documentBeanList there.
            withContext(Dispatchers.Main) {
                documentBeanList.clear()
                documentBeanList.addAll(files)
                adapter!!.notifyDataSetChanged()
                curPath = dir.toString()
            }
        }
    }

    private fun moveDocuments() {
        EventTracker.track(getEventName(), getPageName(), EventSource.FILEPAGE_EDIT.value,
            "click", "move")
        // Runs in a new scope that is not tied to the activity. Items are handled in order; the
        // first failure shows a toast and stops, items already moved stay moved, and the screen
        // stays open.
        CoroutineScope(Dispatchers.IO).launch {
            var success = true
            if (movePathArray != null && curPath != null) {
                for (oldPath in movePathArray!!) {
                    val file = File(oldPath)
                    //同目录下，不允许移动
                    val parent = file.parent
                    // An item whose parent is already the destination counts as a failure and
                    // aborts the whole move.
                    if (parent == curPath) {
                        success = false
                        withContext(Dispatchers.Main) { ToastUtils.show(this@XmbDocumentMoveActivity, getString(R.string.file_already_hear)) }
                        return@launch
                    }
                    //检查同名文件
                    val listFiles = File(curPath).listFiles()
                    for (file1 in listFiles) {
                        if (TextUtils.equals(file.name, file1.name)) {
                            success = false
                            withContext(Dispatchers.Main) { ToastUtils.show(this@XmbDocumentMoveActivity, "当前路径存在同名文件") }
                            return@launch
                        }
                    }

                    //移动文件
                    if (!ImageFileHelper.copyFileOrDirectory(file, File(curPath!!))) {
                        success = false
                        EventTracker.logEvent(getEventName(), getPageName(),
                            EventSource.FILEPAGE_EDIT.value, "show",
                            "move_res", "move_failure")
                        withContext(Dispatchers.Main) { ToastUtils.show(this@XmbDocumentMoveActivity, file.name + getString(R.string.move_failed)) }
                        return@launch
                    }

                    //删除移动前的文件
                    ImageFileHelper.deletePath(oldPath)

                }
            }
            // If movePathArray or curPath is null, the loop is skipped, success stays true and the
            // screen closes as a success.
            withContext(Dispatchers.Main) {
                if (success) {
                    EventTracker.logEvent(
                        getEventName(),
                        getPageName(),
                        EventSource.FILEPAGE_EDIT.value,
                        "show",
                        "move_res",
                        "move_success")
                    ToastUtils.show(this@XmbDocumentMoveActivity, getString(R.string.move_success))
                    finishWithResult(true)
                }
            }

        }
    }

    /**
     * Paths that are missing or not directories are ignored, and curPath stays unchanged.
     */
    fun openPath(path: String?) {
        val file = File(path)
        if (file.exists() && file.isDirectory) {
            //记录当前路径
            curPath = path

            // 重新刷新文件列表
            refreshDocumentList(file)
        }
    }

    /**
     * The result code is always RESULT_OK; the caller learns the outcome from is_move_success.
     */
    fun finishWithResult(success: Boolean) {
        //携带路径返回
        val intent = Intent()
        intent.putExtra("is_move_success", success) //移动成功
        // Returns the last folder shown, so the caller can open the destination after a move.
        intent.putExtra("current_path", curPath) //返回当前路径
        intent.putExtra("is_created_folder", isCreateFolder) //新建目录，刷新
        setResult(RESULT_OK, intent)
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_move)
        ivBack = findViewById(R.id.iv_back)
        ivBack.setOnClickListener {
            EventTracker.track(getEventName(), getPageName(), EventSource.FILEPAGE_EDIT.value,
                "click", "back")
            navigateUp()
        }
        tvMoveDocTitle = findViewById(R.id.tv_move_document_title)
        val flipper = findViewById<ViewFlipper>(R.id.view_flipper)
        val ivSearch = findViewById<ImageView>(R.id.iv_search)
        val ivActionMore = findViewById<ImageView>(R.id.iv_action_more)
        // Must run before initRecyclerView, because the first listing uses the curPath read from
        // the intent.
        loadIntentData()
        initRecyclerView()
    }

    /**
     * The back key is consumed. Like navigateUp, it closes the screen at the documents root and
     * otherwise goes up one level; other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)
        EventTracker.track(getEventName(), getPageName(), EventSource.FILEPAGE_EDIT.value,
            "click", "back")
        if (curPath == ImageFileHelper.documentsDir) {
            finishWithResult(false)
            return true
        }
        if (isMoveMode) pathBar.removeLastPath()
        // Same climb as navigateUp: it assumes the current folder has a parent below the documents
        // root.
        val upDir = File(curPath!!).parentFile!!
        curPath = upDir.toString()
        refreshDocumentList(upDir)
        return true
    }

}
