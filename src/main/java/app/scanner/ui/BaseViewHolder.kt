package app.scanner.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A holder that finds its views by id and is bound to one item by onSetData. */
abstract class BaseViewHolder<T>(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    var mAdapter: RecyclerView.Adapter<*>? = null

    fun <V : View> getView(id: Int): V = itemView.findViewById(id)

    abstract fun onSetData(data: T, position: Int)
}
