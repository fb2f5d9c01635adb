package app.scanner.ui

import android.content.Context
import android.content.Intent
import android.os.Environment
import java.io.File

/** Plain file helpers: free space, small text files, sizes and the temp image folder. */
object FileUtils {
    /** The free space a volume must keep for the app to write pages on it. */
    private const val MIN_FREE_BYTES = 50L * 1024 * 1024

    @JvmStatic
    fun hasEnoughSpace(dir: File): Boolean = dir.usableSpace >= MIN_FREE_BYTES

    @JvmStatic
    fun isExternalStorageEnough(): Boolean = hasEnoughSpace(Environment.getExternalStorageDirectory())

    @JvmStatic
    fun isDataStorageEnough(): Boolean = hasEnoughSpace(Environment.getDataDirectory())

    @JvmStatic
    fun createFile(file: File): Boolean {
        file.parentFile?.mkdirs()
        return file.exists() || file.createNewFile()
    }

    @JvmStatic
    fun writeFile(file: File, text: String) {
        createFile(file)
        file.writeText(text)
    }

    /** The file's text, or null when it is missing or not a file. */
    @JvmStatic
    fun readFile(path: String): String? = File(path).takeIf { it.isFile }?.readText()

    @JvmStatic
    fun isExternalStorageMounted(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    @JvmStatic
    fun readFileByte(file: File): ByteArray = file.readBytes()

    @JvmStatic
    fun writeText(file: File, text: String) {
        file.parentFile?.mkdirs()
        file.writeText(text)
    }

    @JvmStatic
    fun formatSize(size: Long): String = when {
        size >= 1024L * 1024 -> String.format("%.1fM", size / 1024f / 1024f)
        size >= 1024 -> String.format("%.1fK", size / 1024f)
        else -> "${size}B"
    }

    @JvmStatic
    fun getTempImageDir(context: Context?): String =
        File((context ?: AppContextHolder.getContext()).cacheDir, "temp_image").apply { mkdirs() }.absolutePath

    @JvmStatic
    fun createFile(path: String): Boolean = createFile(File(path))

    /** Copies a file into a folder under the same name. */
    @JvmStatic
    fun copyToDir(file: File, dir: String): Boolean {
        if (!file.isFile) return false
        File(dir).mkdirs()
        file.copyTo(File(dir, file.name), overwrite = true)
        return true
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

    /** The file [fileName] in [dir], created empty (with its folder) when missing. */
    @JvmStatic
    fun createFile(fileName: String, dir: String): File =
        File(dir, fileName).apply { parentFile?.mkdirs(); if (!exists()) createNewFile() }
}
