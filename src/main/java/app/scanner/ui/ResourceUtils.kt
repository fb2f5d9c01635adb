/*
 * Resolves a color resource id to its color value through ContextCompat.
 */
package app.scanner.ui

import android.content.Context
import androidx.core.content.ContextCompat

/** Resource look-ups. */
object ResourceUtils {
    @JvmStatic
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
}
