package app.scanner.ui

/** Page names reported with analytics events. */
enum class PageName(val value: String) {
    SPLASH("splash"),
    JOINT("joint"),
}
