package app.scanner.ui

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** The blank pages of a collage, each as high as its width times [ratio]; the pictures lie over them. */
class JointPageAdapter(context: Context, val ratio: Float) : BaseAdapter2<String>(context) {
    val items: List<String> get() = sameItems

    fun clear() = clearItems()

    fun addData(item: String) = sameItems.add(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        val page = View(context).apply {
            setBackgroundColor(Color.WHITE)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (width * ratio).toInt())
        }
        return object : BaseViewHolder<String>(page) {}
    }
}
