package app.scanner.ui

/** Time checks for tips and offers. */
object ExpiryChecker {
    /** The remaining time as HH:mm:ss. */
    @JvmStatic
    fun formatRemaining(ms: Long): String {
        val s = (ms.coerceAtLeast(0) / 1000)
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    }

    /** True when [time] lies on an earlier calendar day than now (a once-a-day tip may show again). */
    @JvmStatic
    fun isExpired(time: Long): Boolean {
        val day = java.util.Calendar.getInstance()
        val then = java.util.Calendar.getInstance().apply { timeInMillis = time }
        return then.get(java.util.Calendar.YEAR) != day.get(java.util.Calendar.YEAR) ||
            then.get(java.util.Calendar.DAY_OF_YEAR) != day.get(java.util.Calendar.DAY_OF_YEAR)
    }

    /** Reminder popups keep at least this much time between them. */
    private const val POPUP_INTERVAL_MS = 60 * 60 * 1000L

    /** True when at least the popup interval has passed since [time]. */
    @JvmStatic
    fun isIntervalOk(time: Long): Boolean = System.currentTimeMillis() - time >= POPUP_INTERVAL_MS

    /** True when [a] and [b] lie less than [days] calendar days apart (1: the same day). */
    @JvmStatic
    fun isSameDay(a: Long, b: Long, days: Int): Boolean {
        fun day(t: Long) = java.util.Calendar.getInstance().run {
            timeInMillis = t
            java.time.LocalDate.of(get(java.util.Calendar.YEAR), get(java.util.Calendar.MONTH) + 1, get(java.util.Calendar.DAY_OF_MONTH)).toEpochDay()
        }
        return Math.abs(day(a) - day(b)) < days
    }
}
