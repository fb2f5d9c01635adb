/*
 * VIP dialog that also shows a trial button and tip on top of RechargeVipDialog. A trial click
 * closes it and runs VipManager's pending callback.
 */
package app.scanner.ui

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IUpgradeService
import com.online.widget.SuperButton
import android.widget.TextView

/**
 * 显示试用入口的 VIP 对话框
 */
class VipConvertDialog @JvmOverloads constructor(
    context: Context,
    layout: Int = R.string.vip_convert_text,
    themeId: Int = R.style.transparent_dialog
) : RechargeVipDialog(context, layout, themeId) {
    private val upgradeService: IUpgradeService by lazy { ARouter.getInstance().build("/upgrade/UpgradeService").navigation() as IUpgradeService }

    /**
     * Runs after the parent constructor, so the layout is in place and both ids must exist in it.
     */
    init {
        val tvDoTrail = findViewById<SuperButton>(R.id.trialVip)
        tvDoTrail.visibility = View.VISIBLE
        val tvVipTip = findViewById<TextView>(R.id.vipTip)
        tvVipTip.visibility = View.VISIBLE
    }

    fun onTrialClicked() {
        dismiss()
        VipManager.runPendingCallback()
    }

    override fun onClick(view: View) {
        super.onClick(view)
        // The parent handler always runs first; without a VIP token for this context, the trial
        // branch is skipped.
        if (NumVipHelper.findVipToken(context) == null) {
            return
        }

        when (view.id) {
            R.id.trialVip -> onTrialClicked()
        }
    }
}
