/*
 * Holds one sticker's bitmap, box, turn and handles, and keeps a Matrix that draws the bitmap into
 * that box. Every change to the box or the turn, through translate, scaleAndRotate or setBitmap,
 * ends in update, which rebuilds the matrix, the turned bounds and both handle squares from
 * contentRect and rotation. draw uses these without further computing, so update has to run after
 * any direct change to contentRect or rotation. setText renders text into a bitmap sized to the
 * current box and then goes through setBitmap.
 */
package app.scanner.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/**
 * One sticker of a StickerView: a bitmap (or a text drawn into one) placed by [matrix] in the
 * view. [contentRect] is its unturned box, [rotation] its turn about the box's centre;
 * [deleteRect] (top-left corner) and [scaleRect] (bottom-right corner) are the handles.
 */
class ImageMatrixInfo(context: Context, width: Int, height: Int) {
    /**
     * Null until setBitmap or setText runs; update and draw return early while it is null.
     */
    var bitmap: Bitmap? = null
    val matrix = Matrix()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    @JvmField val contentRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
    @JvmField val dstRect = RectF()
    @JvmField val deleteRect = RectF()
    @JvmField val scaleRect = RectF()
    @JvmField var rotation = 0f
    @JvmField var selected = true
    @JvmField var deleteEnabled = true
    private var name = ""
    private var minWidth = 0
    private var maxWidth = Int.MAX_VALUE
    private var strike = false
    /**
     * The handle radius is 12 dp in pixels. Each handle square is twice this on a side, centred on
     * its corner.
     */
    private val handle = DensityUtils.dp2px(12f).toFloat()
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.rgb(2, 120, 255); strokeWidth = 3f }

    fun getName(): String = name

    fun setBitmap(bitmap: Bitmap, view: View) {
        this.bitmap = bitmap
        // Built from the identity hash of this instance; setText replaces it with the text itself.
        name = "sticker_${System.identityHashCode(this)}"
        update()
    }

    fun setText(text: String, view: View) {
        // The text is 0.6 of the box height. For example, a 100-pixel-high box gives 60-pixel
        // text.
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = contentRect.height() * 0.6f; color = Color.BLACK }
        // Each side is at least 1, because a bitmap cannot have a zero size.
        val bmp = Bitmap.createBitmap(contentRect.width().toInt().coerceAtLeast(1), contentRect.height().toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // The baseline sits at 0.75 of the height, at y 75 in that 100-pixel box.
        Canvas(bmp).drawText(text, 0f, contentRect.height() * 0.75f, textPaint)
        setBitmap(bmp, view)
        name = text
    }

    /** The narrowest and widest the sticker may be scaled to (0 / 0: no limit). */
    fun setBounds(minWidth: Int, maxWidth: Int) {
        this.minWidth = minWidth
        // A maxWidth of 0 or less means there is no upper limit.
        this.maxWidth = if (maxWidth > 0) maxWidth else Int.MAX_VALUE
    }

    fun setStrikeEnabled(enabled: Boolean) {
        strike = enabled
    }

    fun translate(dx: Float, dy: Float) {
        contentRect.offset(dx, dy)
        update()
    }

    /** The scale handle moved from ([x], [y]) by ([dx], [dy]): scale and turn about the centre. */
    fun scaleAndRotate(x: Float, y: Float, dx: Float, dy: Float) {
        val cx = contentRect.centerX()
        val cy = contentRect.centerY()
        val before = Math.hypot((x - cx).toDouble(), (y - cy).toDouble())
        val after = Math.hypot((x + dx - cx).toDouble(), (y + dy - cy).toDouble())
        // Scaling uses the ratio of the handle's distance from the centre after and before the
        // drag. For example, a handle 50 pixels out dragged to 75 pixels makes a 200-wide box 300
        // wide, clamped to the bounds. This is skipped when the handle starts at the centre, to
        // avoid dividing by zero.
        if (before > 0) {
            val width = (contentRect.width() * after / before).toFloat().coerceIn(minWidth.toFloat(), maxWidth.toFloat())
            // The height follows the width, so the box keeps its aspect ratio.
            val height = width * contentRect.height() / contentRect.width()
            contentRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2)
        }
        // The turn is the angle swept about the centre by the drag, from the start point to the
        // end point.
        val angle = Math.toDegrees(Math.atan2((y + dy - cy).toDouble(), (x + dx - cx).toDouble()) - Math.atan2((y - cy).toDouble(), (x - cx).toDouble()))
        // The modulo keeps the rotation strictly between -360 and 360.
        rotation = (rotation + angle.toFloat()) % 360f
        update()
    }

    private fun update() {
        val bmp = bitmap ?: return
        // The order matters: scale the bitmap to the box, move it to the box's place, then turn it
        // about the box centre. Turning earlier would turn it about the wrong point.
        matrix.setScale(contentRect.width() / bmp.width, contentRect.height() / bmp.height)
        matrix.postTranslate(contentRect.left, contentRect.top)
        matrix.postRotate(rotation, contentRect.centerX(), contentRect.centerY())
        // dstRect is the upright bounding box of the turned bitmap, which the strike line uses.
        matrix.mapRect(dstRect, RectF(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat()))
        val corners = floatArrayOf(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom)
        val turn = Matrix().apply { setRotate(rotation, contentRect.centerX(), contentRect.centerY()) }
        // The top-left and bottom-right corners are turned with the sticker, so the handles stay
        // on its corners.
        turn.mapPoints(corners)
        deleteRect.set(corners[0] - handle, corners[1] - handle, corners[0] + handle, corners[1] + handle)
        scaleRect.set(corners[2] - handle, corners[3] - handle, corners[2] + handle, corners[3] + handle)
    }

    fun draw(canvas: Canvas) {
        val bmp = bitmap ?: return
        canvas.drawBitmap(bmp, matrix, paint)
        if (!selected) return
        canvas.save()
        // The frame is drawn on a turned canvas in contentRect's unturned coordinates. The handles
        // are already turned, so they are drawn after restore.
        canvas.rotate(rotation, contentRect.centerX(), contentRect.centerY())
        canvas.drawRect(contentRect, framePaint)
        canvas.restore()
        if (deleteEnabled) canvas.drawCircle(deleteRect.centerX(), deleteRect.centerY(), handle, framePaint)
        canvas.drawCircle(scaleRect.centerX(), scaleRect.centerY(), handle, framePaint)
        if (strike) canvas.drawLine(dstRect.left, dstRect.centerY(), dstRect.right, dstRect.centerY(), framePaint)
    }

    /** A picture sticker: its file, the sample size it was decoded at and whether it was turned 90 degrees to fit. */
    var path: String? = null
    var sampleSize = 1
    var isRotated = false
}
