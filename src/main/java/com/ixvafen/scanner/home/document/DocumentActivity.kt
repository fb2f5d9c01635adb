/*
 * Shows the .jpg and .png files of one folder as a three-column grid and reloads them from disk on
 * every resume, so changes made by screens opened from here appear on return. Each ImageBean's
 * selection flag and the editMode flag decide both the grid's check marks and which paths
 * targetPaths hands to an action. setEditMode swaps bottomBeans between the set from
 * setupBottomBar and the one from createEditBottomBeans, and renderBottomBar rebuilds the bar from
 * it. Actions pass paths to services looked up through ARouter. A delete removes files and
 * reloads, which closes the screen once no page is left.
 */
package com.ixvafen.scanner.home.document

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scanner.ui.BaseActivity
import app.scanner.ui.BottomBean
import app.scanner.ui.BottomTabItemView
import app.scanner.ui.DialogUtils
import app.scanner.ui.EventCategory
import app.scanner.ui.EventTracker
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.ImageLoader
import app.scanner.ui.SaveAlbumDialog
import app.scanner.ui.ShareDialog
import app.scanner.ui.ShareItem
import app.scanner.ui.ToastUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import com.ixvafen.scanner.model.ImageBean
import com.ixvafen.scanner.router.interfaces.IImageProcessingService
import com.ixvafen.scanner.router.interfaces.IJointService
import com.ixvafen.scanner.router.interfaces.IPdfService
import com.ixvafen.scanner.ui.VipTabItemView
import java.io.File

/**
 * The document page: the page images of one document folder in a grid. A tap previews a page; a
 * long press or "select" enters edit mode, where the bottom bar acts on the selected pages
 * (outside edit mode it acts on all of them).
 */
open class DocumentActivity : BaseActivity(), VipTabItemView.VipItemClickListener {
    lateinit var bottomBar: LinearLayout
    /**
     * The items renderBottomBar draws; setupBottomBar and setEditMode replace this list before
     * each render.
     */
    var bottomBeans: List<BottomBean> = emptyList()
    /**
     * Set once in onCreate from the KEY_DIR_PATH extra; the title, every file listing and every
     * action use it.
     */
    protected lateinit var dirPath: String
    /**
     * The calling page's name, sent as the source in each click event.
     */
    private var prePage = ""
    private val images = ArrayList<ImageBean>()
    private var editMode = false
    private lateinit var titleView: TextView
    private lateinit var selectView: TextView
    /**
     * The adapter reads images and editMode directly, so every change to either needs a notify
     * call.
     */
    private val adapter = PageAdapter()

    /**
     * Each service is resolved through ARouter on first use only; the cast expects the route to
     * yield that interface.
     */
    private val pdfService by lazy { ARouter.getInstance().build("/pdf/PdfService").navigation() as IPdfService }
    private val imageService by lazy {
        ARouter.getInstance().build("/image_processing/ImageProcessingService").navigation() as IImageProcessingService
    }
    private val jointService by lazy { ARouter.getInstance().build("/joint/JointService").navigation() as IJointService }

    override fun getPageName(): String = "document_page"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document)
        // A missing extra becomes an empty string rather than null.
        dirPath = intent.getStringExtra(KEY_DIR_PATH) ?: ""
        prePage = intent.getStringExtra(KEY_PRE_PAGE) ?: ""
        bottomBar = findViewById(R.id.bottom_bar)
        titleView = findViewById(R.id.tv_title)
        titleView.text = File(dirPath).name
        selectView = findViewById(R.id.tv_select)
        // The same view turns edit mode on and off; setEditMode swaps its text between select and
        // cancel.
        selectView.setOnClickListener { setEditMode(!editMode) }
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        val list = findViewById<RecyclerView>(R.id.rv_pages)
        list.layoutManager = GridLayoutManager(this, 3)
        list.adapter = adapter
        // The bar is built before any page is loaded; outside edit mode its actions need no
        // selection.
        setupBottomBar()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume, not only in onCreate, so pages edited, added or deleted
        // elsewhere show up here; this may finish the activity when the folder is now empty.
        loadImages()
    }

    /** Reads the folder's page images (not the origin/ copies) in name order, the order they were taken. */
    private fun loadImages() {
        // Directories and other extensions, such as the .txt files, are filtered out; endsWith is
        // case-sensitive, so a file ending in ".JPG" is not listed.
        val files = File(dirPath).listFiles { f -> f.isFile && (f.name.endsWith(".jpg") || f.name.endsWith(".png")) }
        // A missing folder (null listing) or one with no pages ends the screen, since there is
        // nothing to show.
        if (files.isNullOrEmpty()) {
            finish()
            return
        }
        // Cleared only after a non-empty listing; createImageBean makes fresh beans, so any
        // selection flags are lost on reload.
        images.clear()
        // The name sort is lexicographic, so "page10.jpg" comes before "page2.jpg".
        files.sortedBy { it.name }.forEach { images.add(createImageBean(it.absolutePath)) }
        adapter.notifyDataSetChanged()
    }

    /** The bar outside edit mode: share, PDF and collage of all pages. */
    open fun setupBottomBar() {
        // Types 6, ID_PDF and ID_JOINT each have a branch in onItemSelected; outside edit mode
        // they act on every page.
        bottomBeans = listOf(
            BottomBean(6, R.drawable.ic_share, getString(R.string.share)),
            BottomBean(ID_PDF, R.drawable.doc_convert_img2pdf, getString(R.string.img2pdf)),
            BottomBean(ID_JOINT, R.drawable.ic_action_joint, getString(R.string.joint))
        )
        renderBottomBar()
    }

    /** A page, with its OCR text ("<name>.txt" beside it) when there is one. */
    open fun createImageBean(imgPath: String): ImageBean {
        // The text path swaps the extension, as "/d/p1.jpg" gives "/d/p1.txt"; a path with no dot
        // keeps its whole text, so "p1" looks for "p1.txt".
        val txt = File(imgPath.substringBeforeLast(".") + ".txt")
        // The other flags and the last string are fixed values here; this method is open, so a
        // subclass can fill them.
        return ImageBean(imgPath, false, txt.exists(), if (txt.exists()) txt.absolutePath else "", false, "")
    }

    /**
     * The edit-mode bar; list order is on-screen order, and every type listed has a branch in
     * onItemSelected.
     */
    open fun createEditBottomBeans(): List<BottomBean> = listOf(
        BottomBean(6, R.drawable.ic_share, getString(R.string.share)),
        BottomBean(8, R.drawable.camera_scan_album, getString(R.string.save_album)),
        BottomBean(ID_PDF, R.drawable.doc_convert_img2pdf, getString(R.string.img2pdf)),
        BottomBean(ID_JOINT, R.drawable.ic_action_joint, getString(R.string.joint)),
        BottomBean(11, R.drawable.ic_edit, getString(R.string.edit)),
        BottomBean(10, R.drawable.delete, getString(R.string.delete))
    )

    private fun renderBottomBar() {
        // The old items are removed first, so repeated calls do not stack them.
        bottomBar.removeAllViews()
        for (bean in bottomBeans) {
            val view = BottomTabItemView(this)
            view.setData(bean)
            // Each item reports its clicks to this activity's onItemSelected.
            view.setClickListener(this)
            // Zero width with weight 1 splits the bar evenly, so each of six items takes a sixth.
            bottomBar.addView(view, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply { weight = 1f })
        }
    }

    private fun setEditMode(on: Boolean) {
        editMode = on
        // Every flag is cleared on entering and on leaving, so an edit session starts with nothing
        // ticked; the long-press handler ticks its page afterwards.
        images.forEach { it.setSelect(false) }
        selectView.text = getString(if (on) R.string.cancel else R.string.select)
        if (on) {
            bottomBeans = createEditBottomBeans()
            renderBottomBar()
        } else {
            // Leaving edit mode rebuilds the default bar through the open setupBottomBar, so a
            // subclass's own bar comes back too.
            setupBottomBar()
        }
        // A full refresh is needed because every cell's check-mark visibility depends on editMode.
        adapter.notifyDataSetChanged()
    }

    /** The pages an action works on: the selected ones in edit mode, else all. */
    private fun targetPaths(): ArrayList<String> =
        ArrayList(images.filter { !editMode || it.isSelect() }.map { it.getImgPath() })

    override fun onItemSelected(bottomBean: BottomBean?) {
        // Taken once here, so each branch and the delete confirmation work on this same list of
        // paths.
        val paths = targetPaths()
        if (bottomBean == null) return
        // In edit mode this means nothing is ticked; outside it, it happens only when no page was
        // loaded.
        if (paths.isEmpty()) {
            ToastUtils.show(this, getString(R.string.select_none_tip))
            return
        }
        // The action type is sent as text, and only after the empty check, so only actions that
        // run are tracked.
        EventTracker.track(EventCategory.IMAGE_DETAIL_EVENT.value, getPageName(), prePage, "click", "${bottomBean.getType()}")
        when (bottomBean.getType()) {
            // Each page is shared as a ShareItem flagged true; on listener action 0 the PDF
            // preview opens with the items the dialog returns, nulls dropped.
            6 -> ShareDialog(dirPath, paths.map { ShareItem(it, true) }, this, getPageName()).apply {
                setOnShareActionListener { action, list ->
                    if (action == 0) pdfService.startPdfPreviewActivity(this@DocumentActivity, ArrayList(list.filterNotNull()), dirPath, false)
                }
            }.show()
            // Only a successful save shows feedback; the other callbacks do nothing.
            8 -> SaveAlbumDialog(this, paths, object : SaveAlbumDialog.SaveListener {
                override fun onHighQualitySelected() {}
                override fun onCommonQualitySelected() {}
                override fun onSaveSucceeded() = ToastUtils.show(this@DocumentActivity, getString(R.string.already_save_album))
                override fun onSaveFailed() {}
            }).show()
            ID_PDF -> pdfService.startPdfPreviewActivity(this, paths, dirPath, false)
            ID_JOINT -> jointService.startJointActivity(this, paths)
            // Opens the editor by route with the target paths and the folder as extras.
            11 -> ARouter.getInstance().build("/image_processing/ImageEditActivity")
                .withStringArrayList("image_list", paths).withString("present_path", dirPath).navigation(this)
            // Deletion waits for the user to confirm; cancel passes a null listener.
            10 -> DialogUtils.showConfirmDialog(this, getString(R.string.delete_pic_tips), getString(R.string.delete),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    deletePages(paths)
                }, getString(R.string.cancel), null)
        }
    }

    /** Deletes the pages and their origin/ copies; an emptied document folder goes too. */
    private fun deletePages(paths: List<String>) {
        for (path in paths) {
            // Each page's origin copy, wherever ImageFileHelper locates it, is deleted along with
            // the page.
            ImageFileHelper.deleteFile(ImageFileHelper.getOriginImagePath(path))
            ImageFileHelper.deleteFile(path)
        }
        // Edit mode is left before reloading, so the bar and the check marks return to normal.
        if (editMode) setEditMode(false)
        // Uses the same filter as loadImages; once the folder is removed, loadImages finds no
        // listing and finishes the activity.
        val left = File(dirPath).listFiles { f -> f.isFile && (f.name.endsWith(".jpg") || f.name.endsWith(".png")) }
        if (left.isNullOrEmpty()) ImageFileHelper.deletePath(dirPath)
        loadImages()
    }

    override fun onBackPressed() {
        // In edit mode, back first only leaves edit mode; a second back closes the screen.
        if (editMode) setEditMode(false) else super.onBackPressed()
    }

    private inner class PageAdapter : RecyclerView.Adapter<PageHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_document_page, parent, false))

        override fun getItemCount() = images.size

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            val bean = images[position]
            ImageLoader.loadImage(holder.image, this@DocumentActivity, bean.getImgPath())
            // Numbers are 1-based positions in the sorted list, so they shift after a delete.
            holder.number.text = "${position + 1}"
            // The check mark shows only in edit mode; its drawable follows the page's flag.
            holder.check.visibility = if (editMode) View.VISIBLE else View.GONE
            holder.check.setImageResource(if (bean.isSelect()) R.drawable.home_doc_checked else R.drawable.home_doc_unchecked)
            // Listeners are set again on every bind and capture this bean and position.
            holder.itemView.setOnClickListener {
                if (editMode) {
                    bean.setSelect(!bean.isSelect())
                    // Only this cell redraws; targetPaths reads the flag when an action runs.
                    notifyItemChanged(position)
                } else {
                    // The preview opens through the image service ("startImageEditActivity" starts the preview).
                    imageService.startImageEditActivity(this@DocumentActivity, ArrayList(images), position, getPageName(),
                        ImageFileHelper.getAttrCodeFromFile(dirPath + File.separator + "attribute"), images.any { it.isShowTransTag() })
                }
            }
            // A long press enters edit mode, which clears all flags, and then ticks this page, so
            // it starts as the only selection.
            holder.itemView.setOnLongClickListener {
                if (!editMode) setEditMode(true)
                bean.setSelect(true)
                notifyItemChanged(position)
                // Returning true consumes the long press, so no click follows it.
                true
            }
        }
    }

    private class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_page)
        val check: ImageView = view.findViewById(R.id.iv_check)
        val number: TextView = view.findViewById(R.id.tv_page_num)
    }

    companion object {
        const val KEY_DIR_PATH = "dir_path"
        const val KEY_PRE_PAGE = "pre_page"
        /**
         * Type ids of the PDF and collage actions; the other types are literals in the bean lists
         * and in onItemSelected.
         */
        private const val ID_PDF = 9
        private const val ID_JOINT = 12

        /** A folder of translated pages (a "<page>_trans.txt" beside them, as the translation saves) opens as one. */
        @JvmStatic
        fun getIntent(dirPath: String, context: Context, prePage: String): Intent {
            // list() is null for a missing folder, and "== true" turns that into false, which
            // opens the plain activity.
            val translated = File(dirPath).list()?.any { it.endsWith("_trans.txt") } == true
            return Intent(context, if (translated) XmbTransDocumentActivity::class.java else DocumentActivity::class.java)
                .putExtra(KEY_DIR_PATH, dirPath).putExtra(KEY_PRE_PAGE, prePage)
        }

        @JvmStatic
        fun start(context: Context, dirPath: String, prePage: String) {
            val intent = getIntent(dirPath, context, prePage)
            // A context that is not an activity has no task to join, so the intent needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Works like start with the page name as prePage; an Activity context means no new-task
         * flag is added.
         */
        @JvmStatic
        fun launch(activity: Activity, dirPath: String, pageName: String) = start(activity, dirPath, pageName)
    }
}
