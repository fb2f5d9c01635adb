package app.scanner.ui

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/** Shared storage: whether it is there, and files saved into the public Documents folder through MediaStore. */
object SDCardUtils {
    fun isSDCardEnable(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    fun createDocumentUri(context: Context, fileName: String): Uri? {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS)
        return context.contentResolver.insert(MediaStore.Files.getContentUri("external"), values)
    }

    /** Copies [path] into [uri]; the path copied, or "" when it could not be written. */
    fun saveFile(context: Context, uri: Uri?, path: String): String = try {
        context.contentResolver.openOutputStream(uri!!)!!.use { out -> File(path).inputStream().use { it.copyTo(out) } }
        path
    } catch (e: Exception) {
        ""
    }
}
