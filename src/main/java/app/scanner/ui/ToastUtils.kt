package app.scanner.ui

import android.widget.Toast

/** Short toasts on the application context. */
object ToastUtils {
    @JvmStatic
    fun show(text: CharSequence?) {
        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(resId: Int) = show(AppContextHolder.getString(resId))
}
