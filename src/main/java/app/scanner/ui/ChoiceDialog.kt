/*
 * Holds the title, choices, checked index and callback, and reads them only when show builds and
 * displays the AlertDialog.
 */
package app.scanner.ui

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** A single-choice list dialog: the current choice is checked, a tap reports the index and closes it. */
class ChoiceDialog(private val context: Context) {
    private var title: String? = null
    private var choices: List<String> = emptyList()
    /**
     * -1 leaves no item checked.
     */
    private var checked = -1
    private var listener: ((DialogInterface, Int) -> Unit)? = null

    fun setTitle(title: String) {
        this.title = title
    }

    fun setChoices(choices: List<String>, checked: Int) {
        this.choices = choices
        this.checked = checked
    }

    fun setOnChoiceClick(listener: (DialogInterface, Int) -> Unit) {
        this.listener = listener
    }

    fun show(): AlertDialog = AlertDialog.Builder(context).setTitle(title)
        .setSingleChoiceItems(choices.toTypedArray(), checked) { dialog, which ->
            listener?.invoke(dialog, which)
            // Dismisses after the callback, so each tap both reports the choice and closes the
            // dialog.
            dialog.dismiss()
        }.show()
}
