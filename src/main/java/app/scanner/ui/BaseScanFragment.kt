package app.scanner.ui

import android.graphics.Bitmap
import android.widget.TextView

/**
 * A scene tab of the camera screen (CameraCaptureActivity): it tells the screen how many pictures the scene takes,
 * prepares each picture taken ([setupPapers]) and shows the thumbnail of the last one.
 */
abstract class BaseScanFragment : BaseFragment() {

    /**
     * The camera screen as its scene tabs see it. The screen implements the first group; the second group holds the
     * names the tabs call, joined to the first.
     */
    interface BookletHost {
        fun getSceneIndex(): String
        fun getSelectedScene(): String
        fun getSceneCode(): String
        fun showQuitDialog()
        fun openAlbum()
        fun openTableIdentity()
        fun navigateToPreview(finished: Boolean)
        fun onPreviewDismissed()
        fun resetCaptureState()
        fun takePhoto()

        fun getAttrName(): String = getSceneIndex()
        fun getModeName(): String = getSelectedScene()
        fun onBack() = showQuitDialog()
        fun onCameraCapture() = takePhoto()
        fun startCapture() = takePhoto()
        fun pickFile() = openAlbum()
        fun openPreview(finished: Boolean = false) = navigateToPreview(finished)
        fun onLayoutChanged() {}
        fun onOverlayShown() {}

        companion object {
            /** Goes on with the pictures taken (to the crop/edit or preview screen of the scene). */
            fun start(host: BookletHost) = host.navigateToPreview(false)
        }
    }

    private var host: BookletHost? = null
    private var multiSelected = false
    private var privacyView: TextView? = null

    fun attachHost(host: BookletHost) {
        this.host = host
    }

    fun getBookletHost(): BookletHost? = host

    fun getCallback(): BookletHost? = host

    open fun getMaxSelectCount(): Int = 1

    open fun getDefaultSelectCount(): Int = 1

    open fun isMultiPage(): Boolean = false

    open fun isTransparent(): Boolean = false

    open fun isCollapsible(): Boolean = false

    fun isMultiSelected(): Boolean = multiSelected

    fun setMultiSelected(selected: Boolean) {
        multiSelected = selected
    }

    fun isMultiMode(): Boolean = multiSelected

    /** Prepares a picture just taken for saving; the scenes with a card frame cut it to the card. */
    open fun setupPapers(bitmap: Bitmap): Bitmap = cropToCard(bitmap)

    open fun cropToCard(bitmap: Bitmap): Bitmap = bitmap

    open fun updateThumbnail(bitmap: String, number: Int) {}

    open fun clearViewCache() {}

    fun setPrivacyView(view: TextView) {
        privacyView = view
    }

    /** The scene's hint line (the privacy-agreement text of its guide card). */
    fun getTipView(): TextView = privacyView!!
}
