package app.scanner.ui

import java.io.File

/** Path relations. */
object PathUtils {
    /** True when [file] lies under [dir] (or is it). */
    @JvmStatic
    fun isChildOf(file: File, dir: File?): Boolean {
        if (dir == null) return false
        val parent = dir.absoluteFile.normalize().path
        val child = file.absoluteFile.normalize().path
        return child == parent || child.startsWith(parent + File.separator)
    }
}
