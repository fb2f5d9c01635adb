/*
 * Holds a one-method callback that hands the new name back after a rename.
 */
package app.scanner.ui

/** Dialog callbacks. */
object DialogHelper {
    fun interface RenameListener {
        fun onRenamed(newName: String)
    }
}
