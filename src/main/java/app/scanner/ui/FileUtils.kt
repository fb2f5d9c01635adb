package app.scanner.ui

import android.content.Context
import android.content.Intent
import java.io.File

/** File operations of the document store. */
object FileUtils {
    /** Folder for images being prepared before they join a document. */
    @JvmStatic
    fun getTempImageDir(context: Context?): String {
        val dir = File((context ?: AppContextHolder.getContext()).cacheDir, "temp_image")
        dir.mkdirs()
        return dir.absolutePath
    }

    @JvmStatic
    fun createFile(path: String): Boolean {
        val file = File(path)
        file.parentFile?.mkdirs()
        return file.exists() || file.createNewFile()
    }

    /** Copies a file into a folder under the same name. */
    @JvmStatic
    fun copyToDir(file: File, dir: String): Boolean {
        if (!file.isFile) return false
        File(dir).mkdirs()
        file.copyTo(File(dir, file.name), overwrite = true)
        return true
    }

    @JvmStatic
    fun writeFile(file: File, text: String) {
        file.parentFile?.mkdirs()
        file.writeText(text)
    }

    /** Stores the display name of the document in the given folder. */
    @JvmStatic
    fun saveDocumentName(dir: String, name: String) = writeFile(File(dir, "name"), name)

    /** Tells the document screens that files were added or removed. */
    @JvmStatic
    fun notifyFilesChanged(context: Context?) {
        val ctx = context ?: AppContextHolder.getContext()
        ctx.sendBroadcast(Intent(ACTION_FILES_CHANGED).setPackage(ctx.packageName))
    }

    const val ACTION_FILES_CHANGED = "com.ixvafen.scanner.FILES_CHANGED"
}
