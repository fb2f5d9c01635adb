package app.scanner.ui

import android.content.Context
import android.widget.Toast

/** Short toasts on the application context. */
object ToastUtils {
    @JvmStatic
    fun show(text: CharSequence?) {
        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(resId: Int) = show(AppContextHolder.getString(resId))

    @JvmStatic
    fun show(context: Context?, text: CharSequence?) = show(text)

    @JvmStatic
    fun showToast(text: CharSequence?) = show(text)

    @JvmStatic
    fun showToast(context: Context?, text: CharSequence?) = show(text)

    @JvmStatic
    fun showToastRes(resId: Int) = show(resId)

    @JvmStatic
    fun showMessage(text: CharSequence?) = show(text)

    @JvmStatic
    fun showShort(text: CharSequence?) = show(text)

    @JvmStatic
    fun showTip(context: Context?, text: CharSequence?) = show(text)

    @JvmStatic
    fun showToast(context: Context?, resId: Int, duration: Int) = show(resId)

    @JvmStatic
    fun showMessage(context: Context?, text: CharSequence?) = show(text)

    @JvmStatic
    fun show(context: Context?, text: CharSequence?, duration: Int) = show(text)

    @JvmStatic
    fun showRes(context: Context?, resId: Int) = show(resId)

    @JvmStatic
    fun showText(context: Context?, text: CharSequence?, durationMs: Int) = show(text)
    fun showShort(context: Context?, text: CharSequence?) = show(text)

    @JvmStatic
    fun showToast(context: Context?, text: CharSequence?, duration: Int) = show(text)

    @JvmStatic
    fun show(context: Context?, resId: Int) = show(resId)

    @JvmStatic
    fun show(context: Context?, resId: Int, duration: Int) = show(resId)

    @JvmStatic
    fun showToastRes(context: Context?, resId: Int) = show(resId)
}
