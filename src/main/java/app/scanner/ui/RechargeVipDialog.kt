/*
 * Shows a VIP upsell dialog whose show, close and open-VIP actions each report to EventTracker
 * with function and the upgrade version from IUpgradeService. Tapping the recharge button reports,
 * dismisses the dialog and opens the VIP web page for function.
 */
package app.scanner.ui

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IUpgradeService
import com.online.widget.SuperButton

/**
 * themeResId is used as the string resource for the vipContent text, and layoutResID is passed to
 * BaseDialog. The layout itself is always dialog_recharge_vip.
 */
open class RechargeVipDialog(context: Context, themeResId: Int, layoutResID: Int) :
    BaseDialog(context, layoutResID), View.OnClickListener {
    /**
     * Set before show. A null value is sent as-is in the event params and passed to openWebView.
     */
    var function: String? = null

    /**
     * Looked up through ARouter on the first report, which is the show event.
     */
    private val upgradeService: IUpgradeService by lazy {
        ARouter.getInstance().build("/upgrade/UpgradeService").navigation() as IUpgradeService
    }

    init {
        setContentView(R.layout.dialog_recharge_vip)
        findViewById<AppCompatButton>(R.id.rechargeVip).setOnClickListener(this)
        findViewById<SuperButton>(R.id.trialVip).setOnClickListener(this)
        val contentView = findViewById<TextView>(R.id.vipContent)
        contentView.setText(themeResId)
        behavior.peekHeight = LayoutUtils.peekHeight(context)
    }

    /**
     * Dialog.dismiss does not call cancel, so the dismiss after an open_vip tap is not also
     * reported as close.
     */
    override fun cancel() {
        EventTracker.report(
            EventCategory.VIP_POPWINDOW_EVENT.value(),
            EventTracker.source,
            action = "click",
            label = "close",
            params = mapOf("function" to function,
                "Abtest" to upgradeService.getUpgradeVersion()
            )
        )
        super.cancel()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rechargeVip -> {
                EventTracker.report(
                    EventCategory.VIP_POPWINDOW_EVENT.value(),
                    EventTracker.source,
                    action = "click",
                    label = "open_vip",
                    params = mapOf("function" to function,
                        "Abtest" to upgradeService.getUpgradeVersion()
                    )
                )
                // The dialog is dismissed before the VIP web page opens.
                dismiss()
                VipManager.openWebView(context, function)
            }
        }
    }

    override fun show() {
        super.show()
        EventTracker.report(
            EventCategory.VIP_POPWINDOW_EVENT.value(),
            EventTracker.source,
            action = "show",
            params = mapOf("function" to function,
                "Abtest" to upgradeService.getUpgradeVersion()
            )
        )
    }
}
