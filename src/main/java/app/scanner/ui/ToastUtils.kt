package app.scanner.ui

import android.content.Context
import android.widget.Toast

/** Toasts on the application context, under the names the screens call; a duration of 0 is short. */
object ToastUtils {
    @JvmStatic
    @JvmOverloads
    fun show(context: Context?, text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(AppContextHolder.getContext(), text, duration).show()
    }

    @JvmStatic
    @JvmOverloads
    fun show(context: Context?, resId: Int, duration: Int = Toast.LENGTH_SHORT) =
        show(context, AppContextHolder.getString(resId), duration)

    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context?, text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = show(context, text, duration)

    @JvmStatic
    fun showToast(context: Context?, resId: Int, duration: Int) = show(context, resId, duration)

    @JvmStatic
    fun showToastRes(context: Context?, resId: Int) = show(context, resId)

    @JvmStatic
    fun showRes(context: Context?, resId: Int) = show(context, resId)

    @JvmStatic
    fun showMessage(context: Context?, text: CharSequence?) = show(context, text)

    @JvmStatic
    fun showShort(context: Context?, text: CharSequence?) = show(context, text)

    @JvmStatic
    fun showTip(context: Context?, text: CharSequence?) = show(context, text)

    /** Toasts last short or long: a wish of more than two seconds is long. */
    @JvmStatic
    fun showText(context: Context?, text: CharSequence?, durationMs: Int) =
        show(context, text, if (durationMs > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
}
