/*
 * Empties the bound EditText on click, which also fires its text watchers.
 */
package app.scanner.ui

import android.view.View
import android.widget.EditText

/**
 * 点击x清除文字的监听
 */
class ClearTextListener(private val text: EditText) : View.OnClickListener {
    override fun onClick(v: View?) {
        text.setText("")
    }
}
