/*
 * Reacts to screen broadcasts by telling PopupManager to show a popup. For non-VIP users it also
 * restarts the screenshot service when its mode is out of step with whether screenshots are
 * enabled. Unlock (USER_PRESENT) always sets the flag, while screen-on sets it as from-float only
 * when LayoutUtils reports the screen unlocked. The service check runs for every non-null intent,
 * whatever its action.
 */
package app.scanner.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IScreenShotService
import com.ixvafen.scanner.router.interfaces.IVipService

class ScreenStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            if (TextUtils.equals(action, "android.intent.action.USER_PRESENT")) {
                PopupManager.setNeedShow(true)
            } else if (TextUtils.equals(action, "android.intent.action.SCREEN_ON")) {
                if (!LayoutUtils.isLocked()) {
                    PopupManager.setNeedShow(true, isFromFloat = true)
                }
            }
            val iScreenShotService =
                ARouter.getInstance().build("/screen_shot/ScreenShotService").navigation() as IScreenShotService
            val iVipService = ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
            // 非 vip 且截屏状态与当前模式不一致时刷新常驻通知栏
            if (!iVipService.isVipValid() &&
                (if (iScreenShotService.isScreenShotEnabled(PopupManager.getVipCoupon())) 1 else 0) != iScreenShotService.getScreenShotMode()) {
                Log2.log("PopupManager", "刷新常驻通知栏")
                iScreenShotService.startScreenShot()
            }
        }
    }
}
