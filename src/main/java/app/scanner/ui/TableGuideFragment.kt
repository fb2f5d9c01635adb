/*
 * Runs the table capture guide in single-picture table mode, built on the shared guide fragment.
 * On view creation it hides the base guide, shows an identify-record entry, and either shows an
 * intro card or, if the "form_guide" preference is set, places the table view at once. Dismissing
 * the card with its button or with back moves a lazily built TableGuideView into the container.
 * Views are found through an id cache that is cleared when the view is destroyed, and the table
 * view's constraints depend on that cache, so it must first be read after onViewCreated.
 */
package app.scanner.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixvafen.scanner.camera.activity.TableExampleActivity

open class TableGuideFragment : BaseGuideFragment() {

    private val tableViewLazy = lazy {
        TableGuideView(requireContext()).apply {
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            )
            // Height is 4/3 of the screen width, so a 1080px-wide screen gives 1440px.
            val maxTableViewHeight = 4 * DensityUtils.getScreenWidth(requireContext()) / 3
            // For example, with a 2340px screen and dp2px(200f) at 600, 1440 is less than 1740, so
            // the bottom is tied to the bottom bar; a taller result pins the top to the parent
            // instead.
            if (maxTableViewHeight > DensityUtils.getScreenHeight(requireContext()) - DensityUtils.dp2px(200f)) {
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                // The !! requires the fragment view to exist when the lazy is first read.
                params.bottomToTop = getCachedView(R.id.bottom)!!.id
            }
            params.topToBottom = getCachedView(R.id.head)!!.id
            // This fixed height replaces the MATCH_CONSTRAINT value passed to the constructor.
            params.height = maxTableViewHeight
            layoutParams = params
        }
    }

    lateinit var guideView: View

    lateinit var guideTableView: View

    /**
     * Created on first lookup and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    lateinit var ivIdentifyRecord: TextView

    /**
     * Row and column counts stay at 1 in this class and are exposed only through their getters.
     */
    private var rowCount = 1

    private var columnCount = 1

    /** One picture of the table. */
    override val minCount: Int = 1
    override val maxCount: Int = 1

    override fun getGuideType(): String {
        return "household_register"
    }

    override fun getRowCount(): Int {
        return rowCount
    }

    override fun getColumnCount(): Int {
        return columnCount
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        guideView = view.findViewById(R.id.guide_view)
        // The base guide view is hidden here, and the record entry is shown in its place.
        guideView.visibility = View.GONE
        guideTableView = view.findViewById(R.id.guide_table_view)
        ivIdentifyRecord = view.findViewById(R.id.iv_identify_record)
        ivIdentifyRecord.visibility = View.VISIBLE
        ivIdentifyRecord.setOnClickListener { getCallback()?.openTableIdentity() }
        view.findViewById<View>(R.id.bottom).apply {
            val layoutParams = this.layoutParams
            // The bottom bar is fixed at 151dp.
            layoutParams.height = DensityUtils.dp2px(151f)
            this.layoutParams = layoutParams
        }
        // With the preference set, the intro card is skipped and the table view is placed
        // immediately.
        if (PrefUtils.getBoolean("form_guide", false)) {
            guideTableView.visibility = View.GONE
            moveLayoutToContainer()
        } else {
            guideTableView.visibility = View.VISIBLE
            EventTracker.trackEvent("show", "excel_card", "privacy_policy_pop")
            guideTableView.findViewById<TextView>(R.id.click_see_result).setOnClickListener {
                EventTracker.trackEvent("click", "excel_card", "excel_effect")
                TableExampleActivity.companion.start(context!!)
            }
            guideTableView.findViewById<AppCompatButton>(R.id.btn_go_to_make).setOnClickListener {
                EventTracker.trackEvent("click", "excel_card", "run_now")
                // Hiding the card and then moving the table view matches the back-press path.
                guideTableView.visibility = View.GONE
                moveLayoutToContainer()
            }
        }
    }

    override fun onBackPressed() {
        // The first back press dismisses a visible card; only later presses reach the callback's
        // onBack.
        if (guideTableView.visibility == View.VISIBLE) {
            guideTableView.visibility = View.GONE
            moveLayoutToContainer()
        } else {
            getCallback()?.onBack()
        }
    }

    open fun getCachedView(id: Int): View? {
        if (viewCache == null) viewCache = hashMapOf()
        var view = viewCache!![id]
        // A null entry is looked up again on every call, so ids not found are retried rather than
        // remembered; with no fragment view, null is returned and nothing is cached.
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun isTableMode(): Boolean {
        return true
    }

    override fun processBitmap(bitmap: Bitmap): Bitmap {
        val orientation = getTableView().getOrientationMode()
        // When getOrientationMode() returns 1, the rotated copy is returned without the base
        // processing.
        if (orientation == 1) {
            return BitmapUtils.rotateBitmap(bitmap, -90)
        }
        // Otherwise base processing runs and the same input bitmap object is returned.
        super.processBitmap(bitmap)
        return bitmap
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache stops lookups from returning views of a destroyed hierarchy after the
        // view is recreated.
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun moveLayoutToContainer() {
        val tableView = getTableView()
        // A view can have only one parent, so it is detached before addView.
        tableView.parent?.let {
            val parent = it as ViewGroup
            parent.removeView(tableView)
        }
        // The container must be a ConstraintLayout, which matches the ConstraintLayout params
        // built for the table view.
        val containerLayout: ConstraintLayout = getCachedView(R.id.container) as ConstraintLayout
        // Index 0 puts it first in child order, so it is drawn beneath the container's other
        // children.
        containerLayout.addView(tableView, 0, tableView.layoutParams)
    }

    fun getTableView(): TableGuideView {
        return tableViewLazy.value
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // The album button and the go button only hide the card here; the table view is not
            // moved.
            R.id.iv_album -> {
                guideTableView.visibility = View.GONE
            }
            R.id.btn_go_to_make -> {
                guideTableView.visibility = View.GONE
            }
        }
    }

}
