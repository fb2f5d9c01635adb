package app.scanner.ui

import android.app.Activity
import android.view.View
import app.scanner.R

/**
 * The share sheet for pages of the document in [dirPath]: action 0 makes a PDF of the selected
 * pages (handed to the share-action listener), action 1 sends the images themselves.
 */
class ShareDialog(
    private val dirPath: String,
    private val items: List<ShareItem>,
    private val activity: Activity,
    private val source: String
) : BaseDialog(activity, 0) {
    private var listener: ((Int, ArrayList<String?>) -> Unit)? = null

    init {
        setContentView(R.layout.dialog_share)
        findViewById<View>(R.id.share_to_pdf).setOnClickListener { onAction(0) }
        findViewById<View>(R.id.share_to_image).setOnClickListener { onAction(1) }
    }

    fun getDirPath(): String = dirPath

    fun setOnShareActionListener(listener: (Int, ArrayList<String?>) -> Unit) {
        this.listener = listener
    }

    private fun onAction(action: Int) {
        val paths = ArrayList<String?>(items.filter { it.isSelected }.map { it.path })
        EventTracker.track(EventCategory.POPWINDOW_EVENT.value, source, "click", "share_pop", "$action")
        if (action == 1) ShareUtils.shareFiles(activity, paths.filterNotNull().toTypedArray(), "image/*")
        listener?.invoke(action, paths)
        dismiss()
    }

    /** The share sheet for one written file: 0 saves a copy, 1 WeChat, 3 QQ, 4 mail, 5 computer, 6 another app. */
    constructor(activity: Activity) : this("", emptyList(), activity, PreviewSource.FILE_PREVIEW.value) {
        setContentView(R.layout.dialog_share_file)
        mapOf(
            R.id.share_to_save to 0, R.id.share_to_wx to 1, R.id.share_to_qq to 3, R.id.share_to_mail to 4,
            R.id.share_to_computer to 5, R.id.share_to_more to 6
        ).forEach { (id, action) ->
            findViewById<View>(id).setOnClickListener {
                dismiss()
                listener?.invoke(action, ArrayList())
            }
        }
    }

    fun setOnShareClickListener(listener: (Int) -> Unit) = setOnShareActionListener { action, _ -> listener(action) }
}
