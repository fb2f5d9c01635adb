/*
 * Sorts items, each cast to DocumentBean, by modifyTime, newest first; any other element type
 * throws ClassCastException.
 */
package com.ixvafen.scanner.excel.activity

import app.scanner.ui.DocumentBean
import java.util.Comparator

class ModifyTimeComparator<T> : Comparator<T> {
    // Descending order
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o2 as DocumentBean).modifyTime,
            (o1 as DocumentBean).modifyTime
        )
    }
}
