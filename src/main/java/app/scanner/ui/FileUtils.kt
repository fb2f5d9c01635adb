package app.scanner.ui

import android.content.Context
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
    fun getTempImageDir(context: Context): String =
        File(context.cacheDir, "temp_image").apply { mkdirs() }.absolutePath
}
