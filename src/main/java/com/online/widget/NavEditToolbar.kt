package com.online.widget

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

/** A toolbar with a back button, a title the user may edit in place (done confirms it) and one action button. */
class NavEditToolbar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    interface OnTitleModifyListener {
        fun onStartModify()
        fun onCancelModify()
        fun onConfirmModify(text: String?)
    }

    private val back = ImageView(context).apply { setImageResource(android.R.drawable.ic_media_previous) }
    private val title = EditText(context).apply { isSingleLine = true; imeOptions = EditorInfo.IME_ACTION_DONE }
    private val btn1 = ImageView(context)
    private var listener: OnTitleModifyListener? = null
    private var shown = ""
    private var acted = false

    init {
        addView(back)
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(btn1)
        title.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) listener?.onStartModify()
            else if (!acted && (title.text.isEmpty() || title.text.toString() == shown)) {
                // an empty field left puts back the title it had
                title.setText(shown)
                listener?.onCancelModify()
            }
        }
        title.setOnEditorActionListener { _, _, _ ->
            val text = title.text.toString()
            // an empty entry puts back the title it had; the listener may set the title again (setTitle)
            if (text.isEmpty()) title.setText(shown)
            if (text.isEmpty() || text == shown) listener?.onCancelModify() else listener?.onConfirmModify(text.also { shown = it })
            acted = true
            title.clearFocus()
            acted = false
            true
        }
    }

    fun setBtn1ResId(resId: Int) = btn1.setImageResource(resId)

    fun setBackOnClickListener(l: OnClickListener) = back.setOnClickListener(l)

    fun setBtn1OnClickListener(l: OnClickListener) = btn1.setOnClickListener(l)

    fun setTitle(text: String) {
        shown = text
        title.setText(text)
    }

    fun setTitleModifyListener(l: OnTitleModifyListener) {
        listener = l
    }
}
