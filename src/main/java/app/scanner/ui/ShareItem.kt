package app.scanner.ui

/** One file offered in the share sheet, and whether it is selected. */
data class ShareItem(val path: String, var isSelected: Boolean)
