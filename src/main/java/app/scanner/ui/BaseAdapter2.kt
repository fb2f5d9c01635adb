package app.scanner.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over [sameItems] whose rows are inflated from one item layout and bound by their holder.
 * A subclass makes its holders in one of [onCreateHolder], [createViewHolder] or [createViewHolderFromView].
 */
abstract class BaseAdapter2<T>(private val ownerContext: Context) : RecyclerView.Adapter<BaseViewHolder<*>>() {
    val sameItems = ArrayList<T>()
    private var layoutId = 0

    @get:JvmName("context")
    val context: Context get() = ownerContext

    fun getContext(): Context = ownerContext

    fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    fun setItemLayout(layoutId: Int) = setLayoutId(layoutId)

    fun addItems(items: List<T>) {
        sameItems.addAll(items)
    }

    /** The items to show; null ones are blank rows (the holder's bind gets null). */
    @Suppress("UNCHECKED_CAST")
    fun setData(list: List<T?>) {
        sameItems.clear()
        sameItems.addAll(list as List<T>)
    }

    fun clearItems() = sameItems.clear()

    fun getItem(position: Int): T? = sameItems.getOrNull(position)

    override fun getItemCount() = sameItems.size

    open fun getItemType(position: Int): Int = 0

    override fun getItemViewType(position: Int): Int = getItemType(position)

    open fun onCreateHolder(type: Int, view: View?): BaseViewHolder<*> = createViewHolder(type, view!!)

    open fun createViewHolder(viewType: Int, view: View): BaseViewHolder<*> = createViewHolderFromView(viewType, view)

    open fun createViewHolderFromView(itemType: Int, view: View?): BaseViewHolder<*> =
        throw IllegalStateException("${javaClass.simpleName} makes no holder for type $itemType")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
        onCreateHolder(viewType, LayoutInflater.from(ownerContext).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) =
        registerViewHolder(holder, sameItems[position], position)

    /** Binds the item at [position] to its holder. */
    @Suppress("UNCHECKED_CAST")
    open fun registerViewHolder(holder: BaseViewHolder<*>?, data: T?, position: Int) {
        holder!!.ownerAdapter = this
        (holder as BaseViewHolder<T>).bind(data, position)
    }
}
