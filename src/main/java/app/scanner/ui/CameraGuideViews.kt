/*
 * Camera guide overlays and the first-run guide dialog. LineView strokes a document frame with
 * corner marks and an optional dashed middle line. CardView draws a rounded 286:210 card centred
 * vertically, with a centred label. TableGuideView draws a grid whose row and column counts swap
 * on each tap, and reports the current mode. ScanGuideDialog shows the novice guide and writes
 * false to the scan_guide_dialog preference whenever it is dismissed.
 */
package app.scanner.ui

import android.app.AlertDialog
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathEffect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.online.widget.SuperButton
import com.ixvafen.scanner.camera.activity.CameraCaptureGuideActivity

/** A dashed line across the middle of a [LineView] frame (the fold of a two-page document). */
class DashDivider(val width: Int, val effect: PathEffect)

/** A document frame: four corner marks [angleLineWidth] long, a thin outline, and an optional [divider]. */
class LineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {
    /**
     * Length in pixels of each arm of a corner mark; lineWidth is the stroke width of those marks.
     */
    var angleLineWidth = 0
    var lineWidth = 0
    var divider: DashDivider? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.STROKE }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val a = angleLineWidth.toFloat()
        // One paint serves all three strokes, so the path effect left by the divider on the
        // previous draw must be cleared before the outline.
        paint.pathEffect = null
        paint.strokeWidth = 1f
        // The outline is drawn at 1 px, and the heavier corner marks go over it.
        canvas.drawRect(0f, 0f, w, h, paint)
        paint.strokeWidth = lineWidth.toFloat()
        val corners = Path()
        // Each corner is one L-shaped polyline; for the top-left it runs from (0, a) up to the
        // corner and right to (a, 0), and the next three repeat this clockwise.
        corners.moveTo(0f, a); corners.lineTo(0f, 0f); corners.lineTo(a, 0f)
        corners.moveTo(w - a, 0f); corners.lineTo(w, 0f); corners.lineTo(w, a)
        corners.moveTo(w, h - a); corners.lineTo(w, h); corners.lineTo(w - a, h)
        corners.moveTo(a, h); corners.lineTo(0f, h); corners.lineTo(0f, h - a)
        canvas.drawPath(corners, paint)
        divider?.let {
            paint.strokeWidth = it.width.toFloat()
            paint.pathEffect = it.effect
            // The divider spans the full width at half the height.
            canvas.drawLine(0f, h / 2, w, h / 2, paint)
        }
    }
}

/** The two-page booklet frame: a 286:210 card across the middle, labelled with the page to take. */
class CardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // A 2 dp stroke, converted to pixels.
        color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = DensityUtils.dpToPx(2f).toFloat()
    }

    init {
        // A FrameLayout skips onDraw by default; clearing this flag lets the card outline be
        // drawn.
        setWillNotDraw(false)
        val label = SuperButton(context, null)
        label.id = R.id.tv_ResidentsBooklet
        label.setText(R.string.residents_booklet)
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override fun onDraw(canvas: Canvas) {
        // The card fills the width and keeps 286:210; a 572 px wide view gives a 420 px card,
        // which in an 800 px tall view starts at top 190.
        val cardHeight = width * 210 / 286f
        val top = (height - cardHeight) / 2
        canvas.drawRoundRect(RectF(0f, top, width.toFloat(), top + cardHeight), 16f, 16f, paint)
    }
}

/** The form scene's table frame; a tap turns it between portrait (0) and landscape (1) tables. */
class TableGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var orientationMode = 0
    private val paint = Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 2f }

    init {
        setOnClickListener {
            // Flips between the modes: 1 - 0 = 1 and 1 - 1 = 0.
            orientationMode = 1 - orientationMode
            invalidate()
        }
    }

    fun getOrientationMode(): Int = orientationMode

    override fun onDraw(canvas: Canvas) {
        // Portrait draws 5 rows by 3 columns, landscape 3 by 5.
        val rows = if (orientationMode == 1) 3 else 5
        val columns = if (orientationMode == 1) 5 else 3
        // Draws rows + 1 lines, including both edges; with 5 rows they fall at 0, 1/5 … 5/5 of the
        // height.
        for (i in 0..rows) canvas.drawLine(0f, height * i / rows.toFloat(), width.toFloat(), height * i / rows.toFloat(), paint)
        for (i in 0..columns) canvas.drawLine(width * i / columns.toFloat(), 0f, width * i / columns.toFloat(), height.toFloat(), paint)
    }
}

/** The file-scan guide shown until the user has seen it once (pref "scan_guide_dialog"); it offers the guide demo. */
class ScanGuideDialog(private val activity: Activity) {
    fun show() {
        // The OK and demo buttons both dismiss, so the dismiss listener runs on every path, back
        // or outside taps included.
        AlertDialog.Builder(activity).setTitle(R.string.novice_guide).setMessage(R.string.take_photo)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .setNeutralButton(R.string.scan_guide_demo) { dialog, _ ->
                dialog.dismiss()
                CameraCaptureGuideActivity.launch(activity, "", "")
            }
            .setOnDismissListener { PrefUtils.putBoolean("scan_guide_dialog", false) }
            .show()
    }
}
