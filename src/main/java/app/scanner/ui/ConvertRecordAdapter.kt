/*
 * Feeds a RecyclerView with conversion records, either as a flat list or grouped under bold
 * section-title rows, and tracks which records the user selects. One list, displayItems, mixes
 * String titles and DocumentItem records. getItemViewType maps them to view types 2 and 1, and
 * onCreateViewHolder and onBindViewHolder use those types to build and fill title or record rows.
 * selectMode and resultState are read both when binding and in the click handlers. In mode 2 a tap
 * toggles isChecked, updates allDocs and checkedDocs, and redraws only that row through a Boolean
 * payload. In mode 1 taps and long presses are passed to the listener.
 */
package app.scanner.ui

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.scanner.R
import java.io.File
import app.scanner.ui.FileUtils as FileSizeUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 功    能: 格式转换记录列表
 */
class ConvertRecordAdapter(context: Context, documentList: List<DocumentItem>, convertTo: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row model in display order: String entries are section titles and DocumentItem entries are
     * records, and RecyclerView positions index straight into this list.
     */
    private val displayItems by lazy { ArrayList<Any>() }
    /**
     * Filled by addDocument; in multi-select each record the user checks is appended here, and
     * this live list is what onSelectionChanged receives.
     */
    private val allDocs = ArrayList<DocumentItem>()
    /**
     * Subset of allDocs whose isMarked flag was set when they were added; getCheckedDocs hands out
     * this list itself.
     */
    private val checkedDocs = ArrayList<DocumentItem>()
    private var listener: ConvertRecordListener? = null

    // 1：普通浏览，2：多选
    private var selectMode = 1
    /**
     * 0 shows time and size in each row's description and hides the warning icon; any other value
     * shows the failure text and the warning icon.
     */
    private var resultState = 0

    init {
        // Runs before the adapter is attached to a RecyclerView, so no notify call is needed here.
        buildDisplayItems(documentList, convertTo)
        selectMode = 1
    }

    /**
     * 文件归类一下
     */
    fun buildDisplayItems(items: List<DocumentItem>, convertTo: Boolean) {
        displayItems.clear()
        // When convertTo is false, records keep their given order and no title rows are added.
        if (!convertTo) {
            displayItems.addAll(items)
            return
        }
        val pdfFiles = ArrayList<DocumentItem>()
        val wordFiles = ArrayList<DocumentItem>()
        val pptFiles = ArrayList<DocumentItem>()
        val imageFiles = ArrayList<DocumentItem>()
        // Any convertType other than image, docx or pptx, including null, falls into the PDF
        // group.
        for (item in items) {
            when (item.convertType) {
                "image" -> imageFiles.add(item)
                "docx" -> wordFiles.add(item)
                "pptx" -> pptFiles.add(item)
                else -> pdfFiles.add(item)
            }
        }
        // Groups appear in the fixed order PDF, Word, PPT, image, each preceded by its title only
        // when non-empty; e.g. two docx records and one image give [转Word, doc, doc, 转图片, img],
        // five rows.
        if (pdfFiles.isNotEmpty()) {
            displayItems.add("转PDF")
            displayItems.addAll(pdfFiles)
        }
        if (wordFiles.isNotEmpty()) {
            displayItems.add("转Word")
            displayItems.addAll(wordFiles)
        }
        if (pptFiles.isNotEmpty()) {
            displayItems.add("转PPT")
            displayItems.addAll(pptFiles)
        }
        if (imageFiles.isNotEmpty()) {
            displayItems.add("转图片")
            displayItems.addAll(imageFiles)
        }
    }

    /**
     * Refills allDocs from the records now displayed, skipping titles; checkedDocs receives only
     * those with isMarked set.
     */
    fun rebuildDocuments() {
        clearDocuments()
        for (item in displayItems) {
            if (item is DocumentItem) {
                addDocument(item)
            }
        }
    }

    private fun addDocument(document: DocumentItem) {
        allDocs.add(document)
        if (document.isMarked) {
            checkedDocs.add(document)
        }
    }

    /**
     * List remove drops the first equal entry; checkedDocs is touched only when isMarked is set.
     */
    private fun removeDocument(document: DocumentItem) {
        allDocs.remove(document)
        if (document.isMarked) {
            checkedDocs.remove(document)
        }
    }

    fun clearDocuments() {
        allDocs.clear()
        checkedDocs.clear()
    }

    /**
     * Same effect as clearDocuments; the isChecked flags on the items are left unchanged.
     */
    fun clearSelection() {
        clearDocuments()
    }

    /**
     * Returns the live list, so changes made by the caller alter the adapter's own state.
     */
    fun getDocuments(): MutableList<DocumentItem> {
        return allDocs
    }

    /**
     * Rebuilds only the display rows; allDocs and checkedDocs keep their old entries until
     * rebuildDocuments or clearDocuments runs.
     */
    fun replaceDocuments(items: List<DocumentItem>, convertTo: Boolean) {
        buildDisplayItems(items, convertTo)
        notifyDataSetChanged()
    }

    fun getCheckedDocs(): List<DocumentItem> {
        return checkedDocs
    }

    /**
     * Does not notify; visible rows keep their old description and warning icon until they are
     * rebound.
     */
    fun setResultState(state: Int) {
        resultState = state
    }

    /**
     * Switches to multi-select without redrawing. The record at the position is checked and added
     * unless jumpWay is "selectIcon"; a title position only changes the mode. A position outside
     * displayItems throws.
     */
    fun selectItem(selectItem: Int, jumpWay: String) {
        selectMode = 2
        val item = displayItems[selectItem]
        if (item is DocumentItem && !TextUtils.equals(jumpWay, "selectIcon")) {
            item.isChecked = true
            addDocument(item)
        }
    }

    /**
     * Returning to mode 1 empties both lists and unchecks every record, so the next multi-select
     * starts empty; other modes keep the current selection. The full redraw shows or hides the
     * select icons.
     */
    fun setSelectMode(model: Int) {
        if (model == 1) {
            clearDocuments()
            for (item in displayItems) {
                if (item is DocumentItem) {
                    item.isChecked = false
                }
            }
        }
        selectMode = model
        notifyDataSetChanged()
    }

    fun setListener(listener: ConvertRecordListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return displayItems.size
    }

    override fun getItemViewType(position: Int): Int {
        // onCreateViewHolder treats any type other than 1 as a title, so Strings become title
        // rows.
        return if (displayItems[position] is DocumentItem) 1 else 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = displayItems[position]
        if (holder is RecordViewHolder && item is DocumentItem) {
            holder.nameView.text = item.name
            // Time and size are read from the file on disk; for a missing file lastModified and
            // length both return 0, so the row shows time zero and zero size.
            val documentFile = File(item.path)
            val formatTime =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(documentFile.lastModified())


            if(resultState == 0){
                val desc = AppContextHolder.getApplicationContext().getString(R.string.file_desc_format)
                // The file_desc_format string takes the formatted time first and the size second.
                holder.descView.text = String.format(desc, formatTime, FileSizeUtils.formatSize(documentFile.length()))
            }else{
                holder.descView.text = AppContextHolder.getApplicationContext().getString(R.string.convert_record_fail_desc)
            }

            var iconRes = R.drawable.home_doc_folder
            // The icon is chosen by path suffix, tested in this order, and endsWith is
            // case-sensitive, so "a.PDF" or "a.jpeg" keep the folder icon.
            if (item.path.endsWith("pdf")) { // pdf
                iconRes = R.drawable.doc_convert_pdf
            } else if (item.path.endsWith("doc") || item.path.endsWith("docx")) { // word
                iconRes = R.drawable.doc_convert_word
            } else if (item.path.endsWith("jpg") || item.path.endsWith("png")) { // 图片
                iconRes = R.drawable.doc_convert_img
            } else if (item.path.endsWith("ppt") || item.path.endsWith("pptx")) { // ppt
                iconRes = R.drawable.doc_convert_ppt
            } else if (item.path.endsWith("xls") || item.path.endsWith("xlsx")) { // excel
                iconRes = R.drawable.doc_convert_xls
            }
            // 加载差异化图标
            holder.iconView.setImageResource(iconRes)
            if (selectMode == 1) {
                holder.selectView.visibility = View.GONE
            } else if (selectMode == 2) {
                holder.selectView.visibility = View.VISIBLE
                if (item.isChecked) {
                    holder.selectView.setImageResource(R.drawable.home_doc_checked)
                } else {
                    holder.selectView.setImageResource(R.drawable.home_doc_unchecked)
                }
            }
            holder.warningView.visibility = if (resultState == 0) View.GONE else View.VISIBLE
        } else if (holder is TitleViewHolder && item is String) {
            holder.setTitle(item)
        }
    }

    /**
     * 用于点击时局部刷新
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind; otherwise the first payload is the new
        // checked state sent by handleClick's notifyItemChanged, and only the select icon is
        // swapped.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            if(holder is RecordViewHolder){
                val checked = payloads[0] as Boolean
                if (checked) {
                    holder.selectView.setImageResource(R.drawable.home_doc_checked)
                } else {
                    holder.selectView.setImageResource(R.drawable.home_doc_unchecked)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_convert_record_layout, parent, false)
            RecordViewHolder(itemView)
        } else {
            // Title rows are built in code: a wrap-content TextView with left and top margins,
            // bold text and a pixel size read from titleSize_middle.
            val titleView = TextView(parent.context)
            val lp: RecyclerView.LayoutParams = RecyclerView.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            lp.leftMargin = titleView.resources.getDimensionPixelOffset(R.dimen.common_paddinglr)
            lp.topMargin = titleView.resources.getDimensionPixelOffset(R.dimen.card_padding_top)
            titleView.layoutParams = lp
            titleView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                titleView.resources.getDimension(R.dimen.titleSize_middle)
            )
            titleView.typeface = Typeface.DEFAULT_BOLD
            titleView.setTextColor(titleView.resources.getColor(R.color.title_text_color))
            TitleViewHolder(titleView)
        }
    }

    interface ConvertRecordListener {
        /**
         * Receives allDocs, the current mode (always 2 from handleClick) and the tapped adapter
         * position.
         */
        fun onSelectionChanged(items: MutableList<DocumentItem>, selectMode: Int, selectItem: Int)
        fun onDocumentClick(documentItem: DocumentItem, resultState: Int)
        /**
         * Called from a long press in mode 1 with action 2; the adapter itself does not change
         * selectMode there, it only redraws.
         */
        fun onSelectAction(action: Int, position: Int)
    }

    /**
     * Declared inner so its handlers can read the adapter's selectMode, displayItems, resultState
     * and listener.
     */
    inner class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.item_icon)
        val nameView: TextView = itemView.findViewById(R.id.item_name)
        val descView: TextView = itemView.findViewById(R.id.item_desc)
        val selectView: ImageView = itemView.findViewById(R.id.select_image)
        val warningView: ImageView = itemView.findViewById(R.id.warning_icon)

        init {
            itemView.setOnLongClickListener { handleLongClick() }
            itemView.setOnClickListener { handleClick() }
        }

        /**
         * In mode 1 the long press is reported and consumed; in mode 2 it returns false, leaving
         * the press unconsumed.
         */
        private fun handleLongClick(): Boolean {
            if (selectMode == 1) {
                listener?.onSelectAction(2, adapterPosition)
                notifyDataSetChanged()
                return true
            }
            return false
        }

        private fun handleClick() {
            // Skips taps on a row that has no adapter position, such as one being removed.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val item = displayItems[adapterPosition]
            if (item is DocumentItem) {
                if (selectMode == 2) {
                    // Order: toggle the flag, redraw just this row with the new state as payload,
                    // update the lists, then notify the listener.
                    item.isChecked = !item.isChecked
                    notifyItemChanged(adapterPosition, item.isChecked)
                    if (item.isChecked) {
                        addDocument(item)
                    } else {
                        removeDocument(item)
                    }
                    listener?.onSelectionChanged(allDocs, selectMode, adapterPosition)
                } else {
                    // Outside mode 2 a tap opens the record, with resultState passed along.
                    listener?.onDocumentClick(item, resultState)
                }
            }
        }
    }

    class TitleViewHolder(private val titleView: TextView) : RecyclerView.ViewHolder(titleView) {
        fun setTitle(title: String) {
            titleView.text = title
        }
    }
}
