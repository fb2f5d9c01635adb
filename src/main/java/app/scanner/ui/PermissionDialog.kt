/*
 * Wraps an AlertDialog.Builder: the setters configure the builder and return this for chaining,
 * and show builds and displays the dialog and keeps it for dismiss. Several setters are aliases:
 * setMessage and setMessageText call setContentText, and setCancelable calls
 * setCanceledOnTouchOutside. The left button is the negative one and the right button the positive
 * one. applyStyle only takes effect at show, when the message view is centred and its links made
 * tappable.
 */
package app.scanner.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** A message dialog with a title, a text and up to two buttons. */
class PermissionDialog(context: Context) {
    private val builder = AlertDialog.Builder(context)
    /**
     * Null until show is called, so a dismiss before show does nothing.
     */
    private var dialog: Dialog? = null

    interface OnPositiveClickListener {
        fun onClick(dialog: DialogInterface?)
    }

    fun setTitle(title: CharSequence?) = apply { builder.setTitle(title) }

    fun setContentText(text: CharSequence?) = apply { builder.setMessage(text) }

    fun setMessage(text: CharSequence?) = setContentText(text)

    fun setConfirmButton(text: CharSequence?, listener: DialogInterface.OnClickListener?) =
        apply { builder.setPositiveButton(text, listener) }

    /**
     * Adapts the one-method listener to the builder's. A null listener still leaves a button that
     * closes the dialog, with no callback.
     */
    fun setPositiveButton(text: CharSequence?, listener: OnPositiveClickListener?) =
        apply { builder.setPositiveButton(text) { d, _ -> listener?.onClick(d) } }

    fun setNegativeButton(text: CharSequence?, listener: OnPositiveClickListener?) =
        apply { builder.setNegativeButton(text) { d, _ -> listener?.onClick(d) } }

    /**
     * Sets the builder's cancelable flag, which covers the back key as well as touches outside.
     */
    fun setCanceledOnTouchOutside(cancel: Boolean) = apply { builder.setCancelable(cancel) }

    private var styled = false

    /** Styles the message when shown: centred, its coloured spans kept and its links tappable. */
    fun applyStyle() = apply { styled = true }

    /**
     * Each call builds a new dialog from the builder and replaces the stored one.
     */
    fun show(): Dialog = builder.show().also {
        dialog = it
        if (styled) it.findViewById<android.widget.TextView>(android.R.id.message)?.apply {
            gravity = android.view.Gravity.CENTER
            movementMethod = android.text.method.LinkMovementMethod.getInstance()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener) = setConfirmButton(text, listener)

    fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?) =
        apply { builder.setPositiveButton(textId, listener) }

    fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?) =
        apply { builder.setNegativeButton(textId, listener) }
    private var leftText: CharSequence? = null
    private var leftListener: DialogInterface.OnClickListener? = null

    fun setMessageText(text: CharSequence?) = setContentText(text)

    /**
     * Keeps the text and listener so setButtonTextColor can rebuild the negative button later,
     * which means this must be called first.
     */
    fun setLeftButton(textRes: Int, listener: DialogInterface.OnClickListener?) = apply {
        leftText = builder.context.getString(textRes)
        leftListener = listener
        builder.setNegativeButton(leftText, listener)
    }

    fun setRightButton(textRes: Int, listener: DialogInterface.OnClickListener?) =
        apply { builder.setPositiveButton(textRes, listener) }

    /** Colours the left button's text. */
    fun setButtonTextColor(colorRes: Int) = apply {
        // Without an earlier setLeftButton nothing changes; the colour span covers the whole text.
        val text = android.text.SpannableString(leftText ?: return@apply)
        text.setSpan(android.text.style.ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(builder.context, colorRes)), 0, text.length, 0)
        builder.setNegativeButton(text, leftListener)
    }

    fun setCancelable(cancel: Boolean) = setCanceledOnTouchOutside(cancel)
}
