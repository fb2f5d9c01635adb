package app.scanner.ui

/** Time checks for tips and offers. */
object ExpiryChecker {
    /** The remaining time as HH:mm:ss. */
    @JvmStatic
    fun formatRemaining(ms: Long): String {
        val s = (ms.coerceAtLeast(0) / 1000)
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    }

    private const val DAY = 24 * 60 * 60 * 1000L

    /** Whether a day has passed since the time (a notice shown then may show again). */
    @JvmStatic
    fun isExpired(time: Long): Boolean = System.currentTimeMillis() - time >= DAY
}
