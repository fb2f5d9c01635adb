package common

import android.app.WallpaperManager
import android.content.Context
import android.graphics.drawable.Drawable

/** The phone's wallpaper, the background of the lock-screen popup. */
object WallpaperHelper {
    /** Null when the wallpaper can't be read (no permission, none set). */
    fun getWallpaperDrawable(context: Context): Drawable? =
        try { WallpaperManager.getInstance(context).drawable } catch (e: Exception) { null }
}
