/*
 * Looks up the views of one grid cell once, when the holder is created, so each later bind can
 * reach them without searching again.
 */
package app.scanner.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.online.image.glide.widget.RoundedImageView

/** A page of the reorderable image grid, or its trailing add slot; multi mode shows the check box. */
class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView: RoundedImageView = itemView.findViewById(R.id.iv_img)
    val tagView: ImageView = itemView.findViewById(R.id.iv_tag)
    val checkView: ImageView = itemView.findViewById(R.id.iv_check)
    val indexView: TextView = itemView.findViewById(R.id.tv_index)
    val addView: View = itemView.findViewById(R.id.ll_add)
    val addIconView: ImageView = itemView.findViewById(R.id.iv_add)
    val addTitleView: TextView = itemView.findViewById(R.id.tv_add)

    /**
     * Single mode hides the check box. Both modes keep the index visible, so the check box is the
     * only thing that differs between them.
     */
    fun showSingleMode() {
        checkView.visibility = View.GONE
        indexView.visibility = View.VISIBLE
    }

    fun showMultiMode() {
        checkView.visibility = View.VISIBLE
        indexView.visibility = View.VISIBLE
    }
}
