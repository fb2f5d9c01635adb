package app.scanner.ui

/** The VIP state sent with the "Me" tab's VIP click events. */
object VipEventExtras {
    fun build(): Map<String, String> = mapOf(
        "vip" to VipManager.vipStatus.toString(),
        "vip_level" to VipManager.getVipLevel().toString()
    )
}
