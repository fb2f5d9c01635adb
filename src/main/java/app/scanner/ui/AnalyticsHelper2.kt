package app.scanner.ui

import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

object AnalyticsHelper2 {
    /**
     * 初始化 Analytics
     * @param appContext 应用上下文
     * @param isPreInit 是否预初始化
     * @param logEnabled 日志是否启用
     * @param appKey 应用 Key
     * @param channel 渠道号
     */
    fun init(appContext: Context, isPreInit: Boolean, logEnabled: Boolean, appKey: String?, channel: String?) {
        // The log flag is set before either init call, so it also covers the init itself.
        UMConfigure.setLogEnabled(logEnabled)
        // Pre-init only prepares the bootstrap. Start runs only on the full path.
        if (isPreInit) {
            // 预初始化
            UMConfigure.preInit(appContext, appKey, channel)
            AnalyticsBootstrap.prepare(appContext)
        } else {
            // 完整初始化
            UMConfigure.init(appContext, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null)
            AnalyticsBootstrap.prepare(appContext)
            AnalyticsBootstrap.start(appContext)
        }
    }

    /**
     * 使用 UMConfigure 中已保存的 appKey 和渠道进行初始化
     */
    fun initWithSavedKeys(appContext: Context) {
        AnalyticsBootstrap.start(appContext)
        // Reuses the key and channel held in UMConfigure.sAppkey and sChannel. Unlike init, start
        // runs here before UMConfigure.init.
        UMConfigure.init(appContext, UMConfigure.sAppkey, UMConfigure.sChannel, UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    /**
     * 页面开始
     */
    fun trackPageStart(context: Context, pageName: String?) {
        MobclickAgent.onPageStart(pageName)
    }

    /**
     * 页面结束
     */
    fun trackPageEnd(context: Context, pageName: String?) {
        MobclickAgent.onPageEnd(pageName)
    }

    /**
     * 活动页暂停
     */
    fun onPause(context: Context) {
        MobclickAgent.onPause(context)
    }

    /**
     * 活动页恢复
     */
    fun onResume(context: Context) {
        MobclickAgent.onResume(context)
    }

    /**
     * 自定义事件统计
     * @param context 上下文
     * @param eventId 事件 ID
     * @param label 事件参数，值为 null 的项会被过滤
     * @param eventCount 事件次数（默认 1）
     */
    fun trackEvent(context: Context, eventId: String?, label: Map<String, String?>?, eventCount: Int = 1) {
        // Entries whose value is null are dropped before the map reaches onEvent.
        MobclickAgent.onEvent(context, eventId, label?.filterValues { it != null } as MutableMap<String, String?>?)
    }
}
