/*
 * Collects a button's background settings through setters and turns them into a drawable only when
 * applyTo runs, so every setter has to come before applyTo, and a later change needs another
 * applyTo. shape() builds one GradientDrawable from all the settings for a given fill colour. With
 * the selector on, applyTo builds three of them that differ only in that colour. A complete
 * gradient replaces the fill colour in each of them.
 */
package app.scanner.ui

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View

/**
 * Builds SuperButton's background from its attributes: a GradientDrawable (shape, corners, solid
 * or gradient fill, dashed stroke, size), or with [setUseSelector] one per state (normal, pressed,
 * disabled).
 */
class ShapeBuilder {
    /**
     * 1 oval, 2 line, 3 ring; 0 or any other value draws a rectangle.
     */
    private var shapeType = 0
    private var cornersRadius = 0f
    private var topLeft = 0f
    private var topRight = 0f
    private var bottomRight = 0f
    private var bottomLeft = 0f
    private var solidColor = 0
    private var strokeColor = 0
    private var strokeWidth = 0
    private var dashWidth = 0f
    private var dashGap = 0f
    private var useSelector = false
    private var normalColor = 0
    private var pressedColor = 0
    private var disableColor = 0
    private var sizeWidth = 0
    private var sizeHeight = 0
    private var gradientType = 0
    /**
     * -1 means unset for the angle and the three gradient colours; shape() treats a value as given
     * only when it differs from -1.
     */
    private var gradientAngle = -1
    private var gradientUseLevel = false
    private var gradientCenterX = 0
    private var gradientCenterY = 0
    private var startColor = -1
    private var centerColor = -1
    private var endColor = -1

    fun setShapeType(v: Int) { shapeType = v }
    fun setCornersRadius(v: Float) { cornersRadius = v }
    fun setCornersTopLeftRadius(v: Float) { topLeft = v }
    fun setCornersTopRightRadius(v: Float) { topRight = v }
    fun setCornersBottomRightRadius(v: Float) { bottomRight = v }
    fun setCornersBottomLeftRadius(v: Float) { bottomLeft = v }
    fun setSolidColor(v: Int) { solidColor = v }
    fun setStrokeColor(v: Int) { strokeColor = v }
    fun setStrokeWidth(v: Int) { strokeWidth = v }
    fun setStrokeDashWidth(v: Float) { dashWidth = v }
    fun setStrokeDashGap(v: Float) { dashGap = v }
    fun setUseSelector(v: Boolean) { useSelector = v }
    fun setSelectorNormalColor(v: Int) { normalColor = v }
    fun setSelectorPressedColor(v: Int) { pressedColor = v }
    fun setSelectorDisableColor(v: Int) { disableColor = v }
    fun setSizeWidth(v: Int) { sizeWidth = v }
    fun setSizeHeight(v: Int) { sizeHeight = v }
    fun setGradientType(v: Int) { gradientType = v }
    fun setGradientAngle(v: Int) { gradientAngle = v }
    fun setGradientUseLevel(v: Boolean) { gradientUseLevel = v }
    fun setGradientCenterX(v: Int) { gradientCenterX = v }
    fun setGradientCenterY(v: Int) { gradientCenterY = v }
    fun setGradientStartColor(v: Int) { startColor = v }
    fun setGradientCenterColor(v: Int) { centerColor = v }
    fun setGradientEndColor(v: Int) { endColor = v }

    fun applyTo(view: View) {
        // A StateListDrawable takes the first state it matches, in the order added. Disabled is
        // therefore checked before pressed, and the empty set is the fallback, so a disabled
        // button that is pressed shows the disable colour.
        view.background = if (useSelector) {
            StateListDrawable().apply {
                addState(intArrayOf(-android.R.attr.state_enabled), shape(disableColor))
                addState(intArrayOf(android.R.attr.state_pressed), shape(pressedColor))
                addState(intArrayOf(), shape(normalColor))
            }
        } else shape(solidColor)
    }

    private fun shape(fill: Int): Drawable = GradientDrawable().apply {
        shape = when (shapeType) {
            1 -> GradientDrawable.OVAL
            2 -> GradientDrawable.LINE
            3 -> GradientDrawable.RING
            else -> GradientDrawable.RECTANGLE
        }
        // The per-corner radii win whenever their sum is above zero. The array holds an x and a y
        // radius for each corner, clockwise from top-left. For example, topLeft 8 with the others
        // 0 sums to 8, so only the top-left corner is rounded and cornersRadius is ignored.
        if (topLeft + topRight + bottomRight + bottomLeft > 0f) {
            cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
        } else {
            cornerRadius = cornersRadius
        }
        // A gradient needs the angle and the start and end colours; a centre colour adds a third
        // stop. Without all three, the shape gets the plain fill.
        if (gradientAngle != -1 && startColor != -1 && endColor != -1) {
            colors = if (centerColor != -1) intArrayOf(startColor, centerColor, endColor) else intArrayOf(startColor, endColor)
            gradientType = this@ShapeBuilder.gradientType
            useLevel = gradientUseLevel
            // Integer division by 45, then modulo 8, picks a direction, turning counter-clockwise
            // from left-to-right. For example, 90 gives 2 (BOTTOM_TOP), 100 also gives 2, and 360
            // gives 8 % 8 = 0 (LEFT_RIGHT). A negative angle such as -90 gives -2 and falls to
            // LEFT_RIGHT.
            orientation = when ((gradientAngle / 45) % 8) {
                1 -> GradientDrawable.Orientation.BL_TR
                2 -> GradientDrawable.Orientation.BOTTOM_TOP
                3 -> GradientDrawable.Orientation.BR_TL
                4 -> GradientDrawable.Orientation.RIGHT_LEFT
                5 -> GradientDrawable.Orientation.TR_BL
                6 -> GradientDrawable.Orientation.TOP_BOTTOM
                7 -> GradientDrawable.Orientation.TL_BR
                else -> GradientDrawable.Orientation.LEFT_RIGHT
            }
            val cx = this@ShapeBuilder.gradientCenterX
            val cy = this@ShapeBuilder.gradientCenterY
            // The centre is set only when a coordinate is non-zero, so 0, 0 keeps
            // GradientDrawable's default centre.
            if (cx != 0 || cy != 0) setGradientCenter(cx.toFloat(), cy.toFloat())
        } else {
            // One colour for all states; switching between states comes from the StateListDrawable
            // in applyTo.
            color = ColorStateList.valueOf(fill)
        }
        // The stroke is drawn only for a positive width; a dash width of 0 draws a solid line.
        if (strokeWidth > 0) setStroke(strokeWidth, strokeColor, dashWidth, dashGap)
        // Either dimension above zero sets the intrinsic size, and the other stays 0.
        if (sizeWidth > 0 || sizeHeight > 0) setSize(sizeWidth, sizeHeight)
    }
}
