package app.scanner.ui

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Image loading through Glide. */
object ImageLoader {
    @JvmStatic
    fun load(view: ImageView, resId: Int) {
        Glide.with(view).load(resId).into(view)
    }

    /** Loads an image (a URL or a path) into a bitmap; waits, so not on the main thread. Null when it fails. */
    @JvmStatic
    fun load(context: android.content.Context, url: String?): android.graphics.Bitmap? =
        try { Glide.with(context).asBitmap().load(url).submit().get() } catch (e: Exception) { null }
}
