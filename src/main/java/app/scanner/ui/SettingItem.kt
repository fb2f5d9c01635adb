package app.scanner.ui

import common.OptionItem

/** A row of a settings list: [type] 1 opens a choice (shows [value]), 2 is a switch. */
class SettingItem(val id: Int, val title: String, val desc: String, val value: String, val type: Int) {
    var isChecked = false
        private set

    fun setChecked(checked: Boolean) {
        isChecked = checked
    }

    object Formatter {
        /** The label of a stored choice id (page-number style, page size, orientation). */
        fun format(id: Int): String = OptionItem.labelOf(id)
    }
}
