package app.scanner.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

/** Sends files to other apps through the system share sheet and the app's FileProvider. */
object ShareUtils {
    private const val AUTHORITY = "com.ixvafen.scanner.fileprovider"

    /** Shares files; "text/plain" entries are texts themselves (as the text share callers pass them), not paths. */
    @JvmStatic
    fun shareFiles(activity: Activity, paths: Array<String>, mimeType: String) {
        if (mimeType == "text/plain") return shareText(activity, paths.joinToString("\n"), mimeType)
        val uris = ArrayList<Uri>(paths.map { FileProvider.getUriForFile(activity, AUTHORITY, File(it)) })
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        intent.type = mimeType
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /** Sends text through the share sheet; from a context that is not an activity, in a new task. */
    @JvmStatic
    fun shareText(context: android.content.Context, text: String, mimeType: String) {
        val intent = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text).setType(mimeType)
        val chooser = Intent.createChooser(intent, null)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    @JvmStatic
    fun shareTextOnly(text: String, mimeType: String) = shareText(AppContextHolder.getContext(), text, mimeType)

    @JvmStatic
    fun shareToQq(texts: Array<String>, mimeType: String, activity: Activity) = shareText(activity, texts.joinToString("\n"), mimeType)

    @JvmStatic
    fun shareToComputer(texts: Array<String>, mimeType: String, activity: Activity) = shareText(activity, texts.joinToString("\n"), mimeType)
    @JvmStatic
    fun shareFile(activity: Activity, path: String, mimeType: String) = shareFiles(activity, arrayOf(path), mimeType)

    /** Sends one file through the share sheet, in a new task (no activity at hand). */
    @JvmStatic
    fun shareFile(path: String, mimeType: String) {
        val context = AppContextHolder.getContext()
        val intent = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, AUTHORITY, File(path)))
            .setType(mimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Sends files by mail. */
    @JvmStatic
    fun sendFiles(paths: Array<String>, mimeType: String, activity: Activity) = shareFiles(activity, paths, mimeType)

    /** Passes files on to another device or app. */
    @JvmStatic
    fun forwardFiles(paths: Array<String>, mimeType: String, activity: Activity) = shareFiles(activity, paths, mimeType)

    /** The type other apps know the files by, from their extensions; any type when they differ or one is unknown. */
    @JvmStatic
    fun mimeTypeOf(vararg paths: String): String = paths.map {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(it).extension.lowercase())
    }.distinct().singleOrNull() ?: "*/*"

    /** Opens a file in an app that shows [mimeType]. */
    @JvmStatic
    fun openFile(activity: Activity, path: String, mimeType: String) {
        val uri = FileProvider.getUriForFile(activity, AUTHORITY, File(path))
        activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }
}
