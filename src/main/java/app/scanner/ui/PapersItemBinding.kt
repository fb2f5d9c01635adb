/*
 * Binds one paper row: item sets the shown text, isItemSelected sets the text's selected state,
 * and clickHandler is placed on the whole row.
 */
package app.scanner.ui

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.ixvafen.scanner.R

/** Hand-written binding of papers_item: one paper kind of the camera's papers list. */
class PapersItemBinding(component: DataBindingComponent?, root: View) : HandBinding(component, root) {
    val rootView: View = root
    private val name: TextView = root.findViewById(R.id.paper_name)

    /**
     * The listener goes on the root, so a tap anywhere in the row triggers it; null removes it.
     */
    var clickHandler: View.OnClickListener? = null
        set(value) {
            field = value
            root.setOnClickListener(value)
        }

    var isItemSelected: Boolean = false
        set(value) {
            field = value
            name.isSelected = value
        }

    var item: PaperBean? = null
        set(value) {
            field = value
            // The row shows code, not name; a null item clears the text.
            name.text = value?.code
        }
}
