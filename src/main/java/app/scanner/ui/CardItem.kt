package app.scanner.ui

/** One function card: its label and icon. */
data class CardItem(val information: String, val iconResId: Int)
