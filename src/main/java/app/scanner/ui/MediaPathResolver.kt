/*
 * Turns a content, file or document Uri into a filesystem path, or null when no existing file is
 * found. resolvePath dispatches on the document authority or the Uri scheme. getDataColumn
 * rewrites a Uri path or looks it up in the provider. copyStreamToCache is its last resort: it
 * copies the Uri's bytes into the app cache and returns the copy's path. All of this runs
 * synchronously, and copyStreamToCache needs AppContextHolder to already hold the application
 * context.
 */
package app.scanner.ui

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object MediaPathResolver {
    /**
     * Copies the whole stream into cacheDir/cacheFile/fileName and returns that file's absolute
     * path, or null for a null stream or on an IOException. Once a stream is passed in, it is
     * closed in every case, so callers must not reuse it, and FileOutputStream truncates any
     * existing file of that name.
     */
    fun copyStreamToCache(inputStream: InputStream?, fileName: String): String? {
        if (inputStream == null) {
            return null
        }
        val context = AppContextHolder.getApplicationContext()
        val cachePath = context.cacheDir.absolutePath + File.separator + "cacheFile"
        var fileOutputStream: FileOutputStream? = null
        var outputFile: File? = null

        try {
            outputFile = File(cachePath, fileName).also { FileUtils.createFile(it) }
            fileOutputStream = FileOutputStream(outputFile)

            val buffer = ByteArray(512 * 1024) // 512KB buffer
            var count: Int
            // Writes exactly count bytes per chunk, so a short final read does not copy stale data
            // left in the buffer; read returns -1 at end of stream.
            while (inputStream.read(buffer).also { count = it } > 0) {
                fileOutputStream.write(buffer, 0, count)
            }
        } catch (e: IOException) {
            Log2.e("copyByStream", e.message ?: "")
            // Drops the result so that a partly written file is not reported as a path.
            outputFile = null
        } finally {
            fileOutputStream?.close()
            inputStream.close()
        }

        return outputFile?.absolutePath
    }

    /**
     * Tries three sources in order: uri.path mapped onto the external storage root, then the
     * provider's _data column, then a cache copy or the path with /external_files removed.
     */
    fun getDataColumn(
        context: Context,
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String?>?
    ): String? {
        var path: String? = uri.path.toString()

        // 检查是否需要修复外部存储路径
        val externalFilesDir = Environment.getExternalStorageDirectory()?.absolutePath
        // A path outside external storage keeps everything from its second segment on:
        // /external_files/DCIM/a.jpg becomes <root>/DCIM/a.jpg, while /abc has no second slash and
        // becomes null.
        if (!path!!.startsWith(externalFilesDir!!)) {
            val firstSlashIndex = path!!.indexOf(File.separator, 1)
            path = if (firstSlashIndex == -1) {
                null
            } else {
                externalFilesDir + path!!.substring(firstSlashIndex)
            }
        }

        // 如果显式路径不存在，尝试从ContentProvider获取
        if (path == null || !File(path).exists()) {
            val cursor = context.contentResolver.query(
                uri,
                arrayOf("_data"),
                selection,
                selectionArgs,
                null
            )

            if (cursor != null && cursor.moveToFirst()) {
                try {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the provider has
                    // no _data column, which sends control to the stream-copy fallback below.
                    val columnIndex = cursor.getColumnIndexOrThrow(arrayOf("_data")[0])
                    if (columnIndex != -1) {
                        path = cursor.getString(columnIndex)
                    }
                } catch (e: IllegalArgumentException) {
                    Log2.e("patherror", e.message)

                    // 尝试通过流复制获取文件路径
                    if ("content".equals(uri.scheme, ignoreCase = true)) {
                        val uriPath = uri.path
                        if (uriPath != null) {
                            val separatorIndex = uriPath.lastIndexOf(File.separator)
                            // Needs a non-empty last segment to name the cache copy:
                            // /document/report.pdf gives report.pdf.
                            if (separatorIndex != -1 && uriPath.length > separatorIndex + 1) {
                                val inputStream = context.contentResolver.openInputStream(uri)
                                val fileName = uriPath.substring(separatorIndex + 1)
                                path = copyStreamToCache(inputStream, fileName)
                            }
                        }
                    }
                } finally {
                    cursor.close()
                    // Runs after both success and failure, so a null _data value or a failed copy
                    // still gets this last try.
                    if (path == null) {
                        val replacedPath = uri.path?.replace("/external_files", "", false)
                        if (File(replacedPath).exists()) {
                            path = replacedPath
                        }
                    }
                }
            } else {
                cursor?.close()
            }
        }

        return path
    }

    /**
     * Returns a path only when a file exists there, so every branch below may produce an unchecked
     * guess. Document Uris are matched by authority, and other content and file Uris go straight
     * to getDataColumn.
     */
    fun resolvePath(context: Context, uri: Uri, useFallbackPath: Boolean = true): String? {
        var resolvedPath: String? = null

        // 检查是否是文档URI
        val isDocumentUri = DocumentsContract.isDocumentUri(context, uri)

        if (isDocumentUri) {
            // 处理文档URI
            val docId = DocumentsContract.getDocumentId(uri)
            // A docId such as image:42 splits into type image and id 42; with no colon or more
            // than one, both stay null.
            val split = docId.split(":").toTypedArray()
            val type = if (split.size == 2) split[0] else null
            val id = if (split.size == 2) split[1] else null

            when (uri.authority) {
                "com.android.providers.media.documents" -> {
                    val contentUri = when (type) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> null
                    }
                    resolvedPath = contentUri?.let {
                        // Queries that media collection for the row whose _id equals the id part
                        // of docId.
                        getDataColumn(context, it, "_id=?", arrayOf(id))
                    }
                }
                "com.android.providers.downloads.documents" -> {
                    // Here the whole docId must parse as a Long, or the path is null. For "raw",
                    // the part after the colon is used as the path directly.
                    if (type != "raw") {
                        resolvedPath = docId.toLongOrNull()?.let {
                            val downloadUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"),
                                it
                            )
                            getDataColumn(context, downloadUri, null, null)
                        }
                    } else {
                        resolvedPath = id
                    }
                }
                "com.android.externalstorage.documents" -> {
                    // Only the primary volume is mapped, so primary:Download/a.pdf becomes
                    // <external root>/Download/a.pdf, and other volumes give null.
                    resolvedPath = if (type == "primary") {
                        Environment.getExternalStorageDirectory().toString() + File.separator + id
                    } else {
                        null
                    }
                }
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // 处理内容URI
            resolvedPath = getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            // 处理文件URI
            resolvedPath = getDataColumn(context, uri, null, null)
        }

        // 如果路径存在且文件存在，返回路径
        if (resolvedPath != null && File(resolvedPath).exists()) {
            return resolvedPath
        }

        // 否则返回null
        return null
    }
}
