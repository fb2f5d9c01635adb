/*
 * A list row held as a data class; the companion turns the fixed option ids into localized labels.
 */
package common

import app.scanner.ui.AppContextHolder
import app.scanner.ui.StringRes

/** A row of a single-choice list: a choice ([type] 0), a group header (3) or a spacer (`OptionItem()`). */
data class OptionItem @JvmOverloads constructor(val id: Int = 0, val label: String = "", var selected: Boolean = false, val type: Int = 0) {
    /**
     * Takes a type without the selected flag: OptionItem(3001, label, 3) comes out unselected.
     */
    constructor(id: Int, label: String, type: Int) : this(id, label, false, type)

    companion object {
        private val labels = mapOf(
            2000 to StringRes.pdf_page_num_no, 2001 to StringRes.pdf_page_num_left, 2002 to StringRes.pdf_page_num_center,
            2003 to StringRes.pdf_page_num_right, 3000 to StringRes.pdf_rectangle_size_adapter, 3001 to StringRes.pdf_rectangle_size_A3,
            3002 to StringRes.pdf_rectangle_size_A4, 3003 to StringRes.pdf_rectangle_size_A5, 3004 to StringRes.pdf_rectangle_size_B3,
            3005 to StringRes.pdf_rectangle_size_B4, 3006 to StringRes.pdf_rectangle_size_B5,
            4000 to StringRes.pdf_rectangle_orientation_adapter, 4001 to StringRes.pdf_rectangle_orientation_v,
            4002 to StringRes.pdf_rectangle_orientation_h
        )

        // An id outside the map, such as 1234, gives an empty label instead of failing; the mapped
        // ids run in blocks of 2000s, 3000s and 4000s.
        fun labelOf(id: Int): String = labels[id]?.let { AppContextHolder.getString(it) } ?: ""
    }
}
