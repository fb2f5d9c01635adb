/*
 * Shows either a lock icon or a remaining-trial count, depending on VIP status from IVipService,
 * which is looked up through ARouter on first use.
 */
package com.ixvafen.scanner.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IVipService
import app.scanner.ui.ResIdRes
import app.scanner.ui.ResLayoutRes

class VipTagView: FrameLayout {
    private lateinit var mVipIcon: ImageView
    private lateinit var mFreeCount: TextView

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initViews()
    }

    private val vipService by lazy { ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService }

    fun initViews() {
        inflate(context, ResLayoutRes.vip_tag_layout, this)
        mVipIcon = findViewById(ResIdRes.item_vip)
        mFreeCount = findViewById(ResIdRes.item_free_count)
    }

    /**
     * Example: a non-VIP user with trial 0 and beforeExportLimit false sees the lock and no count.
     * With trial 2 the lock is hidden and "2" is shown, and a VIP user sees neither.
     * beforeExportLimit only hides the lock.
     */
    fun updateBadge(leftTrialTime:Int,beforeExportLimit:Boolean = false) {
        visibility = View.VISIBLE
        mVipIcon.visibility = if (vipService.isVipValid() || leftTrialTime>0||beforeExportLimit) View.INVISIBLE else View.VISIBLE
        if (!vipService.isVipValid() && leftTrialTime>0) {
            mFreeCount.visibility = View.VISIBLE
            mFreeCount.text = leftTrialTime.toString()
        } else {
            mFreeCount.visibility = View.INVISIBLE
        }
    }
}
