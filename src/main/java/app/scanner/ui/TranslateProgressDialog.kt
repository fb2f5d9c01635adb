/*
 * A dialog built in code: a title, a horizontal bar out of 100, and a cancel button. The back key
 * and outside taps do not close it, so it ends through the cancel button or the caller's dismiss.
 */
package app.scanner.ui

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** The progress of a recognition or translation, 0..100, with a cancel button. */
class TranslateProgressDialog(context: Context, title: String) : Dialog(context) {
    private val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
    private val cancel = Button(context).apply { setText(android.R.string.cancel) }
    /**
     * Keeps the exact value passed in, fraction included; the bar shows only the truncated whole
     * part, so 42.9 shows 42.
     */
    private var progress = 0.0

    init {
        setCancelable(false)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = title })
            addView(bar)
            addView(cancel)
        })
    }

    fun setProgress(value: Double) {
        progress = value
        bar.progress = value.toInt()
    }

    fun currentProgress(): Double = progress

    /**
     * Adapts a View listener, which receives the cancel button as its view.
     */
    fun setCancelClickListener(listener: android.view.View.OnClickListener) = setCancelClickListener { listener.onClick(cancel) }

    fun setCancelClickListener(listener: () -> Unit) {
        // The callback runs before dismiss. Each call replaces the earlier listener.
        cancel.setOnClickListener {
            listener()
            dismiss()
        }
    }
}
