package app.scanner.ui

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Image loading through Glide. */
object ImageLoader {
    @JvmStatic
    fun load(view: ImageView, resId: Int) {
        Glide.with(view).load(resId).into(view)
    }

    @JvmStatic
    fun with(context: android.content.Context) = com.bumptech.glide.Glide.with(context)
    @JvmStatic
    fun loadImage(view: ImageView, context: android.content.Context, path: String) {
        Glide.with(context).load(java.io.File(path)).into(view)
    }

    @JvmStatic
    fun setBackgroundRes(view: android.view.View, resId: Int) = view.setBackgroundResource(resId)
    /** Loads an image (a URL or a path) into a bitmap; waits, so not on the main thread. Null when it fails. */
    @JvmStatic
    fun load(context: android.content.Context, url: String?): android.graphics.Bitmap? =
        try { Glide.with(context).asBitmap().load(url).submit().get() } catch (e: Exception) { null }

    /** Decodes an image at most w x h; waits, so not on the main thread. Null when it fails. */
    @JvmStatic
    fun loadBitmap(context: android.content.Context, path: String, w: Int, h: Int): android.graphics.Bitmap? =
        try { Glide.with(context).asBitmap().load(java.io.File(path)).submit(w, h).get() } catch (e: Exception) { null }

    /** Shows an image fitted in w x h with rounded corners of the given radius. */
    @JvmStatic
    fun display(view: ImageView, context: android.content.Context, path: String?, w: Int, h: Int, radius: Int) {
        Glide.with(context).load(path?.let { java.io.File(it) }).override(w, h)
            .transform(com.bumptech.glide.load.resource.bitmap.RoundedCorners(maxOf(radius, 1))).into(view)
    }
    @JvmStatic
    fun loadResource(view: ImageView, resId: Int) = load(view, resId)

    @JvmStatic
    fun loadImage(view: ImageView, resId: Int) = load(view, resId)

    /** Shows the picture at [path] (a file path or URL). */
    @JvmStatic
    fun load(view: ImageView, path: String?) {
        com.bumptech.glide.Glide.with(view).load(path).into(view)
    }
}
