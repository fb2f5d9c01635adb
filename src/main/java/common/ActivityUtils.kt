package common

import android.content.Context
import com.bumptech.glide.Glide

/** Drops the decoded images kept in memory, so pages are shown as they are on disk now. */
object ActivityUtils {
    @JvmStatic
    fun clearCache(context: Context) {
        Glide.get(context).clearMemory()
    }
}
