/*
 * Supplies device identifiers to DeviceInfo.Provider callers. Each one is gated by the shared
 * collectionDisabled flag. The OAID comes from QdasHelper, the Android ID from secure settings
 * through a lazily filled cache, and the IMEI from the TelephonyManager.
 */
package app.scanner.ui

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

/**
 * 设备标识提供者，实现 [DeviceInfo.Provider]。
 */
object DeviceIdentifiers : DeviceInfo.Provider {

    /**
     * Filled by the first getAndroidId lookup. Once it holds a non-empty value, that value is
     * returned without reading settings again, even after collectionDisabled is set.
     */
    private var cachedAndroidId: String? = null

    var collectionDisabled: Boolean = false // 关闭ID采集

    override fun getOaid(): String? {
        if (collectionDisabled) {
            return null
        } else {
            return QdasHelper.getUmId(AppContextHolder.applicationContext)
        }
    }

    override fun getAndroidId(): String? {
        if (!TextUtils.isEmpty(cachedAndroidId) || collectionDisabled) {
            return cachedAndroidId
        } else {
            val resolver = AppContextHolder.applicationContext.getContentResolver()
            cachedAndroidId =
                Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID)
            return cachedAndroidId
        }
    }

    @SuppressLint("MissingPermission")
    override fun getImei(): String {
        if (collectionDisabled) {
            return ""
        } else {
            // Any Throwable from the service lookup, the cast or deviceId is swallowed, so callers
            // get an empty string instead of an exception. A null deviceId also maps to empty.
            try {
                return (AppContextHolder.getActivityContext()
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
                    .deviceId ?: ""
            } catch (_: Throwable) {
            }
        }
        return ""
    }

    fun setCustomId(customId: String?) {

    }
}
