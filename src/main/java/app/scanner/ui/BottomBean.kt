package app.scanner.ui

import common.VipBottomBean

/**
 * A bottom-bar item as the screens build it: id, icon, title, VIP badge, then its view type and
 * what it reports (the page, and the position, which is also the VIP function, e.g. "ocr").
 */
open class BottomBean(
    type: Int,
    icon: Int,
    title: String,
    showVip: Boolean = false,
    val viewType: Int = 0,
    reportPage: String? = null,
    reportPosition: String? = null,
    val freeCount: Int = 0
) : VipBottomBean(type, icon, title, showVip, reportPage, reportPosition) {
    /** The form Java callers use: all values plus the mask of the defaulted ones (bit 8 = showVip ... bit 128 = freeCount). */
    constructor(
        type: Int, icon: Int, title: String, showVip: Boolean, viewType: Int, reportPage: String?,
        reportPosition: String?, freeCount: Int, mask: Int, marker: Any?
    ) : this(
        type, icon, title, showVip && mask and 8 == 0, if (mask and 16 != 0) 0 else viewType,
        if (mask and 32 != 0) null else reportPage, if (mask and 64 != 0) null else reportPosition,
        if (mask and 128 != 0) 0 else freeCount
    )
}
