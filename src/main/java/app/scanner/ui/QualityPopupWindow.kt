/*
 * A focusable popup whose content is a white vertical layout holding a title and a RadioGroup,
 * with one radio button per option. Button ids are one above their index. The group's check
 * listener subtracts one again before calling the QualitySelectListener, so callers only ever see
 * positions. setSelectedPosition checks a button from code without that listener firing.
 */
package app.scanner.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

interface QualitySelectListener {
    fun onSelected(position: Int)
}

/** The camera's picture-quality popup: a title and one choice per option; picking one tells the listener. */
class QualityPopupWindow private constructor(context: Context, width: Int, height: Int, options: Array<String>) :
    PopupWindow(width, height) {
    private val title = TextView(context)
    private val group = RadioGroup(context)
    private var listener: QualitySelectListener? = null

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(Color.WHITE)
        layout.addView(title)
        // Ids start at 1 so every real button id passes the checkedId > 0 test below; option index
        // 2 gets id 3.
        options.forEachIndexed { i, text -> group.addView(RadioButton(context).apply { id = i + 1; this.text = text }) }
        // A cleared group reports -1, which is skipped; id 3 is reported as position 2.
        group.setOnCheckedChangeListener { _, checkedId -> if (checkedId > 0) listener?.onSelected(checkedId - 1) }
        layout.addView(group)
        contentView = layout
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setContentWidth(width: Int) {
        this.width = width
    }

    fun setContentHeight(height: Int) {
        this.height = height
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun setSelectedPosition(position: Int) {
        // A position with no matching button is ignored.
        val button = group.findViewById<RadioButton>(position + 1) ?: return
        if (!button.isChecked) {
            // The listener is detached while the button is checked, so a selection set from code
            // is not reported back as a user's pick, and is then put back.
            val l = listener
            listener = null
            button.isChecked = true
            listener = l
        }
    }

    fun setOnSelectListener(listener: QualitySelectListener) {
        this.listener = listener
    }

    companion object {
        @JvmStatic
        fun create(context: Context, width: Int, height: Int, options: Array<String>) =
            QualityPopupWindow(context, width, height, options)
    }
}
