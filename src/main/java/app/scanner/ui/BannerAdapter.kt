/*
 * Pages for a ViewPager: submit replaces the whole list and notifies the pager, which builds each
 * page as a new full-size cropped ImageView and drops it again when it leaves.
 */
package app.scanner.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

/** Pages of the scan tab's banner: one picture per BannerItem. */
class BannerAdapter : PagerAdapter() {
    private val items = ArrayList<BannerItem>()

    fun submit(list: List<BannerItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    /**
     * The page object returned by instantiateItem is the view itself, so an identity check
     * suffices.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(container.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.setImageResource(items[position].imageRes)
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the ImageView that instantiateItem returned.
        container.removeView(obj as View)
    }
}
