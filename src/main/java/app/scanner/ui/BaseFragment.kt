package app.scanner.ui

import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

/** The common base of the app's fragments: the page name reported to analytics. */
abstract class BaseFragment : Fragment() {
    open fun getPageName(): String = javaClass.simpleName

    override fun onResume() {
        super.onResume()
        EventTracker.onPageStart(getPageName())
    }

    /** Pads the page below the status bar. */
    fun applyInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, v.paddingBottom)
            insets
        }
    }
}
