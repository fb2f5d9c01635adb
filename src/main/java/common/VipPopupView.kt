package common

import android.content.Context
import android.util.AttributeSet
import app.scanner.ui.PopupView

/** The popup of a VIP coupon card. */
class VipPopupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    PopupView(context, attrs, defStyleAttr)
