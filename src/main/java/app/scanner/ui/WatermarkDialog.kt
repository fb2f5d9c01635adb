package app.scanner.ui

import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialog

/** Asks for a watermark text: a titled input (prefilled by [setText]) with OK and cancel; OK hands the text to the listener. */
class WatermarkDialog(context: Context) : AppCompatDialog(context) {
    private val input = EditText(context)
    private var onConfirm: ((String) -> Unit)? = null

    init {
        val buttons = LinearLayout(context).apply {
            addView(Button(context).apply {
                setText(android.R.string.cancel)
                setOnClickListener { dismiss() }
            })
            addView(Button(context).apply {
                id = android.R.id.button1
                setText(android.R.string.ok)
                setOnClickListener {
                    dismiss()
                    onConfirm?.invoke(input.text.toString())
                }
            })
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(buttons)
        })
    }

    fun setHint(resId: Int) = input.setHint(resId)

    fun setText(text: String) = input.setText(text)

    fun setOnConfirmListener(listener: (String) -> Unit) {
        onConfirm = listener
    }
}
