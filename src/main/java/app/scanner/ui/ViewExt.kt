/*
 * Kotlin extensions that set a view's visibility and show dialogs only while the owning activity
 * is not finishing.
 */
package app.scanner.ui

import android.app.Activity
import android.app.Dialog
import android.view.View

fun View.gone() { visibility = View.GONE }

fun View.visible() { visibility = View.VISIBLE }

fun View.invisible() { visibility = View.INVISIBLE }

/** Shows the dialog unless its activity is already closing. */
fun Dialog.showSafely() {
    // The owner comes from ownerActivity, or else the base context of a wrapped context. If none
    // is found, the dialog is shown anyway.
    val owner = ownerActivity ?: (context as? android.content.ContextWrapper)?.baseContext as? Activity
    if (owner == null || !owner.isFinishing) show()
}

fun Activity.showSafely(dialog: Dialog) {
    if (!isFinishing) dialog.show()
}
