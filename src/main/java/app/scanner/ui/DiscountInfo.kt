package app.scanner.ui

/**
 * A discount offer shown in a home VIP popup: its prices, the seconds it still runs, the route its pay button
 * opens and the URL told of that click.
 */
data class DiscountInfo(
    val popupType: Int,
    val price: String?,
    val originalPrice: String?,
    var remainingSeconds: Int,
    val jumpLink: String?,
    val callbackUrl: String?
)
