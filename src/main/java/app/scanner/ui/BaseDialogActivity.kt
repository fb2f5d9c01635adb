package app.scanner.ui

import android.os.Bundle

/** The base of screens shown as a floating dialog over the previous one. */
open class BaseDialogActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog)
        super.onCreate(savedInstanceState)
    }
}
