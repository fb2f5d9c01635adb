/*
 * Supplies PdfPageView rows to a RecyclerView, one per PdfPage, all under a single view type. The
 * mark, index and page text settings are held on the adapter and read by each holder when it
 * binds. The close-mark listener is handed to each view as it is created, so it must be set before
 * rows are first created to reach every view.
 */
package app.scanner.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class PdfPreviewAdapter(context: Context) : BaseAdapter2<PdfPage>(context) {

    private var showMark = false
    private var showIndex = false
    private var pageText = ""
    private var closeMarkListener: OnCloseMarkListener? = null

    fun getPageText(): String = pageText

    fun getShowMark(): Boolean = showMark

    fun getShowIndex(): Boolean = showIndex

    fun setOnCloseMarkListener(onCloseMarkListener: OnCloseMarkListener) {
        this.closeMarkListener = onCloseMarkListener
    }

    fun setShowMark(showMark: Boolean) {
        this.showMark = showMark
    }

    fun setShowIndex(showIndex: Boolean) {
        this.showIndex = showIndex
    }

    fun setPageText(text: String) {
        this.pageText = text
    }

    /**
     * Remembers the last holder registered for each position; an entry is overwritten when a
     * holder is bound to that position again, so a recycled holder can sit under more than one
     * key.
     */
    private val viewHolders = mutableMapOf<Int, PreviewViewHolder>()

    override fun getItemType(position: Int): Int = 0

    override fun createViewHolderFromView(itemType: Int, view: View?): BaseViewHolder<*> {
        return super.createViewHolderFromView(itemType, view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return PreviewViewHolder(PdfPageView(context).apply {
            setOnMarkCloseListener(closeMarkListener)
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        })
    }

    override fun registerViewHolder(holder: BaseViewHolder<*>?, data: PdfPage?, position: Int) {
        super.registerViewHolder(holder, data, position)
        // The cast holds for holders made by onCreateViewHolder here, which always returns a
        // PreviewViewHolder.
        viewHolders[position] = holder as PreviewViewHolder
    }

    interface OnCloseMarkListener {
        fun onMarkClose()
        fun onMarkDismiss()
    }

    inner class PreviewViewHolder(itemView: View) : BaseViewHolder<PdfPage>(itemView) {
        /**
         * The setters above change no views themselves; new mark, index or text values appear only
         * when a page is bound again.
         */
        override fun bindData(data: PdfPage, position: Int) {
            (itemView as PdfPageView).bind(data, pageText, showMark, showIndex)
        }
    }

}
