package app.scanner.ui

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Image loading through Glide. */
object ImageLoader {
    @JvmStatic
    fun load(view: ImageView, resId: Int) {
        Glide.with(view).load(resId).into(view)
    }

    fun with(context: android.content.Context) = com.bumptech.glide.Glide.with(context)
}
