package app.scanner.ui

import common.VipBottomBean

/** A tool of the edit screen's bottom bar; viewId is the id its item view gets. */
class ToolItem(
    type: Int,
    icon: Int,
    title: String,
    showVip: Boolean = false,
    val viewType: Int = 0,
    reportPage: String? = null,
    reportPosition: String? = null,
    val viewId: Int = 0
) : VipBottomBean(type, icon, title, showVip, reportPage, reportPosition)
