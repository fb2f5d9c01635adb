/*
 * Subclasses give the title, the rows and the reaction to a choice. onCreate wraps a ListView over
 * an OptionAdapter in a titled page whose back action finishes the activity. A subclass can change
 * a row's selected flag in the adapter's list and call refresh to redraw the checks.
 */
package common

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.ListView
import app.scanner.ui.BaseActivity
import app.scanner.ui.DensityUtils
import app.scanner.ui.SettingListActivity

/**
 * A titled single-choice list for the document named by the extra "KEY_PATH_FILE_NAME":
 * rows come from [getItems]; a tap on a choice (id not 0) goes to [onItemSelected].
 */
abstract class OptionBaseActivity : BaseActivity() {
    /**
     * Read on first use; a missing extra gives an empty string.
     */
    val pathFileName: String by lazy { intent.getStringExtra("KEY_PATH_FILE_NAME") ?: "" }
    lateinit var adapter: OptionAdapter

    abstract fun getPageTitle(): String
    abstract fun getItems(): List<OptionItem>
    abstract fun onItemSelected(item: OptionItem)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val listView = ListView(this)
        // getItems is called only here, once per onCreate; later state lives in the adapter's
        // list.
        adapter = OptionAdapter(this, getItems())
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            val item = adapter.items[position]
            // Rows with id 0, such as default headers and spacers, ignore taps.
            if (item.id != 0) onItemSelected(item)
        }
        setContentView(SettingListActivity.titledPage(this, getPageTitle(), listView) { finish() })
    }

    class OptionAdapter(context: Context, val items: List<OptionItem>) : ArrayAdapter<OptionItem>(context, 0, items) {
        fun refresh() = notifyDataSetChanged()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = items[position]
            val pad = DensityUtils.dp2px(16f)
            // A new view is built on each call; convertView is not reused.
            return CheckedTextView(context).apply {
                text = item.label
                if (item.type == 3) setTypeface(typeface, Typeface.BOLD)
                if (item.id != 0) {
                    setCheckMarkDrawable(android.R.drawable.checkbox_on_background)
                    // Unselected rows hide the check with alpha 0 rather than dropping it, so
                    // every choice keeps the same layout.
                    checkMarkDrawable?.alpha = if (item.selected) 255 else 0
                    isChecked = item.selected
                }
                setPadding(pad, pad / 2, pad, pad / 2)
            }
        }
    }
}
