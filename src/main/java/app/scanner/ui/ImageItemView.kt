package app.scanner.ui

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.online.widget.PinchImageView

/** A page of the edit screen: the zoomable image (id image_item) and a delete button in its corner. */
class ImageItemView(context: Context) : FrameLayout(context) {
    private val deleteButton = ImageView(context)
    private var listener: ItemClickListener? = null
    private var imageSize: IntArray? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        imageSize?.let { if (w != oldw) minimumHeight = if (it[0] > 0) w * it[1] / it[0] else 0 }
    }

    init {
        addView(PinchImageView(context).apply { id = R.id.image_item }, LayoutParams(-1, -1))
        deleteButton.id = R.id.iv_delete
        deleteButton.setImageResource(android.R.drawable.ic_menu_delete)
        deleteButton.setOnClickListener { listener?.onDeleteClick(this) }
        addView(deleteButton, LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    /** The page's size is known before it is decoded, so the view can keep its aspect. */
    fun setImage(path: String, size: IntArray) {
        contentDescription = path
        imageSize = size
        minimumHeight = if (size[0] > 0) width * size[1] / size[0] else 0
    }

    fun showDeleteButton() = deleteButton.visible()

    fun hideDeleteButton() = deleteButton.gone()

    interface ItemClickListener {
        fun onDeleteClick(rootView: ImageItemView)
    }
}
