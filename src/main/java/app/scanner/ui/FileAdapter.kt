/*
 * Lists files in code-built rows and keeps a checked set across rebinds. The set is stored as
 * beans in selected but matched by filePath, so a recycled row shows its check state again. Each
 * accepted change goes to the selection listener after selected is updated.
 */
package app.scanner.ui

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvafen.scanner.model.FileBean

/**
 * The file picker's rows: a tap reports the row; with more than one allowed, each file has a check box,
 * limited to [maxNum] files of at most [limitSize] bytes each (0: no limit).
 */
class FileAdapter(private val maxNum: Int, private val limitSize: Long) : RecyclerView.Adapter<FileAdapter.Holder>() {
    interface OnItemClickListener {
        fun onItemClick(fileBean: FileBean, position: Int)
    }

    private var items: List<FileBean> = emptyList()
    private val selected = ArrayList<FileBean>()
    private var clickListener: OnItemClickListener? = null
    private var selectionListener: ((FileBean, Boolean) -> Unit)? = null

    fun setItems(list: List<FileBean>) {
        // Copies the list, so later changes to the caller's list don't reach the rows.
        items = ArrayList(list)
    }

    /**
     * Hands out the live selection list, not a copy, so callers see later changes and their own
     * edits change it.
     */
    fun getSelectedFiles(): ArrayList<FileBean> = selected

    fun setOnItemClickListener(listener: OnItemClickListener) {
        clickListener = listener
    }

    fun setOnSelectionChangedListener(listener: (FileBean, Boolean) -> Unit) {
        selectionListener = listener
    }

    class Holder(row: LinearLayout, val name: TextView, val check: CheckBox) : RecyclerView.ViewHolder(row)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val name = TextView(parent.context)
        name.setPadding(24, 24, 24, 24)
        row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val check = CheckBox(parent.context)
        row.addView(check)
        return Holder(row, name, check)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = items[position]
        holder.name.text = if (bean.isDir || bean.suffix.isNullOrEmpty()) bean.fileName else bean.fileName + "." + bean.suffix
        holder.itemView.setOnClickListener { clickListener?.onItemClick(bean, holder.adapterPosition) }
        // Clears the old listener first, so setting isChecked for the recycled row doesn't add or
        // remove the previously bound bean.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.visibility = if (maxNum > 1 && !bean.isDir) android.view.View.VISIBLE else android.view.View.GONE
        holder.check.isChecked = selected.any { it.filePath == bean.filePath }
        holder.check.setOnCheckedChangeListener { box, checked ->
            if (checked && (selected.size >= maxNum || (limitSize > 0 && bean.fileSize > limitSize))) {
                box.isChecked = false
                return@setOnCheckedChangeListener
            }
            // Removes by path, so an equal-path bean from a reloaded list still clears the entry.
            if (checked) selected.add(bean) else selected.removeAll { it.filePath == bean.filePath }
            selectionListener?.invoke(bean, checked)
        }
    }
}
