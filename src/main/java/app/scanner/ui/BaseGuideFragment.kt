package app.scanner.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A camera scene that frames one kind of document (ID card, bank card, business licence, table): a guide card is
 * shown first, then the frame ([showOverlay]); it takes [maxCount] pictures.
 */
open class BaseGuideFragment : BaseScanFragment(), View.OnClickListener {
    open val documentType: String get() = "id_card"
    open val minCount: Int = 2
    open val maxCount: Int = 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_scene_guide, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_camera_take)?.setOnClickListener(this)
        view.findViewById<View>(R.id.iv_back)?.setOnClickListener(this)
        view.findViewById<View>(R.id.iv_album)?.setOnClickListener(this)
        view.findViewById<View>(R.id.btn_go_to_make)?.setOnClickListener(this)
        onViewCreated(view)
    }

    /** The scene's own view setup. */
    open fun onViewCreated(view: View) {}

    /** Named apart on the JVM from the table scene's own `guideView` field. */
    @JvmName("findGuideView")
    fun getGuideView(): View = requireView().findViewById(R.id.guide_view)

    open fun showOverlay() {
        getCallback()?.onOverlayShown()
    }

    open fun onBackPressed() {
        getCallback()?.onBack()
    }

    open fun getGuideType(): String = documentType

    open fun getRowCount(): Int = 1

    open fun getColumnCount(): Int = 1

    open fun isTableMode(): Boolean = false

    open fun moveLayoutToContainer() {}

    open fun processBitmap(bitmap: Bitmap): Bitmap = bitmap

    override fun setupPapers(bitmap: Bitmap): Bitmap = processBitmap(bitmap)

    override fun getMaxSelectCount(): Int = maxCount

    override fun getDefaultSelectCount(): Int = minCount

    /** The scene is done only when all its sides are taken. */
    override fun isTransparent(): Boolean = true

    /** After each shot the camera goes on to the scene's preview; until all sides are taken it asks for the next. */
    override fun updateThumbnail(bitmap: String, number: Int) {
        if (number > 0) getCallback()?.navigateToPreview(false)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_camera_take -> getCallback()?.onCameraCapture()
            R.id.iv_back -> onBackPressed()
            R.id.iv_album -> getCallback()?.openAlbum()
            R.id.btn_go_to_make -> {
                getGuideView().visibility = View.GONE
                showOverlay()
            }
        }
    }
}
