/*
 * Lets the user pick between a normal and a VIP app icon and stores the choice as a boolean
 * preference under the icon_vip key. isVipSelected mirrors that preference: onCreate reads it, and
 * each change sets the field and then calls applyIcon, which writes the preference and redraws
 * both check marks. Choosing the VIP icon goes through the VIP service's dialog and takes effect
 * only in its callback. Choosing the normal icon applies at once, and tapping the option already
 * selected does nothing.
 */
package com.ixvafen.scanner.home.me

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IVipService
import app.scanner.ui.BaseActivity
import app.scanner.ui.PrefUtils
import app.scanner.ui.R
import app.scanner.ui.ToastUtils
import app.scanner.ui.VipEntryTag

class XmbChangeIconActivity : BaseActivity(), View.OnClickListener {

    private lateinit var iconNormal: ImageView
    private lateinit var iconVip: ImageView
    private var isVipSelected = false
    private val vipServiceLazy = lazy { ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService }
    private val vipService: IVipService
        get() = vipServiceLazy.value


    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_icon)

        // The stored value is read before the images are set, so the check marks reflect it. false
        // is used when nothing is stored, which selects the normal icon.
        this.isVipSelected = PrefUtils.getBoolean(vipIconKey, false)

        this.findViewById<View>(R.id.icon_back).setOnClickListener(this)
        this.iconNormal = this.findViewById(R.id.icon_normal)
        this.iconVip = this.findViewById(R.id.icon_vip)
        this.iconVip.setOnClickListener(this)
        this.iconNormal.setOnClickListener(this)
        
        // 初始化UI状态
        this.iconVip.setImageResource(if (isVipSelected) R.drawable.ic_file_checked else R.drawable.ic_file_uncheck)
        // Exactly one of the two images shows the checked drawable.
        this.iconNormal.setImageResource(if (!isVipSelected) R.drawable.ic_file_checked else R.drawable.ic_file_uncheck)
    }

    override fun getPageKey(): String {
        return "changeIcon"
    }

    override fun getEventSourceKey(): String {
        return "changeIcon"
    }

    /**
     * applyIcon does not change isVipSelected. Callers set the field first, so the field and the
     * stored preference stay equal.
     */
    private fun applyIcon(vipIcon: Boolean) {
        PrefUtils.putBoolean(vipIconKey, vipIcon)
        iconVip.setImageResource(if (vipIcon) R.drawable.ic_file_checked else R.drawable.ic_file_uncheck)
        iconNormal.setImageResource(if (!vipIcon) R.drawable.ic_file_checked else R.drawable.ic_file_uncheck)
        ToastUtils.showTip(this, getString(R.string.icon_toast))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.icon_back -> this.finish()
            R.id.icon_normal -> {
                if (isVipSelected) {
                    isVipSelected = false
                    applyIcon(false)
                }
            }
            R.id.icon_vip -> {
                if (!isVipSelected) {
                    val entryTag = VipEntryTag.ICON_CHANGE.key
                    // The field and the preference change only inside this callback, so if the
                    // dialog never invokes it, the normal icon stays selected.
                    vipService.showVipDialog(this, entryTag) {
                        isVipSelected = true
                        applyIcon(true)
                    }
                }
            }
        }
    }

    companion object LAUNCHER {
        private const val vipIconKey = "icon_vip"
        
        /**
         * vipIconKey is private, so this accessor is how code outside the companion gets the key
         * the activity writes.
         */
        fun getIconPrefKey(): String {
            return vipIconKey
        }
    }
}
