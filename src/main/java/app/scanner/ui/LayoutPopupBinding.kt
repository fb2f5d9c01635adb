/*
 * Fills the popup from a PopupNotifyInfo. A VIP notice shows only the image, and any other notice
 * shows the title and description over a background from resId. The close button shows only when
 * the notice can be closed.
 */
package app.scanner.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent

/** Binding of layout layout_popup: a function reminder (title, desc) or a coupon card image, and its close button. */
class LayoutPopupBinding(component: DataBindingComponent?, root: View) : HandBinding(component, root) {
    val title: TextView = root.findViewById(R.id.popup_title)
    val desc: TextView = root.findViewById(R.id.popup_desc)
    val image: ImageView = root.findViewById(R.id.popup_image)
    val close: View = root.findViewById(R.id.close)

    fun setNotifyInfo(info: PopupNotifyInfo) {
        // The VIP type alone decides which of the two layouts shows.
        val isVip = info.getType() == NotifyType.TYPE_VIP.value
        title.text = info.title
        desc.text = info.desc
        title.visibility = if (isVip) View.GONE else View.VISIBLE
        desc.visibility = title.visibility
        image.visibility = if (isVip) View.VISIBLE else View.GONE
        if (isVip) {
            // With no image URL, resId is shown directly; otherwise it is the placeholder while
            // the URL loads.
            if (info.imageUrl.isNullOrEmpty()) image.setImageResource(info.resId)
            else ImageLoader.with(root.context).load(info.imageUrl).placeholder(info.resId).into(image)
        } else {
            // For the other notices, resId is the background of the whole popup.
            root.setBackgroundResource(info.resId)
        }
        // This is set for both notice types.
        close.visibility = if (info.isCloseable) View.VISIBLE else View.GONE
    }

    /**
     * The card, the image and the close button all share one listener, so it has to tell them
     * apart by the view it receives.
     */
    fun setClickListener(listener: View.OnClickListener) {
        root.setOnClickListener(listener)
        image.setOnClickListener(listener)
        close.setOnClickListener(listener)
    }
}
