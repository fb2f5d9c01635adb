package app.scanner.ui

/** Where an analytics event comes from (the page). */
enum class EventSource(val value: String) {
    FILE_PAGE("file_page"),
    SCAN_PAGE("scan_page"),
    PERSONAL("personal");

    val sourceName: String get() = value
}
