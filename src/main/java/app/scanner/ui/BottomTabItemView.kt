package app.scanner.ui

import android.content.Context
import android.util.AttributeSet
import com.ixvafen.scanner.ui.VipTabItemView

/** A bottom-bar item view that the screens fill from a [BottomBean]. */
class BottomTabItemView(context: Context, attrs: AttributeSet? = null) : VipTabItemView(context, attrs) {
    /** The form Java callers use: bit 2 of the mask means "no attrs". */
    constructor(context: Context, attrs: AttributeSet?, mask: Int, marker: Any?) : this(context, if (mask and 2 != 0) null else attrs)

    fun bindData(bean: BottomBean) = bind(bean)

    fun getBottomBean(): BottomBean? = mBottomBean
}
