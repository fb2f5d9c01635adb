package app.scanner.ui

/** One banner page: its picture. isShown records that its show event was sent. */
class BannerItem(val imageRes: Int) {
    var isShown = false
}

/** The banner pages shown on the scan tab. */
class BannerData(val items: List<BannerItem>)
