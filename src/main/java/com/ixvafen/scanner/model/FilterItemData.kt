package com.ixvafen.scanner.model

import android.graphics.Bitmap

/** A filter thumbnail: the page bitmap it previews, the filter id and whether it is the selected one. */
class FilterItemData(var bitmap: Bitmap, val id: Int, var selected: Boolean = false)
