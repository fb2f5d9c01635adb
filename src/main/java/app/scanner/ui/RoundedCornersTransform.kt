package app.scanner.ui

import android.content.Context
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/** Glide options that round a picture's corners by radiusDp. */
class RoundedCornersTransform(context: Context, radiusDp: Int) : RequestOptions() {
    init {
        transform(RoundedCorners(Math.max(1, (radiusDp * context.resources.displayMetrics.density).toInt())))
    }
}
