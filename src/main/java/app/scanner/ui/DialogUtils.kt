/*
 * Builds the app's standard dialogs. Most helpers go through an AlertDialog builder and show the
 * dialog at once, while the loading and wait dialogs are returned unshown for the caller to show
 * and dismiss. The overloads differ only in which texts and listeners they take, and in whether
 * the buttons use the platform OK and Cancel strings. The setConfirmButton extension reworks the
 * negative button of a dialog that is already shown.
 */
package app.scanner.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog

/** The app's small dialogs: loading, tip and confirm. */
object DialogUtils {
    /**
     * Returned unshown. The caller shows it and must also dismiss it, since the user cannot cancel
     * it.
     */
    @JvmStatic
    fun createLoadingDialog(context: Context?): Dialog {
        // A null context throws here, as it does in every helper that takes Context?.
        val dialog = Dialog(context!!)
        // The whole content is a bare spinner, with no text unless a caller sets a title.
        dialog.setContentView(ProgressBar(context))
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * Shown at once. The OK button has no listener, so it only closes the dialog.
     */
    @JvmStatic
    fun showTipDialog(context: Context?, title: String?, message: String?): Dialog =
        AlertDialog.Builder(context!!).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show()

    /**
     * Shown at once with the caller's button texts. A null listener leaves a button that only
     * closes the dialog.
     */
    @JvmStatic
    fun showConfirmDialog(
        context: Context?, message: String?, okText: String?, okListener: DialogInterface.OnClickListener?,
        cancelText: String?, cancelListener: DialogInterface.OnClickListener?
    ): Dialog = AlertDialog.Builder(context!!).setMessage(message)
        .setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener).show()

    /**
     * Uses the platform OK and Cancel texts, read through the given context.
     */
    @JvmStatic
    fun showConfirm(
        context: Context?, message: String?, okListener: DialogInterface.OnClickListener?,
        cancelListener: DialogInterface.OnClickListener?
    ): Dialog = showConfirmDialog(
        context, message, context!!.getString(android.R.string.ok), okListener,
        context.getString(android.R.string.cancel), cancelListener
    )
    /** A progress dialog stays up until its work ends or it is cancelled by its button. */
    @JvmStatic
    fun prepare(dialog: Dialog) = dialog.setCanceledOnTouchOutside(false)
    fun showMessage(context: Context?, title: String?, message: String?): Dialog = showTipDialog(context, title, message)
    /** A shown dialog with a title, a message and one button. */
    @JvmStatic
    fun createDialog(
        context: Context, title: String?, message: String?, okText: String?, okListener: DialogInterface.OnClickListener?
    ): AlertDialog = AlertDialog.Builder(context).setTitle(title).setMessage(message)
        .setPositiveButton(okText, okListener).show()

    @JvmStatic
    fun showConfirmDialog(
        context: Context, message: String?, okListener: DialogInterface.OnClickListener?,
        cancelListener: DialogInterface.OnClickListener?
    ): Dialog = AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, okListener)
        .setNegativeButton(android.R.string.cancel, cancelListener).show()

    /** A titled list of choices; a tap hands its position to [listener] and closes the list. */
    @JvmStatic
    fun showListDialog(context: Context, title: String?, items: Array<CharSequence>, listener: DialogInterface.OnClickListener): Dialog =
        android.app.AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show()
    /** A loading dialog with a message as its title. */
    @JvmStatic
    fun createLoadingDialog(context: Context?, message: String?): Dialog = createLoadingDialog(context).apply { setTitle(message) }
    /**
     * Returns the same non-cancelable spinner as createLoadingDialog.
     */
    @JvmStatic
    fun buildProgressDialog(context: Context?): Dialog = createLoadingDialog(context)

    @JvmStatic
    fun showTitleConfirmDialog(
        context: Context, title: String?, message: String?, okText: String?, okListener: DialogInterface.OnClickListener?,
        cancelText: String?, cancelListener: DialogInterface.OnClickListener?
    ): Dialog = showDialog(context, title, message, okText, okListener, cancelText, cancelListener)

    /**
     * Like showTitleConfirmDialog above, this passes its arguments straight to showDialog.
     */
    @JvmStatic
    fun showConfirmDialog(
        context: Context, title: String?, message: String?, okText: String?, okListener: DialogInterface.OnClickListener?,
        cancelText: String?, cancelListener: DialogInterface.OnClickListener?
    ): Dialog = showDialog(context, title, message, okText, okListener, cancelText, cancelListener)

    /** A shown dialog with a title, a message and two buttons. */
    @JvmStatic
    fun showDialog(
        context: Context, title: String?, message: String?, okText: String?, okListener: DialogInterface.OnClickListener?,
        cancelText: String?, cancelListener: DialogInterface.OnClickListener?
    ): Dialog = AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(okText, okListener)
        .setNegativeButton(cancelText, cancelListener).show()

    /**
     * The width is in pixels and the height follows the content. A dialog without a window is left
     * as it is.
     */
    @JvmStatic
    fun setDialogWidth(dialog: Dialog, width: Int) {
        dialog.window?.setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    @JvmStatic
    fun showMessageDialog(context: Context, title: String?, message: String?): Dialog = showTipDialog(context, title, message)

    /** A cancelable waiting dialog: a spinner over [message]. */
    @JvmStatic
    fun createWaitDialog(context: Context, message: String?): Dialog {
        // Created but not shown, so the caller decides when it appears.
        val dialog = AlertDialog.Builder(context).setView(ProgressBar(context)).setMessage(message).create()
        // Unlike the loading dialog, the back key can close this one.
        dialog.setCancelable(true)
        return dialog
    }
}

/** Sets a shown dialog's second button; an empty text leaves it hidden. */
fun AlertDialog.setConfirmButton(text: CharSequence?, listener: DialogInterface.OnClickListener?) {
    // A null or empty text returns before the button is touched, so the button keeps whatever
    // state it had.
    if (text.isNullOrEmpty()) return
    // Buttons exist only once the dialog is shown. Before that, getButton gives null and nothing
    // is set.
    getButton(DialogInterface.BUTTON_NEGATIVE)?.apply {
        this.text = text
        visibility = android.view.View.VISIBLE
        // This replaces the button's own click handling, so the listener is called with
        // BUTTON_NEGATIVE and the dialog is then dismissed here explicitly.
        setOnClickListener { listener?.onClick(this@setConfirmButton, DialogInterface.BUTTON_NEGATIVE); dismiss() }
    }
}
