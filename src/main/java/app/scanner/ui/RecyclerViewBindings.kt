/*
 * Top-level helpers that push a listener, text or list into views; the adapter-based ones do
 * nothing when the adapter is not the expected type.
 */
package app.scanner.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.scanner.ui.GeneralListAdapter as GeneralAdapter
import app.scanner.ui.GeneralListener as GeneralItemListener

fun setAdapterListener(view: RecyclerView, listener: GeneralItemListener?) {
    (view.adapter as? GeneralAdapter)?.listener = listener
}

fun bindText(view: TextView, text: String?) {
    // Null or empty text hides the view entirely with GONE, which also frees its space, rather
    // than showing a blank line.
    if (TextUtils.isEmpty(text)) {
        view.visibility = View.GONE
    } else {
        view.visibility = View.VISIBLE
        view.text = text
    }
}

fun <T> submitList(view: RecyclerView, list: List<T>?) {
    (view.adapter as? ListAdapter<T, *>)?.submitList(list)
}
