package app.scanner.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of a [BaseAdapter2]: finds its views by id and is bound to one item (bind, onSetData or bindData). */
abstract class BaseViewHolder<T>(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    var ownerAdapter: BaseAdapter2<*>? = null

    val mAdapter: RecyclerView.Adapter<*>? get() = ownerAdapter

    fun <V : View> getView(id: Int): V = itemView.findViewById(id)

    fun setItemClickListener(listener: View.OnClickListener) = itemView.setOnClickListener(listener)

    @Suppress("UNCHECKED_CAST")
    open fun bind(data: T?, position: Int) = onSetData(data as T, position)

    open fun onSetData(data: T, position: Int) = bindData(data, position)

    open fun bindData(data: T, position: Int) {}
}
