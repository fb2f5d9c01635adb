package app.scanner.ui

/** A tool of the edit screen's bottom bar; viewId is the id its item view gets. */
class ToolItem(
    type: Int,
    icon: Int,
    title: String,
    showVip: Boolean = false,
    viewType: Int = 0,
    reportPage: String? = null,
    reportPosition: String? = null,
    val viewId: Int = 0
) : BottomBean(type, icon, title, showVip, viewType, reportPage, reportPosition)
