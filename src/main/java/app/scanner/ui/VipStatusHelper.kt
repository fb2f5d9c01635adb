package app.scanner.ui

/** The user's VIP type as the analytics report it: the VIP level (0 unpaid). */
object VipStatusHelper {
    @JvmStatic
    fun getVipType(): String = VipManager.getVipLevel().toString()
}
