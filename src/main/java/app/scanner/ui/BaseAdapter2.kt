package app.scanner.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list adapter over items of one layout; holders bind through BaseViewHolder.onSetData. */
abstract class BaseAdapter2<T>(val context: Context) : RecyclerView.Adapter<BaseViewHolder<*>>() {
    val sameItems = ArrayList<T>()
    private var layoutId = 0

    fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    fun addItems(items: List<T>) {
        sameItems.addAll(items)
    }

    fun clearItems() = sameItems.clear()

    fun getItem(position: Int): T = sameItems[position]

    abstract fun onCreateHolder(type: Int, view: View?): BaseViewHolder<*>

    override fun getItemCount() = sameItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
        onCreateHolder(viewType, LayoutInflater.from(context).inflate(layoutId, parent, false))

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        holder.mAdapter = this
        (holder as BaseViewHolder<T>).onSetData(sameItems[position], position)
    }
}
