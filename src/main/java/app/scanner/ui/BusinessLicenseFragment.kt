/*
 * Provides a guide-and-capture screen for a single business-license page, built on
 * BaseGuideFragment. When the view is created it loads a template image. showOverlay() builds a
 * LineView frame once, fits it between the head and bottom views, and attaches it to the
 * container. A back press first dismisses the guide view and shows that overlay, and only a later
 * back press lets the callback leave. onDestroyView detaches the overlay.
 */
package app.scanner.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

class BusinessLicenseFragment : BaseGuideFragment() {
    private lateinit var image: ImageView
    private var frameOverlay: View? = null

    override val documentType: String
        get() = "business_license"
    /**
     * Both bounds are 1, so the allowed count is exactly one.
     */
    override val minCount: Int = 1
    override val maxCount: Int = 1

    override fun onBackPressed() {
        // Back handling has two stages: while the guide is visible, back hides the guide and shows
        // the frame; otherwise it goes to the callback.
        if (getGuideView().visibility == View.VISIBLE) {
            getGuideView().visibility = View.GONE
            showOverlay()
        } else {
            getCallback()?.onBack()
        }
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        image = view.findViewById(R.id.iv_scene)
        ImageLoader.loadImage(image, R.drawable.camera_scan_puzzle_template_business_license)
    }

    override fun showOverlay() {
        // The overlay is built once and cached. If context is null it stays null and nothing is
        // attached, but onOverlayShown is still called.
        if (frameOverlay == null) {
            context?.let { ctx ->
                frameOverlay = LineView(ctx).apply {
                    angleLineWidth = DensityUtils.dip2px(ctx, 50f)
                    lineWidth = DensityUtils.dip2px(ctx, 3f)
                    // With MATCH_CONSTRAINT on both axes, the width is the parent minus 52dp on
                    // each side and the height follows the 210:297 ratio. For example, a
                    // 360dp-wide container gives a frame 256dp wide and about 362dp tall, if that
                    // fits between head and bottom.
                    layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    ).apply {
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        topToBottom = R.id.head
                        bottomToTop = R.id.bottom
                        leftMargin = DensityUtils.dip2px(ctx, 52f)
                        rightMargin = DensityUtils.dip2px(ctx, 52f)
                        dimensionRatio = "210:297"
                    }
                }
            }
        }
        frameOverlay?.let { overlay ->
            overlay.parent?.let { (it as ViewGroup).removeView(overlay) }
            requireView().findViewById<ConstraintLayout>(R.id.container).addView(overlay)
        }
        getCallback()?.onOverlayShown()
    }

    override fun onDestroyView() {
        // Detaches the cached overlay before the base teardown; the field keeps the view, so a
        // later showOverlay reuses and re-adds it.
        requireView().findViewById<ConstraintLayout>(R.id.container).removeView(frameOverlay)
        super.onDestroyView()
    }
}
