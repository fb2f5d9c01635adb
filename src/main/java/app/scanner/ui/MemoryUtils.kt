package app.scanner.ui

import android.app.ActivityManager
import android.content.Context

object MemoryUtils {
    /** The memory the system has free, in bytes. */
    @JvmStatic
    fun availableMemory(): Long {
        val info = ActivityManager.MemoryInfo()
        (AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return info.availMem
    }
}
