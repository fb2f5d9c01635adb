/*
 * A base for settings screens: a subclass supplies the page title, the rows and what a tap does,
 * and onCreate builds the whole page in code. That page is a ListView inside titledPage, under a
 * bar with a back arrow that calls onClick. The adapter keeps its own copy of the rows, so later
 * changes go through adapter and not through the list that getItems returned.
 */
package app.scanner.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

/**
 * A titled settings list for the document named by the extra "KEY_PATH_FILE_NAME" ([pdfPath]):
 * rows come from [getItems], a tap goes to [onItemSelected].
 */
abstract class SettingListActivity : BaseActivity() {
    /**
     * Read on first access only; an intent without the extra gives an empty path, never null.
     */
    val pdfPath: String by lazy { intent.getStringExtra("KEY_PATH_FILE_NAME") ?: "" }
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: SettingAdapter

    abstract fun getPageTitle(): String
    abstract fun getItems(): MutableList<SettingItem>
    abstract fun onItemSelected(item: SettingItem)

    /** The title bar's back arrow. */
    open fun onClick(v: View?) = finish()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val listView = ListView(this)
        adapter = SettingAdapter(this, getItems())
        listView.adapter = adapter
        // The position indexes the adapter's rows, which are the copy made when the adapter was
        // built.
        listView.setOnItemClickListener { _, _, position, _ -> onItemSelected(adapter.getItem(position)!!) }
        setContentView(titledPage(this, getPageTitle(), listView) { onClick(it) })
    }

    /**
     * The resource id is 0 because getView builds every row itself instead of inflating a layout.
     * The rows are copied into a new ArrayList so the adapter can add to and clear a list of its
     * own.
     */
    class SettingAdapter(context: Context, items: MutableList<SettingItem>) :
        ArrayAdapter<SettingItem>(context, 0, ArrayList(items)) {
        /**
         * Appends after the existing rows instead of replacing them; ArrayAdapter.addAll also
         * tells the list to redraw.
         */
        fun setItems(items: List<SettingItem>) = addAll(items)

        /**
         * Builds a new row on every call and ignores convertView. The title, with the description
         * under it when there is one, takes the free width (width 0, weight 1). The end of the row
         * shows a checkbox for type 2 and the value text for any other type.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = getItem(position)!!
            val row = LinearLayout(context)
            val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            texts.addView(TextView(context).apply { text = item.title; textSize = 16f })
            if (item.desc.isNotEmpty()) texts.addView(TextView(context).apply { text = item.desc })
            row.addView(texts, LinearLayout.LayoutParams(0, -2, 1f))
            if (item.type == 2) {
                // Neither clickable nor focusable, so a tap reaches the list's item click and
                // onItemSelected decides the new state.
                row.addView(CheckBox(context).apply { isChecked = item.isChecked; isClickable = false; isFocusable = false })
            } else {
                row.addView(TextView(context).apply { text = item.value })
            }
            val pad = DensityUtils.dp2px(16f)
            row.setPadding(pad, pad, pad, pad)
            return row
        }
    }

    companion object {
        /** A page with a back arrow and [title] above [content]. */
        fun titledPage(context: Context, title: String, content: View, onBack: (View) -> Unit): View {
            val page = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            val bar = LinearLayout(context)
            bar.addView(TextView(context).apply { id = R.id.back; text = "<"; textSize = 20f; setOnClickListener(onBack) })
            bar.addView(TextView(context).apply { id = R.id.title; text = title; textSize = 18f })
            page.addView(bar)
            page.addView(content, LinearLayout.LayoutParams(-1, -1))
            return page
        }
    }
}
