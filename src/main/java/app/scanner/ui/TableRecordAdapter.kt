/*
 * Shows each DocumentBean as one padded TextView built in code, with the name above the modified
 * time. A tap calls the listener from setOnItemClickListener with that file's path. The list
 * passed in is read on each bind and never copied.
 */
package app.scanner.ui

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The table-recognition records: one row (name, time) per file; a tap reports its path. */
class TableRecordAdapter(private val files: List<DocumentBean>) : RecyclerView.Adapter<TableRecordAdapter.Holder>() {
    interface OnItemClickListener {
        fun onItemClick(path: String)
    }

    /**
     * Null until set, and taps before then are ignored.
     */
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount(): Int = files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(parent.context)
        // Padding in raw pixels, not dp, so it looks smaller on denser screens.
        text.setPadding(32, 24, 32, 24)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val file = files[position]
        holder.text.text = file.name + "\n" + file.modifyTime
        // The listener is looked up at tap time, so one set after binding still gets the tap. The
        // captured file is the one bound here and is replaced when the holder is bound again.
        holder.text.setOnClickListener { listener?.onItemClick(file.path) }
    }
}
