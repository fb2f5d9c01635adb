/*
 * Keeps VIP usage quotas in preferences and checks them. refreshQuota() overwrites the local
 * counts with the server's values. consumeQuota() lets valid VIPs through untouched. For anyone
 * else it raises the per-category access count, reports the use to the server, and then refreshes
 * on success or adjusts the counts locally on failure.
 */
package app.scanner.ui

import com.ixvafen.scanner.router.interfaces.IVipService
import com.usercenter.UserAccountManager
import com.alibaba.android.arouter.launcher.ARouter
import app.scanner.ui.PrefUtils as PrefsUtils

/**
 * VIP 配额与权限校验
 */
object VipQuota {

    /** VIP 服务代理（基础组件），首次访问时初始化 */
    private val vipService: IVipService by lazy {
        // Resolved by router path on first use. If the route does not yield an IVipService, the
        // cast throws.
        ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
    }

    /** Excel 可用余额 */
    fun getExcelCount(): Int = PrefsUtils.getInt("sp_user_excel_count", 0)

    /** 身份证剩余次数 */
    var idCardCount: Int
        get() = PrefsUtils.getInt("key_sp_user_idcard_count", 1)
        set(value) = PrefsUtils.putInt("key_sp_user_idcard_count", value)

    /** 剩余使用次数 */
    fun getUserCount(): Int = PrefsUtils.getInt("sp_user_count", 0)

    /** 翻译可用余额 */
    fun getTranslationCount(): Int = PrefsUtils.getInt("sp_user_translation_count", 0)

    /** 访问次数是否低于限制值 */
    fun isUnderLimit(category: String): Boolean =
        PrefsUtils.getInt("limit_access_count_$category", 0) <
            PrefsUtils.getInt("sp_limit_count", 0)

    /** 累加指定类型的访问计数 */
    fun incrementAccessCount(type: String) {
        // isUnderLimit() compares this count with sp_limit_count. A count of 2 against a limit of
        // 3 gives true, and with no limit stored, 0 < 0 gives false.
        val key = "limit_access_count_$type"
        PrefsUtils.putInt(key, PrefsUtils.getInt(key, 0) + 1)
    }

    /** 从服务端同步配额信息到本地 */
    fun refreshQuota() {
        ScannerRepository.getInstance().api().enqueue(object : ApiCallback<QuotaResponse> {
            override fun onResponse(
                call: ApiCall<QuotaResponse>,
                response: ApiResponse<QuotaResponse>,
            ) {
                // A missing body or quota leaves every stored value unchanged.
                val quota = response.body()?.quota ?: return
                PrefsUtils.putInt("sp_user_count", quota.userCount)
                PrefsUtils.putInt("sp_user_excel_count", quota.excelCount ?: 0)
                PrefsUtils.putInt("sp_user_translation_count", quota.translationCount ?: 0)
                PrefsUtils.putInt("sp_limit_count", quota.limitCount ?: 0)
                // The default of 1 matches the default the idCardCount getter uses.
                PrefsUtils.putInt("key_sp_user_idcard_count", quota.idCardCount ?: 1)
            }

            // Network failures are ignored, so stale local values stay in place.
            override fun onFailure(call: ApiCall<QuotaResponse>, t: Throwable) {}
        })
    }

    /** 消耗一次配额并向服务端同步；失败时扣减本地次数；VIP 直接放行 */
    fun consumeQuota(category: String = "ocr") {
        // VIP users neither raise the access count nor call the server.
        if (vipService.isVipValid()) return
        // The count rises before the request, so it stays raised even if the request fails.
        incrementAccessCount(category)
        val token = UserAccountManager.getUser()?.token.orEmpty()
        ScannerRepository.getInstance().consume(category, token)
            .enqueue(object : ApiCallback<Any> {
                override fun onResponse(call: ApiCall<Any>, response: ApiResponse<Any>) {
                    // VIP status is checked again, because it may have changed while the request
                    // was in flight.
                    if (!vipService.isVipValid()) refreshQuota()
                }

                override fun onFailure(call: ApiCall<Any>, t: Throwable) {
                    val current = PrefsUtils.getInt("sp_user_count", 0)
                    // The count never goes below zero: 3 becomes 2, and 0 stays 0.
                    if (current > 0) PrefsUtils.putInt("sp_user_count", current - 1)
                    // Excel and translation balances are zeroed rather than decremented.
                    PrefsUtils.putInt("sp_user_excel_count", 0)
                    PrefsUtils.putInt("sp_user_translation_count", 0)
                }
            })
    }
}
