package app.scanner.ui

import android.graphics.Color

/** How the image picker / preview screen looks and how many images it returns. */
class PreviewOptions private constructor(builder: Builder) {
    val cropEnabled = builder.cropEnabled
    val showGrid = builder.showGrid
    val backgroundColor = builder.backgroundColor
    val textColor = builder.textColor
    val titleColor = builder.titleColor
    val titleVisible = builder.titleVisible
    val maxCount = builder.maxCount
    val imagePath = builder.imagePath

    class Builder {
        internal var cropEnabled = false
        internal var showGrid = false
        internal var backgroundColor = Color.BLACK
        internal var textColor = Color.WHITE
        internal var titleColor = Color.WHITE
        internal var titleVisible = true
        internal var maxCount = 1
        internal var imagePath: String? = null

        fun setCropEnabled(value: Boolean) = apply { cropEnabled = value }
        fun setShowGrid(value: Boolean) = apply { showGrid = value }
        fun setBackgroundColor(value: Int) = apply { backgroundColor = value }
        fun setTextColor(value: Int) = apply { textColor = value }
        fun setTitleColor(value: Int) = apply { titleColor = value }
        fun setTitleVisible(value: Boolean) = apply { titleVisible = value }
        fun setMaxCount(value: Int) = apply { maxCount = value }
        fun setImagePath(value: String?) = apply { imagePath = value }
        // The camera's album import: several pictures, at least as many as the scene takes by default.
        fun setMultiSelect(value: Boolean) = multi(value)
        fun setDefaultSelectCount(value: Int) = apply { maxCount = maxOf(maxCount, value) }
        // The conversion picker's names: the system picker shows images only (no video, camera from its own menu).
        fun setShowCamera(value: Boolean) = apply {}
        fun setShowVideo(value: Boolean) = apply {}
        fun setShowGif(value: Boolean) = apply {}
        fun setStatusBarColor(value: Int) = setBackgroundColor(value)
        fun setTitleBarColor(value: Int) = setTitleColor(value)
        fun setTitleTextColor(value: Int) = setTextColor(value)
        fun build() = PreviewOptions(this)

        // The signature picker's names: one image, the colours of its bars; the system picker keeps no selection.
        fun multi(value: Boolean) = apply { if (!value) maxCount = 1 }
        fun rememberSelected(value: Boolean) = apply {}
        fun backgroundColor(value: Int) = setBackgroundColor(value)
        fun cursorColor(value: Int) = setTextColor(value)
        fun title(value: String) = apply {}
        fun titleColor(value: Int) = setTitleColor(value)
        fun onlyTakePhoto(value: Boolean) = apply {}
        fun maxSize(value: Int) = setMaxCount(value)
    }
}
