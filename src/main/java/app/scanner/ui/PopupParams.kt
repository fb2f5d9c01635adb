package app.scanner.ui

/** What a popup or notice shows: its type, the last function used and the coupon type. */
data class PopupParams(val showType: Int, val lastFunction: String, val couponType: Int)
