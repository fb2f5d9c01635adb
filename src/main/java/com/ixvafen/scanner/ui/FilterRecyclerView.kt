/*
 * Shows a horizontal strip of filter previews in which one item is selected at a time. setItems
 * must be called first because it installs the layout manager and the FilterAdapter that refresh
 * and setItemImage cast and reuse. The adapter's selectedPosition holds the selection for all
 * rows. Each FilterViewHolder adopts it on bind, moves it on click and reports the click to the
 * ItemClickListener, while setItemImage overwrites it when a new source image is applied.
 */
package com.ixvafen.scanner.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvafen.scanner.model.FilterItemData
import app.scanner.ui.BaseAdapter2
import app.scanner.ui.BaseViewHolder
import app.scanner.ui.BitmapUtils
import app.scanner.ui.DensityUtils
import app.scanner.ui.ResIdRes
import app.scanner.ui.ResLayoutRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FilterRecyclerView(context: Context, attrs: AttributeSet?): RecyclerView(context, attrs) {
    fun setItems(list: ArrayList<FilterItemData>, itemClickListener: ItemClickListener?) {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val adapter = FilterAdapter(context, itemClickListener)
        adapter.addItems(list)
        setAdapter(adapter)
    }

    fun refresh() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Decodes the image at about 72dp square and puts that one bitmap on every item. It then
     * rebuilds the list so that only currentPosition is selected. Nothing changes if decoding
     * returns null or no adapter is set, and a currentPosition outside the list makes the index on
     * temp throw.
     */
    fun setItemImage(imageUrl: String, currentPosition: Int) {
        val bitmap = BitmapUtils.loadBitmap(imageUrl, DensityUtils.dpToPx(72f), DensityUtils.dpToPx(72f));
        if (bitmap != null && adapter != null) {
            val mAdapter: FilterAdapter = adapter as FilterAdapter

            val filterItemDataList = mAdapter.sameItems
            val temp = ArrayList<FilterItemData>()
            for (filterData in filterItemDataList) {
                filterData.bitmap = bitmap
                filterData.selected = false

                temp.add(filterData)
            }
            temp[currentPosition].selected = true

            mAdapter.selectedPosition = currentPosition
            mAdapter.clearItems()
            mAdapter.addItems(temp)
            mAdapter.notifyDataSetChanged()
        }
    }


    /**
     * The first argument receives the filter item's id, not its adapter position. selectedItem is
     * true when the tapped item was already the selected one.
     */
    interface ItemClickListener {
        fun onItemClick(position: Int, filterItemView: View, selectedItem: Boolean)
    }

    class FilterViewHolder(itemView: View?, val listener: ItemClickListener?): BaseViewHolder<FilterItemData>(itemView) {
        var filterItemView: FilterItemView = getView(ResIdRes.item)
        private var fillJob: Job? = null

        override fun onSetData(data: FilterItemData, position: Int) {
            val adapter = mAdapter as FilterAdapter
            // Adopts the first selected item seen while no selection is recorded, so a list
            // supplied with a preselected item has that position as the starting point for clicks.
            if (adapter.selectedPosition == -1 && data.selected) {
                adapter.selectedPosition = position
            }
            // The click handler reads the position from this tag, which is set on every bind.
            filterItemView.tag = position

            filterItemView.setOnClickListener { view ->
                val clickAdapter = mAdapter as FilterAdapter
                val oldPosition = clickAdapter.selectedPosition
                // With no earlier selection (-1) the listener is not called. Otherwise the old
                // item is cleared and redrawn first. Example: with selectedPosition 2, tapping
                // item 5 clears item 2, calls the listener with this item's id, the view and false
                // (true only for a second tap on item 2), then marks item 5 selected.
                if (oldPosition != -1) {
                    val oldData: FilterItemData = clickAdapter.getItem(oldPosition) as FilterItemData
                    oldData.selected = false
                    clickAdapter.notifyItemChanged(oldPosition)
                    if (listener != null) {
                        listener.onItemClick(data.id, view, oldPosition == view!!.tag as Int)
                    }
                }

                filterItemView.isSelected = true
                clickAdapter.selectedPosition = view.tag as Int
                val newData: FilterItemData = clickAdapter.getItem(clickAdapter.selectedPosition) as FilterItemData
                newData.selected = true
                clickAdapter.notifyItemChanged(clickAdapter.selectedPosition)
            }


            filterItemView.isSelected = data.selected

            // Build the preview off the main thread
            fillJob?.cancel()
            // The previous bind's job is cancelled just before this, so a recycled holder does not
            // go on filling an older item's preview.
            fillJob = CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.IO){
                    filterItemView.fillView(data.id, data.bitmap)
                }
            }
        }
    }

    /**
     * Keeps the shared selection, -1 when nothing is selected, and gives every holder it creates
     * the listener passed to its constructor.
     */
    class FilterAdapter: BaseAdapter2<FilterItemData> {
        private val listener: ItemClickListener?

        var selectedPosition: Int = -1

        constructor(context: Context, listener: ItemClickListener?): super(context) {
            this.listener = listener

            setLayoutId(ResLayoutRes.item_filter);
        }

        override fun onCreateHolder(type: Int, view: View?): BaseViewHolder<*> {
            return FilterViewHolder(view, listener);
        }
    }
}
