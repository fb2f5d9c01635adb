/*
 * Shows CardItems as centred TextViews with the icon above the label, diffed by the supplied
 * callback. A tap passes the holder's current adapter position and the item's label to the
 * listener set through setOnItemClickListener.
 */
package app.scanner.ui

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** A grid of function cards (icon over label); a tap reports the card's position and label. */
class CardListAdapter(diff: DiffUtil.ItemCallback<CardItem>) : ListAdapter<CardItem, CardListAdapter.CardHolder>(diff) {
    interface OnItemClickListener {
        fun onItemClick(position: Int, selectedText: String)
    }

    /**
     * Null until set; taps made before then are ignored.
     */
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /** Each card takes one of the grid's columns. */
    fun getItemSpanSize(position: Int): Int = 1

    class CardHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
        val label = TextView(parent.context)
        label.gravity = Gravity.CENTER
        /**
         * Each card fills its column's width, and its height wraps the icon and text.
         */
        label.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return CardHolder(label)
    }

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val item = getItem(position)
        holder.label.text = item.information
        holder.label.setCompoundDrawablesWithIntrinsicBounds(0, item.iconResId, 0, 0)
        // The position is read at tap time, so it follows moves made after binding, while the
        // label is the one captured at bind.
        holder.label.setOnClickListener { listener?.onItemClick(holder.adapterPosition, item.information) }
    }
}
