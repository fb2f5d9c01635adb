package app.scanner.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The home screen's three pages: 0 scan, 1 documents, 2 me (the bottom bar's order). */
class HomePagerAdapter(private val activity: FragmentActivity) : FragmentStateAdapter(activity) {
    private var documents = HomeFragment()

    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> ScanFragment()
        1 -> HomeFragment().also { documents = it }
        else -> MeFragment()
    }

    /** The documents page. */
    fun homeFragment(): HomeFragment =
        activity.supportFragmentManager.findFragmentByTag("f${getItemId(1)}") as? HomeFragment ?: documents
}
