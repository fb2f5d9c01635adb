/*
 * Builds an AlertDialog around one EditText with OK and Cancel buttons. OK passes the field's text
 * to the listener set through setOnInputListener; with no listener set, nothing is reported.
 */
package app.scanner.ui

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText

/** A dialog with one text field; OK hands the text to the [OnInputListener]. */
open class InputDialog(context: Context) : AlertDialog(context) {
    interface OnInputListener {
        fun onInput(text: String?)
    }

    val editText = EditText(context)
    private var listener: OnInputListener? = null

    init {
        setView(editText)
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ -> listener?.onInput(editText.text.toString()) }
        // Cancel only closes the dialog, and the listener is not told.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { _, _ -> }
    }

    fun setOnInputListener(listener: OnInputListener?) {
        this.listener = listener
    }
}
