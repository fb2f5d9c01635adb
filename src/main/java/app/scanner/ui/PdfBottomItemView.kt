package app.scanner.ui

import android.content.Context
import com.ixvafen.scanner.ui.VipTabItemView

/** An item of the PDF preview's bottom bar. */
class PdfBottomItemView(context: Context) : VipTabItemView(context) {
    val bottomBean: BottomBean? get() = mBottomBean
}
