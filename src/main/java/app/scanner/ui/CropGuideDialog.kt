package app.scanner.ui

import android.app.Dialog
import android.content.Context
import android.widget.TextView

/** The one-time hint on the crop screen: drag the corner points to fit the page, tap to close. */
class CropGuideDialog(context: Context) : Dialog(context) {
    init {
        setContentView(TextView(context).apply {
            text = context.getString(R.string.crop)
            setPadding(48, 48, 48, 48)
            setOnClickListener { dismiss() }
        })
    }
}
