/*
 * Null-tolerant Java-callable helpers: view calls do nothing for null, and the dialog calls skip a
 * dialog already in the wanted state. getColor resolves against the application context held by
 * AppContextHolder, so that holder must be set first.
 */
package app.scanner.ui

import android.app.Dialog
import android.view.View
import androidx.core.content.ContextCompat

/** Shows and hides views and dialogs. */
object ViewVisibilityUtils {
    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    /** Takes the view out of the layout. */
    @JvmStatic
    fun remove(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun showDialog(dialog: Dialog?) {
        if (dialog != null && !dialog.isShowing) dialog.show()
    }

    @JvmStatic
    fun getColor(resId: Int): Int = ContextCompat.getColor(AppContextHolder.getContext(), resId)

    @JvmStatic
    fun hideDialog(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing) dialog.dismiss()
    }
}
