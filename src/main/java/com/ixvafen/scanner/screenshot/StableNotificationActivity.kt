/*
 * A notification trampoline that reads the integer "type" extra, logs a click and starts the
 * matching destination, then finishes at once. Type 1 opens the screenshot overlay, types 2 and 3
 * open the camera with a scene label, type 4 opens document conversion, and type 5 starts a VIP
 * purchase and records the popup. Any other value, including a missing extra, only finishes. Types
 * 2 to 4 launch the splash intent with the real destination intent nested inside it. Services are
 * looked up by ARouter path and cast to their interfaces.
 */
package com.ixvafen.scanner.screenshot

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import com.ixvafen.scanner.router.interfaces.ICameraService
import com.ixvafen.scanner.router.interfaces.IDocConvertService
import com.ixvafen.scanner.router.interfaces.IPopupService
import com.ixvafen.scanner.router.interfaces.IVipService
import app.scanner.ui.BaseActivity
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.NotifyType
import app.scanner.ui.PopupParams
import app.scanner.ui.PrefUtils
import app.scanner.ui.Router
import app.scanner.ui.StableNotification

class StableNotificationActivity : BaseActivity() {

    /**
     * Resolved lazily, so the ARouter lookup runs only when type 5 needs it.
     */
    private val vipService: IVipService by lazy {
        ARouter.getInstance()
            .build("/vip/VipServiceImpl")
            .navigation() as IVipService
    }

    private val popupService: IPopupService by lazy {
        ARouter.getInstance().build("/pop_up/PopupService").navigation() as IPopupService
    }

    override fun getPageName(): String = ""
    override fun getEventName(): String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives 0, which matches no branch.
        val type = intent.getIntExtra("type", 0)
        when (type) {
            1 -> {
                EventTracker
                    .track(
                        EventCategory.NOTIFICATION_BAR_EVENT.value,
                        EventSource.NOTIFICATION_BAR.value,
                        "click",
                        "screen_shot"
                    )

                ScreenshotActivity.launch(this)
            }
            2 -> {
                EventTracker.track(EventCategory.NOTIFICATION_BAR_EVENT.value,EventSource.NOTIFICATION_BAR.value,"click","file_scan")
                val targetScene = getString(R.string.file_scan)
                launchCameraWithScene(this, targetScene)
            }
            3 -> {
                EventTracker.track(EventCategory.NOTIFICATION_BAR_EVENT.value,EventSource.NOTIFICATION_BAR.value,"click","OCR")
                val targetScene = getString(R.string.ocr)
                launchCameraWithScene(this, targetScene)
            }
            4 -> {
                EventTracker.track(EventCategory.NOTIFICATION_BAR_EVENT.value,EventSource.NOTIFICATION_BAR.value,"click","conversion")
                val intent = Router.buildSplashIntent()
                val routerService = ARouter.getInstance().build("/doc_convert/DocConvertService").navigation() as IDocConvertService
                startRouterIntent(intent, routerService.getDocConvertIntent(this))
            }
            5 -> {
                // Defaults to 0 when absent and feeds both the popup parameters and the saved
                // popup text.
                val couponType = intent.getIntExtra("couponType", 0)
                EventTracker.trackWithParams(
                    EventCategory.POPUP_EVENT.value, EventSource.NOTIFICATION_BAR.value, "click",
                    desc = "notice_board", params = popupService.getPopupMap(
                        PopupParams(
                            NotifyType.TYPE_VIP.value,
                            popupService.getLastUseFunction() ?: "", couponType
                        )
                    )
                )
                // Stores the popup text for this coupon type together with the current time in
                // milliseconds.
                PrefUtils.saveLastPopup(popupService.getPopupText(couponType), System.currentTimeMillis())
                vipService.startVipPurchase(this, "pop_up")
                StableNotification.switchNotification()
            }
        }
        // Runs for every type, including unmatched ones, so this activity never stays on screen.
        finish()
    }

    /**
     * Nests the destination intent in the base intent under "ROUTER_INTENT". NEW_TASK with
     * CLEAR_TOP reuses an existing instance of the base activity and removes the activities above
     * it.
     */
    fun startRouterIntent(baseIntent: Intent, serviceIntent: Intent) {
        baseIntent.putExtra("ROUTER_INTENT",serviceIntent)
        baseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(baseIntent)
    }

    /**
     * Builds the camera home intent with the scene label under "select_scene_index" and an empty
     * present path, then sends it through the splash intent.
     */
    fun launchCameraWithScene(context: Context, targetScene: String) {
        val intent = Router.buildSplashIntent()
        val cameraService = ARouter.getInstance().build("/camera/CameraService").navigation() as ICameraService
        val serviceIntent = cameraService.getCameraHomeIntent(context)
        serviceIntent.putExtra("select_scene_index", targetScene)
        serviceIntent.putExtra("present_path", "")
        startRouterIntent(intent, serviceIntent)
    }
}
