/*
 * Shows the collage paper sizes as a single-choice list whose order is sizeList's. Choosing a row
 * closes the dialog and reports the matching JointSize.
 */
package app.scanner.ui

import android.app.AlertDialog
import android.content.Context

/** Picks the paper size of a collage from [sizeList]; the chosen one is checked. */
class JointSizeDialog(context: Context, selected: JointSize, listener: OnSizeSelectListener) {
    interface OnSizeSelectListener {
        fun onSizeSelected(size: JointSize)
    }

    private val dialog = AlertDialog.Builder(context)
        .setSingleChoiceItems(sizeList().map { context.getString(it.sizeName) }.toTypedArray(),
            sizeList().indexOfFirst { it.width == selected.width && it.height == selected.height }) { d, which ->
            d.dismiss()
            // The dialog is dismissed before the choice is reported.
            listener.onSizeSelected(sizeList()[which])
        }.create()

    fun show() = dialog.show()

    companion object {
        // A3 and A4 sizes in centimetres.
        private val sizes = listOf(JointSize(R.string.joint_size_A3, 29.7f, 42f), JointSize(R.string.joint_size_A4, 21f, 29.7f))

        @JvmStatic
        fun sizeList(): List<JointSize> = sizes
    }
}
