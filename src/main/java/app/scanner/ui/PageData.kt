package app.scanner.ui

import android.graphics.PointF

/** A page to render: its image (none for a collage page), the stickers laid over all pages and their scroll offset. */
class PageData(val imagePath: String?, val stickers: Map<Int, ImageMatrixInfo>?, val offset: PointF?)
