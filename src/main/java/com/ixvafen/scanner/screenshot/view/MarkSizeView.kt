/*
 * Keeps a small state machine across touch events: dragging while a rectangle is being stretched,
 * selected once it is released, and path while a free-hand line is drawn. onDraw dims everything
 * outside the rectangle and strokes the rectangle and the path with one white paint. Listener
 * callbacks report the start of a drag, the end of a path, and a confirmed or cancelled selection.
 * finishMarking resets the state from outside.
 */
package com.ixvafen.scanner.screenshot.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The screenshot overlay: dims the screen and lets the user drag out the region to capture (or draw a
 * free path while the listener enables marking). After a drag, a tap inside the region confirms it and a
 * tap outside cancels it.
 */
class MarkSizeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface MarkSizeListener {
        fun onPathDrawn(path: GraphicPath)
        fun isMarkingEnabled(): Boolean
        fun onSelectionConfirmed(rect: Rect)
        fun onCancel()
        fun onCapturePart()
    }

    /** A free-hand path and the points it went through. */
    class GraphicPath : Path() {
        /**
         * Kept beside the Path so the listener can read the raw coordinates.
         */
        val points = mutableListOf<Pair<Float, Float>>()

        fun addPoint(x: Float, y: Float) {
            // The first point starts the path; each later point joins it with a straight segment.
            if (points.isEmpty()) moveTo(x, y) else lineTo(x, y)
            points.add(x to y)
        }
    }

    private var listener: MarkSizeListener? = null
    private var unmarkedColor = 0x66000000
    private val selection = Rect()
    private var selected = false
    private var dragging = false
    private var downX = 0f
    private var downY = 0f
    private var path: GraphicPath? = null
    private val framePaint = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 4f; color = Color.WHITE }

    /**
     * Only one listener is held; a later call replaces it.
     */
    fun setmOnClickListener(listener: MarkSizeListener) {
        this.listener = listener
    }

    fun setUnmarkedColor(color: Int) {
        unmarkedColor = color
        invalidate()
    }

    /** Ends the selection: the frame is no longer drawn. */
    fun finishMarking() {
        selected = false
        dragging = false
        path = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // DIFFERENCE clipping leaves the rectangle undimmed, so the chosen area shows at full
        // brightness while the rest is tinted.
        if (selected || dragging) canvas.clipRect(selection, Region.Op.DIFFERENCE)
        canvas.drawColor(unmarkedColor)
        canvas.restore()
        if (selected || dragging) canvas.drawRect(selection, framePaint)
        path?.let { canvas.drawPath(it, framePaint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view does not consume touches, so they pass on.
        if (!isEnabled) return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
                // Marking mode is decided on the down event; a path then takes all later moves in
                // place of a rectangle drag.
                if (listener?.isMarkingEnabled() == true) path = GraphicPath().apply { addPoint(x, y) }
            }
            MotionEvent.ACTION_MOVE -> {
                // addPoint returns Unit, so the ?: branch runs only when there is no path.
                path?.addPoint(x, y) ?: run {
                    // A drag begins only once the finger has moved more than 10 px on either axis
                    // and no selection is showing: down at (100,100) and a move to (105,112)
                    // starts one, since 12 > 10.
                    if (!selected && !dragging && (Math.abs(x - downX) > TOUCH_SLOP || Math.abs(y - downY) > TOUCH_SLOP)) {
                        dragging = true
                        listener?.onCapturePart()
                    }
                    if (dragging) setSelection(x, y)
                }
            }
            MotionEvent.ACTION_UP -> {
                val drawn = path
                when {
                    drawn != null -> { listener?.onPathDrawn(drawn); path = null }
                    // Release fixes the rectangle; an empty one, such as a perfectly horizontal
                    // drag, is not kept and counts as a cancel.
                    dragging -> { dragging = false; setSelection(x, y); selected = !selection.isEmpty; if (!selected) listener?.onCancel() }
                    // With a selection showing, a tap inside confirms it; the frame stays until
                    // finishMarking.
                    selected && selection.contains(x.toInt(), y.toInt()) -> listener?.onSelectionConfirmed(selection)
                    selected -> { selected = false; listener?.onCancel() }
                }
            }
        }
        // Redraws after every event, including down.
        invalidate()
        return true
    }

    private fun setSelection(x: Float, y: Float) {
        // min and max order the corners so dragging up or left works: down at (200,300) and up at
        // (50,100) give (50,100)-(200,300).
        selection.set(minOf(downX, x).toInt(), minOf(downY, y).toInt(), maxOf(downX, x).toInt(), maxOf(downY, y).toInt())
        // Clamps to the view; Rect.intersect leaves the rectangle unchanged when there is no
        // overlap.
        selection.intersect(0, 0, width, height)
    }

    private companion object {
        const val TOUCH_SLOP = 10f
    }
}
