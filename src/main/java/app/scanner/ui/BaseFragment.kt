package app.scanner.ui

import androidx.fragment.app.Fragment

/** The common base of the app's fragments: the page name reported to analytics. */
abstract class BaseFragment : Fragment() {
    open fun getPageName(): String = javaClass.simpleName

    override fun onResume() {
        super.onResume()
        EventTracker.onPageStart(getPageName())
    }
}
