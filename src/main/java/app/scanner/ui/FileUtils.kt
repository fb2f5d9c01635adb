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

    /** Copies a file into a folder under the same name; a file already there is not copied onto itself. */
    @JvmStatic
    fun copyToDir(file: File, dir: String): Boolean {
        if (!file.isFile) return false
        File(dir).mkdirs()
        val target = File(dir, file.name)
        if (target.canonicalFile != file.canonicalFile) file.copyTo(target, overwrite = true)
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

    @JvmStatic
    fun ensureDirectory(path: String): Boolean = File(path).let { it.isDirectory || it.mkdirs() }

    /** The folder's path, the folder made first when [create] is set. */
    @JvmStatic
    fun preparePath(path: String, create: Boolean): String = path.also { if (create) ensureDirectory(it) }

    /** The label of the document in the folder (attr_name of its attribute file), or null. */
    @JvmStatic
    fun getFirstName(dir: String): String? = ImageFileHelper.getAttrNameFromFile(dir + File.separator + "attribute")

    /** Stores the label of the document in the folder (attr_name of its attribute file), keeping its other keys. */
    @JvmStatic
    fun createFile(dir: String, attrName: String) {
        val json = org.json.JSONObject(readFile(dir + File.separator + "attribute") ?: "{}")
        writeFile(File(dir, "attribute"), json.put("attr_name", attrName).toString())
    }

    /** Empties the temp image folder. */
    @JvmStatic
    fun deleteTempFiles(context: Context?) {
        File(getTempImageDir(context)).listFiles()?.forEach { it.deleteRecursively() }
    }

    /** Moves a file into a folder under the same name. */
    @JvmStatic
    fun move(file: File, dir: String): Boolean {
        if (!file.isFile) return false
        File(dir).mkdirs()
        val target = File(dir, file.name)
        return file.renameTo(target) || (copyToDir(file, dir) && file.delete())
    }
    fun createDir(path: String): Boolean = File(path).let { it.isDirectory || it.mkdirs() }

    @JvmStatic
    fun refreshFileList(context: Context?) = notifyFilesChanged(context)

    /** Records the scene a document folder was made in, as ImageFileHelper reads it (attribute: attr_name); the pages' corners stay. */
    @JvmStatic
    fun recordFolderSource(dir: String, scene: String) =
        writeFile(File(dir, "attribute"), org.json.JSONObject(readFile(File(dir, "attribute").path) ?: "{}").put("attr_name", scene).toString())
    /** Where the camera screen keeps the pictures just taken. */
    @JvmStatic
    fun getCaptureDir(context: Context?): String =
        File((context ?: AppContextHolder.getContext()).cacheDir, "capture").apply { mkdirs() }.absolutePath

    /** Drops the pictures left in the capture folder. */
    @JvmStatic
    fun clearCache(context: Context?) {
        File(getCaptureDir(context)).listFiles()?.forEach { it.delete() }
    }

    /** Copies a file into a folder under the same name; the copy's path, or "" when it failed. */
    @JvmStatic
    fun copyFile(file: File, dir: String): String = if (copyToDir(file, dir)) File(dir, file.name).absolutePath else ""

    /** The root of shared storage. */
    @JvmStatic
    fun getRootDir(): String = Environment.getExternalStorageDirectory().absolutePath
}
