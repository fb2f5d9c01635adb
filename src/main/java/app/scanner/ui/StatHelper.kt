package app.scanner.ui

/** Analytics of the image screens; it reports through EventTracker. */
class StatHelper {
    fun report(event: String, desc: String?, label: String?, source: String?) =
        EventTracker.track(event, desc, label, mapOf("source" to (source ?: "")))

    companion object {
        @JvmField
        val companion = StatHelper()
    }
}
