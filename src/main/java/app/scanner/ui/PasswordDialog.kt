package app.scanner.ui

import android.content.Context
import android.text.InputType

/** The input dialog for a PDF's password (hidden characters). */
class PasswordDialog(context: Context) : InputDialog(context) {
    init {
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }
}
