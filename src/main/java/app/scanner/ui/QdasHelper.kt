/*
 * Holds identifiers: the UMID from UMConfigure, an oaid kept in memory and in PrefUtils under
 * cygnus_oaid, and the login id and type under the holmes_login keys. The tracking and lifecycle
 * methods have empty bodies, so calling them has no effect.
 */
package app.scanner.ui

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import com.umeng.commonsdk.UMConfigure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object QdasHelper {
    /**
     * Filled only from PrefUtils; nothing in this object writes cygnus_oaid.
     */
    private var oaid: String? = null

    init {
        val savedOaid = PrefUtils.getString("cygnus_oaid", null)
        if (!TextUtils.isEmpty(savedOaid)) {
            oaid = savedOaid
        }
    }

    @JvmStatic
    fun getUmId(context: Context): String {
        // Maps a null UMID to an empty string, so callers never get null.
        return if (UMConfigure.getUMIDString(context) == null) "" else UMConfigure.getUMIDString(context)
    }

    // 获取OAID
    @JvmStatic
    fun getOaid(): String {
        // 如果oaid为空或null，尝试从SP中恢复
        if (TextUtils.isEmpty(oaid)) {
            // Re-reads the stored value on each call while oaid is empty, so a value saved after
            // init is still picked up.
            val savedOaid = PrefUtils.getString("cygnus_oaid", null)
            if (!TextUtils.isEmpty(savedOaid)) {
                oaid = savedOaid
            }
        }
        return oaid ?: ""
    }

    // 设置登录信息
    fun setLoginInfo(userId: String, loginType: String?) {
        // Any type other than weixin, including null, is stored as 0, the same code as phone.
        val finalType = when (loginType) {
            "phone" -> 0
            "weixin" -> 1
            else -> 0
        }
        PrefUtils.putString("holmes_login_id", userId)
        PrefUtils.putInt("holmes_login_type", finalType)
    }

    fun clearLoginInfo() {
        // Resets to an empty id and type 0 instead of removing the keys.
        PrefUtils.putString("holmes_login_id", "")
        PrefUtils.putInt("holmes_login_type", 0)
    }

    // 读取安装与更新时间
    fun onExitSafeMode(appContext: Context) {
        // Reads the first-install and last-update times in milliseconds on the dispatcher from
        // DispatcherSource, in a new scope that nothing keeps; a failed package lookup is
        // swallowed.
        CoroutineScope(DispatcherSource.dispatcher()).launch {
            val installInfo = HashMap<String, String>()
            try {
                val packageManager: PackageManager = appContext.packageManager
                val info: PackageInfo = packageManager.getPackageInfo(appContext.packageName, 0)
                installInfo["first_install"] = info.firstInstallTime.toString()
                installInfo["last_update"] = info.lastUpdateTime.toString()
            } catch (e: Exception) {
                // 忽略异常
            }
        }
    }

    // 以下是空实现
    fun trackEvent(context: Context, eventId: String, map: Map<String, String>, statusCode: Int, autoLog: Boolean) {
    }

    fun trackEventWithLabel(context: Context, eventId: String?, eventLabel: String?) {
    }

    fun trackPage(context: Context, pageName: String?) {
    }

    fun onResume(context: Context) {
    }

    fun onPause(context: Context) {
    }

    fun onStart(context: Context) {
    }

    fun trackPayment(transactionId: String, currencyType: String, price: Double) {
    }

    fun trackItemPurchase(item: String, itemPrice: Double, map: Map<String, String>?) {
    }
}
