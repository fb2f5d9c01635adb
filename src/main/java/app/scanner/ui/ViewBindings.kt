/*
 * Data binding adapters used from layout XML for visibility, images, bold text and RecyclerView
 * lists. Each method is static through @JvmStatic, so the generated binding code calls it directly
 * with the bound attribute value.
 */
package app.scanner.ui

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * 全局绑定函数
 */
object ViewBindings {

    @BindingAdapter("app_convert_tab_visible")
    @JvmStatic
    fun setViewVisible(view: View, gone: Boolean) {
        // A true value hides the view and removes it from layout; false makes it visible.
        view.visibility = if (gone) View.GONE else View.VISIBLE
    }

    @BindingAdapter(
        value = ["app_glide_img_url", "app_tv_drawable_placeholder", "app_tv_drawable_error"],
        requireAll = false
    )
    @JvmStatic
    fun loadImage(view: ImageView, url: String?, placeholderRes: Int, errorRes: Int) {
        // A null or empty URL skips Glide and shows the placeholder resource directly. A URL uses
        // the placeholder while loading and errorRes on failure.
        if (TextUtils.isEmpty(url)) {
            setImageRes(view, placeholderRes)
        } else Glide.with(AppContextHolder.getApplicationContext())
            .load(url).placeholder(placeholderRes).error(errorRes)
            .into(view)
    }

    /**
     * 设置Textview是否加粗展示
     */
    @BindingAdapter("app_is_bold")
    @JvmStatic
    fun setTextBold(view: TextView, isBold: Boolean) {
        view.typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    @BindingAdapter("app_convert_tab_img_res")
    @JvmStatic
    fun setImageRes(view: ImageView, @DrawableRes resourceId: Int) {
        view.setImageResource(resourceId)
    }

    @BindingAdapter("app_adapter_items")
    @JvmStatic
    fun <T> setListAdapter(view: RecyclerView, list: List<T>?) {
        // Lists are submitted only to a ListAdapter, whose own diffing then updates the rows. Any
        // other adapter ignores the bound list.
        if (view.adapter is ListAdapter<*, *>) {
            (view.adapter as ListAdapter<T, *>).submitList(list)
        }
    }
}
