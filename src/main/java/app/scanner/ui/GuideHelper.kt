package app.scanner.ui

import android.app.Activity
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.lang.ref.WeakReference

/** The home guide: the activity's guide_mark overlay, shown until hidden or tapped. */
object GuideHelper {
    private val guideVisible = MutableLiveData(false)
    private var guideView: WeakReference<View>? = null

    @JvmStatic
    fun getGuideVisible(): LiveData<Boolean> = guideVisible

    @JvmStatic
    fun showGuide(activity: Activity) {
        val mark = activity.findViewById<View>(R.id.guide_mark) ?: return
        mark.visibility = View.VISIBLE
        mark.setOnClickListener { hideGuide() }
        guideView = WeakReference(mark)
        guideVisible.value = true
    }

    @JvmStatic
    fun hideGuide() {
        guideView?.get()?.visibility = View.GONE
        guideView = null
        if (guideVisible.value == true) guideVisible.value = false
    }
}
