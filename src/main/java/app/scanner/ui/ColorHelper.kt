/*
 * Resolves a color resource id to its ARGB value through ContextCompat.
 */
package app.scanner.ui

import android.content.Context
import androidx.core.content.ContextCompat

/** Color look-ups. */
object ColorHelper {
    @JvmStatic
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
}
