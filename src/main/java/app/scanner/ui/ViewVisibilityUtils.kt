package app.scanner.ui

import android.view.View

object ViewVisibilityUtils {
    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }
}
