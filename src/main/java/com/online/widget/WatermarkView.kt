package com.online.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.scanner.R

/** The watermark text repeated across the view, turned 45 degrees. */
class WatermarkView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.watermark_color)
        textSize = resources.getDimension(R.dimen.watermark_size)
        alpha = 67
    }
    private var text = ""

    fun setText(text: String) {
        this.text = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (text.isEmpty()) return
        canvas.save()
        canvas.rotate(-45f, width / 2f, height / 2f)
        val step = paint.measureText(text) + paint.textSize * 2
        val size = Math.hypot(width.toDouble(), height.toDouble()).toFloat()
        var y = -size / 2
        while (y < height + size / 2) {
            var x = -size / 2
            while (x < width + size / 2) {
                canvas.drawText(text, x, y, paint)
                x += step
            }
            y += paint.textSize * 4
        }
        canvas.restore()
    }
}
