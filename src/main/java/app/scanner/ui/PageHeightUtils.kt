package app.scanner.ui

import android.content.Context
import android.view.ViewGroup

/** A page's height on screen from its height/width ratio (0: as high as its image). */
object PageHeightUtils {
    fun heightToPx(context: Context, ratio: Float): Int =
        if (ratio <= 0f) ViewGroup.LayoutParams.WRAP_CONTENT else (context.resources.displayMetrics.widthPixels * ratio).toInt()
}
