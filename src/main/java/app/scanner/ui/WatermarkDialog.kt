package app.scanner.ui

import android.content.Context

/** Asks for the watermark text; OK hands it on. */
class WatermarkDialog(context: Context) : InputDialog(context) {
    fun setHint(resId: Int) = editText.setHint(resId)

    fun setText(text: String) = editText.setText(text)

    fun setOnConfirmListener(listener: (String) -> Unit) = setOnInputListener(object : OnInputListener {
        override fun onInput(text: String?) = listener(text ?: "")
    })
}
