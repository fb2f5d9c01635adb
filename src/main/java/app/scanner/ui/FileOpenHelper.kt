package app.scanner.ui

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

/** Opens a file in another app that views its type. */
object FileOpenHelper {
    @JvmStatic
    fun openFile(path: String, activity: Activity) {
        val uri = FileProvider.getUriForFile(activity, "com.ixvafen.scanner.fileprovider", File(path))
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(path).extension) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
