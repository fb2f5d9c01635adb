/*
 * Binds SettingsItem rows into the item_settings layout, reusing a recycled row when the list
 * offers one, and uses the position as the item id.
 */
package app.scanner.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

/** The rows of the settings list (layout item_settings). */
class SettingsAdapter(private val context: Context, private val items: List<SettingsItem>) : BaseAdapter() {
    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    /**
     * Ids follow positions, so they change when rows are inserted or removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row still shows the old item, so title, label and icon are all set again on
        // each call.
        val view = convertView ?: View.inflate(context, R.layout.item_settings, null)
        val item = items[position]
        view.findViewById<TextView>(R.id.settings_item_title).setText(item.titleRes)
        view.findViewById<TextView>(R.id.settings_item_label).text = item.label
        view.findViewById<ImageView>(R.id.settings_item_icon).setImageResource(item.iconRes)
        return view
    }
}
