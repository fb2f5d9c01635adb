package app.scanner.ui

import android.graphics.Point

/** Turning points about a centre. */
object RotateUtils {
    /** Turns [point] in place by [degrees] about ([cx], [cy]). */
    @JvmStatic
    fun rotatePoint(point: Point, cx: Float, cy: Float, degrees: Float) {
        val rad = Math.toRadians(degrees.toDouble())
        val dx = point.x - cx
        val dy = point.y - cy
        point.set((cx + dx * Math.cos(rad) - dy * Math.sin(rad)).toInt(), (cy + dx * Math.sin(rad) + dy * Math.cos(rad)).toInt())
    }
}
