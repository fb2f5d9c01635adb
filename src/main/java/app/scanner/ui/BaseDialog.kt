package app.scanner.ui

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/** The app's bottom-sheet dialog base, in the given theme. */
open class BaseDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
    /** The views the dialogs look up are in their layouts. */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!
}
