/*
 * Keeps a clear icon and a confirm button in step with an edit field's text. After each change,
 * non-empty text shows the icon and makes the button clickable with white text on a blue
 * background. Null or empty text hides the icon and greys the button out. Only afterTextChanged
 * does any work, so nothing happens until the first edit.
 */
package app.scanner.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import app.scanner.R

/**
 * 输入内容变化时按钮状态改变监听
 */
class ButtonStateWatcher(
    private val clearIcon: ImageView,
    private val confirmButton: Button,
    private val context: Context
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.toString().isNotEmpty()) {
            clearIcon.visibility = View.VISIBLE
            confirmButton.isClickable = true
            confirmButton.setTextColor(ColorHelper.getColor(context, R.color.color_FFFFFF))
            confirmButton.setBackgroundResource(R.drawable.confirm_btn_bg_blue)
        } else {
            clearIcon.visibility = View.GONE
            confirmButton.isClickable = false
            confirmButton.setTextColor(ColorHelper.getColor(context, R.color.textGray))
            confirmButton.setBackgroundResource(R.drawable.confirm_btn_bg_gray)
        }
    }
}
