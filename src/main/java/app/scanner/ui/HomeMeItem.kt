package app.scanner.ui

/** A row of the home "Me" list: icon, title, a sign icon (-1 for none) and the sign shown to VIP users. */
class HomeMeItem(
    val iconRes: Int,
    val titleRes: Int,
    val signIconRes: Int,
    val vipIconRes: Int? = null
)
