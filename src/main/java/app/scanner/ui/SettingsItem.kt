package app.scanner.ui

/** A row of the settings list: title, a value shown at its end, a note, and the arrow icon. */
class SettingsItem(val titleRes: Int, val label: String, val desc: String, val iconRes: Int)
