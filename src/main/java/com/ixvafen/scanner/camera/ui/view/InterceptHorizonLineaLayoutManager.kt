/*
 * A linear layout manager that reports no horizontal scrolling while its flag is off, so a
 * RecyclerView that uses it ignores horizontal drags and flings.
 */
package com.ixvafen.scanner.camera.ui.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** A LinearLayoutManager whose horizontal scrolling can be switched off. */
class InterceptHorizonLineaLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    private var scrollEnabled = true

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    /**
     * Both the flag and the orientation must allow it, so a vertical list never scrolls sideways.
     */
    override fun canScrollHorizontally(): Boolean = scrollEnabled && super.canScrollHorizontally()
}
