package app.scanner.ui

import kotlin.math.max
import kotlin.math.min

/** A cell's span from its two indexes, in either order: scaleX the first, scaleY the last. */
object UnitConverter {
    fun scaleX(a: Int, b: Int): Int = min(a, b)

    fun scaleY(a: Int, b: Int): Int = max(a, b)
}
