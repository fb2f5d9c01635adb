package app.scanner.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list adapter over [data] whose rows are inflated from one item layout and bound by their holder. */
abstract class BaseAdapter2<T>(private val context: Context) : RecyclerView.Adapter<BaseViewHolder<*>>() {
    private var itemLayout = 0
    private val data = ArrayList<T?>()

    fun getContext(): Context = context

    fun setItemLayout(layoutId: Int) {
        itemLayout = layoutId
    }

    fun setData(list: List<T?>) {
        data.clear()
        data.addAll(list)
    }

    fun getItem(position: Int): T? = data.getOrNull(position)

    override fun getItemCount(): Int = data.size

    abstract fun createViewHolder(viewType: Int, view: View): BaseViewHolder<*>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
        createViewHolder(viewType, LayoutInflater.from(context).inflate(itemLayout, parent, false)).also { it.ownerAdapter = this }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        holder.ownerAdapter = this
        (holder as BaseViewHolder<T>).bind(data[position], position)
    }
}

/** A row of a [BaseAdapter2]. */
abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    var ownerAdapter: BaseAdapter2<*>? = null

    fun getView(id: Int): View = itemView.findViewById(id)

    fun setItemClickListener(listener: View.OnClickListener) = itemView.setOnClickListener(listener)

    abstract fun bind(data: T?, position: Int)
}
