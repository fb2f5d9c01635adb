package app.scanner.ui

/** Extra analytics parameters of a VIP entry click: the user's VIP state. */
object VipTracking {
    @JvmStatic
    fun getParams(): Map<String, String> = mapOf("vip_status" to VipManager.vipStatus.toString())
}
