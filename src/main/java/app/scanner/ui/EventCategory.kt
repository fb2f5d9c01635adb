package app.scanner.ui

/** Analytics event categories. */
enum class EventCategory(val value: String) {
    BOTTOM_TAB_EVENT("bottom_tab"),
    SCAN_PAGER_EVENT("scan_pager"),
}
