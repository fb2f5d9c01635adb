package app.scanner.ui

import java.io.File

object FileUtils {
    @JvmStatic
    fun readFileByte(file: File): ByteArray = file.readBytes()

    @JvmStatic
    fun writeText(file: File, text: String) {
        file.parentFile?.mkdirs()
        file.writeText(text)
    }
}
