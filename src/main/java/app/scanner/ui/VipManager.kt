/*
 * Holds the app-wide VIP state in a LiveData that is mirrored to preferences, together with two
 * one-shot callbacks. runIfVip runs an action at once for a VIP; otherwise it parks the action and
 * opens a web page. refreshVipStatus fetches VIP info for the current user's token and updates the
 * level and state. Once the user is VIP it runs the parked action and keeps a date-change receiver
 * registered. If a logged-in VIP's token differs from cachedToken, the VIP is first transferred to
 * the new token and the info is fetched again. Fields are plain vars without locking, and
 * updateVipState sets the LiveData value, which LiveData requires on the main thread.
 */
package app.scanner.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IWebViewService
import com.usercenter.UserAccountManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object VipManager {
    private const val TAG = "VipManager"

    private const val KEY_VIP_MEMBER_CACHE = "VIP_MEMBER_CACHE"
    private const val KEY_VIP_AD_CACHE = "VIP_AD_CACHE"


    // VIP 状态
    private val vipStatusLiveData: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * A null LiveData value reads as false.
     */
    val vipStatus: Boolean get() = vipStatusLiveData.value ?: false

    private var vipLevel = 0

    private var pendingCallback: (() -> Unit)? = null
    /**
     * Holds the action parked by runIfVip; runAdCallback runs it at most once and then clears it.
     */
    private var dateChangedReceiver: (() -> Unit)? = null

    private var dateReceiver: DateChangedReceiver? = null
    /**
     * The token used for the last fetch; a logged-in VIP whose token differs triggers transferVip.
     */
    private var cachedToken: String? = null
    /**
     * Set once the guest id has been reported, and reset only when no user is present.
     */
    private var isSyncing = false

    /**
     * Persisted copy of the VIP flag, written by every updateVipState call.
     */
    var isVipMemberCached: Boolean
        get() = PrefUtils.getBoolean(KEY_VIP_MEMBER_CACHE, false)
        set(value) = PrefUtils.putBoolean(KEY_VIP_MEMBER_CACHE, value)

    var isVipAdCached: Boolean
        get() = PrefUtils.getBoolean(KEY_VIP_AD_CACHE, false)
        set(value) = PrefUtils.putBoolean(KEY_VIP_AD_CACHE, value)

    /**
     * For a non-VIP, any earlier parked action is replaced, and function is passed to openWebView
     * as the URL; with a null onCallback nothing is parked.
     */
    fun runIfVip(context: Context, function: String, onCallback: (() -> Unit)? = null) {
        if (vipStatus) {
            onCallback?.invoke()
        } else {
            onCallback?.let {
                clearAdCallback()
                setAdCallback(it)
            }
            openWebView(context, function)
        }
    }

    fun openWebView(context: Context, url: String?) {
        val webViewService =
            ARouter.getInstance().build("/webview/WebViewServiceImpl").navigation() as IWebViewService
        webViewService.openUrl(context, url)
    }

    fun setPendingCallback(callback: () -> Unit) {
        pendingCallback = callback
    }

    /**
     * Returns true only if a callback was present and run.
     */
    fun runPendingCallback(): Boolean {
        val cb = pendingCallback
        return if (cb != null) {
            cb.invoke()
            pendingCallback = null
            true
        } else false
    }

    fun setAdCallback(callback: (() -> Unit)?) {
        dateChangedReceiver = callback
    }

    fun clearAdCallback() {
        dateChangedReceiver = null
    }

    fun runAdCallback(): Boolean {
        val cb = dateChangedReceiver
        return if (cb != null) {
            cb.invoke()
            dateChangedReceiver = null
            true
        } else false
    }

    fun updateVipState(active: Boolean) {
        vipStatusLiveData.value = active
        isVipMemberCached = active
        // The user id is sent with the "yk" label once, while a user exists but is not logged in.
        if (UserAccountManager.user != null && !UserAccountManager.isLogin && !isSyncing) {
            isSyncing = true
            EventTracker.setUserId(UserAccountManager.user?.id.toString(), "yk")
        }
    }

    fun updateVipAdCache(active: Boolean, callback: VipInfoCallback?) {
        // Only the flag is stored; callback is not used.
        isVipAdCached = active
    }

    fun refreshVipStatus() {
        val commonUser = UserAccountManager.user
        if (commonUser != null) {
            if (UserAccountManager.isLogin && vipStatus && cachedToken != commonUser.token) {
                // Moves the VIP from cachedToken to the current token. Success calls this method
                // again, where cachedToken now matches and the info fetch runs; failure only
                // records the token.
                PayApiClient.getApi().transferVip(cachedToken, commonUser.token).enqueue(object : Callback<Any> {
                    override fun onFailure(call: Call<Any>, t: Throwable) {
                        cachedToken = commonUser.token
                        Log2.error(TAG, t.message)
                    }

                    override fun onResponse(call: Call<Any>, response: Response<Any>) {
                        cachedToken = commonUser.token
                        refreshVipStatus()
                    }
                })
            } else {
                // Recorded before the request, so a repeat call with the same token fetches info
                // again instead of transferring.
                cachedToken = commonUser.token
                PayApiClient.getApi().getVipInfo(commonUser.token).enqueue(object : Callback<VipInfo> {
                    override fun onFailure(call: Call<VipInfo>, t: Throwable) {
                        Log2.error(TAG, t.message)
                        EventTracker.track(
                            "vip_status", label = "error_" + t.message
                        )

                    }

                    override fun onResponse(
                        call: Call<VipInfo>, response: Response<VipInfo>
                    ) {
                        val vipInfo = response.body()
                        if (vipInfo != null) {
                            // The first two hyphens become the characters 年 and 月, and 日 is
                            // appended; the result is passed to setVipExpireDate.
                            setVipExpireDate(
                                vipInfo.data.expireDate.replaceFirst("-", "年").replaceFirst("-", "月") + "日"
                            )
                            vipDay = vipInfo.data.remainDays
                            val oldVipLevel = getVipLevel()
                            val newVipLevel = vipInfo.data.level
                            // The level is set when it changed or when the server sends none
                            // (stored as 0); both branches then derive VIP from remainDays, so 0
                            // days means not VIP.
                            if (newVipLevel == null || oldVipLevel != newVipLevel) {
                                setVipLevel(vipInfo.data.level ?: 0)
                                updateVipState(vipInfo.data.remainDays > 0)
                            } else {
                                updateVipState(vipInfo.data.remainDays > 0)
                            }
                            // Payment confirmed: the action parked by runIfVip runs now.
                            if (vipStatus) runAdCallback()

                            // The receiver is registered once while VIP and unregistered as soon
                            // as the status turns false.
                            if (vipStatus && dateReceiver == null) {
                                dateReceiver = DateChangedReceiver()
                                val filter = IntentFilter()
                                filter.addAction(Intent.ACTION_DATE_CHANGED)
                                AppContextHolder.getContext().registerReceiver(dateReceiver, filter)
                            } else if (!vipStatus && dateReceiver != null) {
                                AppContextHolder.getContext().unregisterReceiver(dateReceiver)
                                dateReceiver = null
                            }

                            EventTracker.track(
                                "vip_status",
                                label = vipInfo.data.remainDays.toString()
                            )

                            EventTracker.track(
                                "vip_status", "$vipStatus"
                            )
                        }
                    }

                })
            }
        } else {
            // No user: clear sync state, and if a VIP was active, clear the token, the state and
            // the receiver.
            isSyncing = false
            if (vipStatus) {
                cachedToken = null
                updateVipState(false)
                if (dateReceiver != null) {
                    AppContextHolder.getContext()
                        .unregisterReceiver(dateReceiver)
                    dateReceiver = null
                }
            }
        }
    }

    /**
     * 获取VIP状态 LiveData
     */
    fun getVipStatusLiveData(): MutableLiveData<Boolean> = vipStatusLiveData

    /**
     * 获取VIP等级
     */
    fun getVipLevel(): Int = vipLevel

    fun setVipExpireDate(date: String?) {
    }
    /**
     * 设置VIP等级
     */
    fun setVipLevel(level: Int) {
        vipLevel = level
    }

    /** The days of VIP left in the last VIP info from the server. */
    var vipDay: Int = 0
}
