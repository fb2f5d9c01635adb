/*
 * Watches the device's external image store and tells registered listeners when a new screenshot
 * appears. The first addListener registers a ContentObserver on the main looper, and the last
 * removeListener unregisters it and forgets the recent paths. Each query runs on the IO dispatcher
 * and keeps non-GIF images taken within 24 hours whose parent folder name contains a screenshot
 * keyword. Paths among the last ten reported are skipped, and at most one path per query is
 * delivered to all listeners on the main thread. Every addListener also scans the last 24 hours,
 * so listeners can hear about a recent screenshot right away.
 */
package app.scanner.ui

import android.content.ContentResolver
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import app.scanner.ui.Log2 as AppLogger

object ScreenshotManager {
    private val mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    /**
     * Holds up to ten recently reported paths, oldest first, so that repeated change callbacks for
     * the same image are not reported twice.
     */
    private val recentPaths = ArrayList<String>()

    private val projection = arrayOf(
        MediaStore.Images.ImageColumns._ID,
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.DATE_TAKEN
    )

    /**
     * Matched case-insensitively against the image's parent folder name only, not against the file
     * name.
     */
    private val screenshotKeywords = arrayOf(
        "screenshot", "screen_shot", "screen-shot", "screen shot",
        "screencapture", "screen_capture", "screen-capture", "screen capture",
        "screencap", "screen_cap", "screen-cap", "screen cap",
        "截屏"
    )

    /**
     * Insertion-ordered and free of duplicates: adding the same listener twice keeps one entry,
     * and callbacks run in registration order.
     */
    private val listeners = LinkedHashSet<ScreenshotListener>()
    private val contentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        // Each change triggers a query for only the newest image rather than a rescan of the whole
        // day.
        override fun onChange(selfChange: Boolean, data: Uri) {
            super.onChange(selfChange, data)
            queryLatestMedia(mediaUri, false)
        }
    }

    fun addListener(listener: ScreenshotListener) {
        listeners.add(listener)
        queryLatestMedia(mediaUri)
        // The observer is registered only for the first listener; notifyForDescendants is true
        // from Android O on.
        if (listeners.size == 1) {
            AppContextHolder.getApplicationContext().contentResolver.registerContentObserver(
                mediaUri, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O, contentObserver
            )
        }
    }

    fun removeListener(listener: ScreenshotListener) {
        listeners.remove(listener)
        if (listeners.size == 0) {
            AppContextHolder.getApplicationContext().contentResolver.unregisterContentObserver(contentObserver)
            recentPaths.clear()
        }
    }

    // all 为 true 时查询最近 24 小时内的图片，否则只取最新一张
    private fun queryLatestMedia(uri: Uri, all: Boolean = true) {
        // Each call starts a new scope not tied to any lifecycle, which keeps the query and file
        // checks off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val curTime = System.currentTimeMillis()
            // The window reaches 86,400,000 ms back from now; e.g. now = 100,000,000 gives between
            // 13,600,000 and 100,000,000.
            val times = if (all) " and ${MediaStore.Images.ImageColumns.DATE_TAKEN} between ${curTime - 24 * 60 * 60 * 1000} and $curTime" else ""
            // The limit is added after the sort order, so it takes the single newest row. From Android 11 the
            // media store refuses a limit there; it is then handed on as a query argument.
            val limit = if (all) "" else " limit 1"
            var cursor: Cursor? = null
            try {
                // Excludes any path containing ".gif" anywhere, not only as a suffix.
                val selection = "${MediaStore.Images.ImageColumns.DATA} not like '%.gif%'$times"
                val sortOrder = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"
                cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    AppContextHolder.getApplicationContext().contentResolver.query(uri, projection, Bundle().apply {
                        putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                        putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder)
                        if (!all) putInt(ContentResolver.QUERY_ARG_LIMIT, 1)
                    }, null)
                } else {
                    AppContextHolder.getApplicationContext().contentResolver.query(
                        uri, projection, selection, null, sortOrder + limit
                    )
                }
                // Rows come newest first, and the loop stops after the first path that passes and
                // was not seen before, so older matching images in the window are not reported.
                if (cursor != null && cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))
                        val dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN))
                        if (validateScreenshot(path, dateTaken)) {
                            if (!markPathSeen(path)) {
                                if (AppLogger.isDebugEnabled()) {
                                    AppLogger.debug("ScreenshotManager", "onShot path = $path")
                                }
                                withContext(Dispatchers.Main) {
                                    for (listener in listeners) {
                                        listener.onScreenshotTaken(path)
                                    }
                                }
                                break
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // 查询失败时忽略
            } finally {
                // Closed in finally so the cursor is released on errors too; caught exceptions
                // mean a failed query reports nothing.
                cursor?.close()
            }
        }
    }

    private fun validateScreenshot(path: String, dateTaken: Long): Boolean {
        // Rejects an empty path and any file whose length is 0, which includes a missing file.
        if (path.isEmpty() || File(path).length() == 0L) return false

        if (AppLogger.isDebugEnabled()) {
            val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            AppLogger.debug("ScreenshotManager", "path = $path, dateTaken = ${dateTimeFormat.format(dateTaken)}")
        }
        // Needed because the newest-only query has no time filter; an image taken exactly 24 hours
        // ago is already rejected by the >= test.
        if (System.currentTimeMillis() - dateTaken >= 24 * 60 * 60 * 1000) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.debug("ScreenshotManager", "生成时间超过24小时")
            }
            return false
        }
        val file = File(path)
        for (keyword in screenshotKeywords) {
            // e.g. a path ending in Pictures/Screenshots/a.png matches "screenshot" through its
            // folder name Screenshots.
            if (file.parentFile.name.contains(keyword, ignoreCase = true)) {
                return true
            }
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.debug("ScreenshotManager", "校验截图路径失败")
        }
        return false
    }

    // 记录最近处理过的路径，返回该路径是否已处理过
    private fun markPathSeen(path: String): Boolean {
        // Linear scan, cheap because the list never exceeds ten entries.
        val seenBefore = path in recentPaths
        if (!seenBefore) {
            // When full, the oldest entry is dropped before appending, so the eleventh new path
            // evicts the first.
            if (recentPaths.size >= 10) {
                recentPaths.removeAt(0)
            }
            recentPaths.add(path)
        }
        return seenBefore
    }
}
