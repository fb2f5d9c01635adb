/*
 * Keeps an ongoing shortcut notification on its own silent channel and decides whether a popup may
 * be shown. switchNotification either cancels the notification when the stored switch is off, or
 * loads the optional coupon image on a background dispatcher and then posts the notification from
 * the main dispatcher through postNotification. channelHelper is created lazily, so the channel
 * exists before the first notify or cancel that touches it. openNotificationSettings sends the
 * user to this app's notification settings, falling back to its details page.
 */
package app.scanner.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat as NotificationChannelHelper
import com.alibaba.android.arouter.launcher.ARouter as AppRouter
import com.ixvafen.scanner.router.interfaces.IPopupService
import com.ixvafen.scanner.router.interfaces.IVipService

/**
 * 一直显示的通知栏服务
 */
@Suppress("PrivatePropertyName")
object StableNotification {
    val notificationId: Int by lazy {
        -1223613466
    }

    /**
     * On Android O and later the first access creates the channel with lights, vibration and sound
     * off; on older versions the helper is returned without a channel.
     */
    val channelHelper: NotificationChannelHelper by lazy {
        NotificationChannelHelper.from(AppContextHolder.get()).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    "StableNotification",
                    "默认通知",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.enableLights(false)
                channel.enableVibration(false)
                channel.setSound(null, null)
                createNotificationChannel(channel) // 创建渠道
            }
        }
    }

    /**
     * Set by postNotification to 1 when the coupon entry is shown and 0 otherwise; it is not a
     * running total.
     */
    var notificationCount: Int = 0
        private set

    /**
     * Returns true only when params is present, the user holds no valid VIP, the popup service
     * reports no popup shown, and the type's last show time is unset or expired. Example: params
     * with a stored time of 0 passes the time check; null params always give false.
     */
    fun shouldShowPopup(params: PopupParams?): Boolean {
        val type: Int = params?.showType ?: 0
        // 获取 VipService 和 PopupService
        val popupService = AppRouter.getInstance().build("/pop_up/PopupService").navigation() as IPopupService
        val vipService = AppRouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
        // The preference key is the popup text for this type, and 0 is the default when nothing is
        // stored.
        val lastShowTimePop = PrefUtils.getLong(popupService.getPopupText(type), 0L)
        val canShowAgain: Boolean =
            lastShowTimePop == 0L || ExpiryChecker.isExpired(lastShowTimePop)
        return !(vipService.isVipValid() || params == null || !canShowAgain || popupService.isPopupShown()) // VIP期间不出现
    }
    fun isNotificationEnabled(): Boolean = channelHelper.areNotificationsEnabled()

    fun switchNotification() {
        // The switch defaults to on, so the notification is posted unless the preference was
        // stored as false.
        if (!PrefUtils.getBoolean("STABLE_NOTIFICATION_SWTICH", true)) {
            channelHelper.cancel(notificationId) // 清除通知
            return
        }

        try {
            // Image loading runs off the main thread; the notification itself is posted on the
            // main dispatcher in both branches, with a null bitmap when no URL is stored.
            CoroutineBuilders.launch(CoroutineScopes.create(DispatcherSource.background())) {
                val imgUrl = PrefUtils.getString("SP_CLOUD_BG_COUPON_MONTHLY_NOTIFY", "")
                if (!TextUtils.isEmpty(imgUrl)) {
                    val image = ImageLoader.load(AppContextHolder.appContext, imgUrl)
                    // 切换到主线程
                    CoroutineBuilders.withContext(DispatcherSource.main()) {
                        postNotification(image)
                    }
                } else {
                    // 切换到主线程
                    CoroutineBuilders.withContext(DispatcherSource.main()) {
                        postNotification(null)
                    }
                }
            }
            // Logged as soon as the coroutine is launched, before the image load finishes or the
            // notification is posted.
            EventTracker.trackEvent(
                EventCategory.NOTIFICATION_BAR_EVENT.value,
                EventSource.NOTIFICATION_BAR.value,
                "show",
                ""
            )
        } catch (e: Exception) {
            Log2.error("StableNotification", "notify error")
            e.printStackTrace()
        }
    }

    fun openNotificationSettings(context: Context) {

        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val packageName = context.packageName
        // The first attempt opens this app's notification settings with the channel id; if
        // starting it throws, the same intent is retargeted to the app details page.
        try {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
            intent.putExtra("android.provider.extra.CHANNEL_ID", "StableNotification")
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
            context.startActivity(intent)
        } catch (e: java.lang.Exception) {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.setData(Uri.fromParts("package", packageName, null))
            context.startActivity(intent)
        }
    }

    /**
     * Posts the ongoing notification: five entries (screenshot, scan, OCR, conversion and, when its image was
     * loaded, the coupon), each opening StableNotificationActivity with its type.
     */
    private fun postNotification(coupon: android.graphics.Bitmap?) {
        val context = AppContextHolder.get()
        val views = android.widget.RemoteViews(context.packageName, R.layout.notification_stable)
        val entries = intArrayOf(R.id.notify_screenshot, R.id.notify_scan, R.id.notify_ocr, R.id.notify_convert, R.id.notify_coupon)
        entries.forEachIndexed { i, id ->
            val intent = Intent().setClassName(context, "com.ixvafen.scanner.screenshot.StableNotificationActivity")
                .putExtra("type", i + 1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Request code i + 1 gives each entry its own PendingIntent; with one shared code,
            // FLAG_UPDATE_CURRENT would make every entry carry the last type extra.
            views.setOnClickPendingIntent(id, android.app.PendingIntent.getActivity(context, i + 1, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE))
        }
        if (coupon != null) views.setImageViewBitmap(R.id.notify_coupon, coupon)
        // Without a bitmap the coupon entry is hidden, though its click intent is still attached.
        views.setViewVisibility(R.id.notify_coupon, if (coupon != null) android.view.View.VISIBLE else android.view.View.GONE)
        notificationCount = if (coupon != null) 1 else 0
        val notification = androidx.core.app.NotificationCompat.Builder(context, "StableNotification")
            .setSmallIcon(R.mipmap.ic_launcher).setCustomContentView(views).setOngoing(true).build()
        // Reusing the fixed notificationId replaces any earlier notification instead of adding
        // another.
        channelHelper.notify(notificationId, notification)
    }
}
