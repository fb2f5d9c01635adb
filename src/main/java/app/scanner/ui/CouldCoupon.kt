package app.scanner.ui

/** The cloud coupon a popup carries. */
object CouldCoupon {
    enum class CouponType(val value: Int) {
        TYPE_NONE(0)
    }
}
