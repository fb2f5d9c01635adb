/*
 * Converts dp and millimetres to pixels and reports the screen size, all from the system display
 * metrics. Every overload that takes a Context ignores it and returns the same result as the
 * overload without one.
 */
package app.scanner.ui

import android.content.Context
import android.content.res.Resources

/** dp/mm to pixels and the screen size. */
object DensityUtils {
    /**
     * Read again from the system resources on every call, so a change in density or screen size is
     * seen without caching.
     */
    private val metrics get() = Resources.getSystem().displayMetrics

    /**
     * Rounds by adding 0.5 and then truncating: 10 dp at density 2.75 is 27.5, plus 0.5 is 28 px.
     */
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun dpToPx(dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int = dp2px(dp)

    /**
     * There are 25.4 mm to an inch, so with an xdpi of 400, 10 mm is 157.48 + 0.5, truncated to
     * 157 px.
     */
    @JvmStatic
    fun mm2px(mm: Float): Int = (mm * metrics.xdpi / 25.4f + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(): Int = metrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = metrics.heightPixels

    @JvmStatic
    fun dp(dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun dp(context: Context?, dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun screenWidth(context: android.content.Context?): Int = getScreenWidth()

    @JvmStatic
    fun screenHeight(context: android.content.Context?): Int = getScreenHeight()

    @JvmStatic
    fun getScreenWidth(context: android.content.Context?): Int = getScreenWidth()

    @JvmStatic
    fun getScreenHeight(context: android.content.Context?): Int = getScreenHeight()

    /**
     * Unlike dp2px, this keeps the fraction: 10 dp at density 2.75 stays 27.5.
     */
    @JvmStatic
    fun dpToPxFloat(context: android.content.Context?, dp: Float): Float = dp * metrics.density

    @JvmStatic
    fun dipToPx(dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun mm2px(context: Context?, mm: Float): Int = mm2px(mm)
}
