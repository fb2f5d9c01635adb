/*
 * Shows one tab item whose icon, title, VIP lock badge and free-use count come from a BottomBean,
 * and gates its click on VIP status. The two-argument constructor builds the bean from XML
 * attributes and binds it at once. A bean can also be supplied later through bind or setData, but
 * initViews must have run first because bind writes to the inflated views. VIP state comes from
 * IVipService, and the OCR quota and ad unlock come from IOcrService. onClick hands the bean to
 * the VipItemClickListener either directly or from the VIP dialog's callback.
 */
package com.ixvafen.scanner.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IOcrService
import com.ixvafen.scanner.router.interfaces.IVipService
import app.scanner.ui.ResIdRes
import app.scanner.ui.ResLayoutRes
import common.ResStyleableRes
import app.scanner.ui.BottomBean as VipBottomBean

open class VipTabItemView: FrameLayout, View.OnClickListener {
    private lateinit var mIcon: ImageView
    private lateinit var mTitle: TextView
    private lateinit var mVipIcon: ImageView
    private lateinit var mFreeCount: TextView

    /**
     * Stays null until loadAttributes or bind runs. onClick passes it to the listener even while
     * it is null.
     */
    var mBottomBean: VipBottomBean?=null
    var checked: Boolean = false
    private var clickListener: VipItemClickListener? = null

    constructor(context: Context): super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initViews()
        attrs?.let {
            loadAttributes(context, it)
        }
        mBottomBean?.apply {
            bind(this)
        }
    }

    /**
     * Both services are looked up through the router by path on first access, not when the view is
     * constructed.
     */
    private val vipService by lazy { ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService }
    private val ocrService by lazy { ARouter.getInstance().build("/ocr/OcrService").navigation() as IOcrService }

    fun initViews() {
        inflate(context, ResLayoutRes.vip_tab_item_layout, this)
        mIcon = findViewById(ResIdRes.item_icon)
        mTitle = findViewById(ResIdRes.item_title)
        mVipIcon = findViewById(ResIdRes.item_vip)
        mFreeCount = findViewById(ResIdRes.item_free_count)
        setOnClickListener(this)
    }

    fun loadAttributes(context: Context, attrs: AttributeSet) {
        val array: TypedArray = context.obtainStyledAttributes(attrs, ResStyleableRes.VipTabItemView)
        // getId() already returns the XML android:id here, because the View constructor reads it
        // before this method runs.
        val id = getId()
        // Missing attributes fall back to 0, empty strings and false, so a tab without vip_isVip
        // is treated as free.
        val vipIconResId = array.getResourceId(ResStyleableRes.VipTabItemView_vip_iconResId, 0)
        val vipTitle = array.getString(ResStyleableRes.VipTabItemView_vip_title) ?: ""
        val vipIsVip = array.getBoolean(ResStyleableRes.VipTabItemView_vip_isVip, false)
        val vipFreeCount = array.getInt(ResStyleableRes.VipTabItemView_vip_freeCount, 0)
        val vipAdScene = array.getString(ResStyleableRes.VipTabItemView_vip_ad_scene) ?: ""
        val vipFunction = array.getString(ResStyleableRes.VipTabItemView_vip_function) ?: ""
        mBottomBean = VipBottomBean(id, vipIconResId, vipTitle, vipIsVip, vipFreeCount, vipAdScene, vipFunction)
        // The TypedArray is returned to the framework only after every value has been copied into
        // the bean.
        array.recycle()
    }

    private fun getFreeCount(): Int {
        // Only the "ocr" function has a quota. Any other function, or a null bean, counts as 0
        // free uses.
        return if (mBottomBean?.function == "ocr") {
            ocrService.getOcrQuota()
        } else 0
    }

    fun isAdUnlocked(): Boolean {
        return if (mBottomBean?.function == "ocr") {
            ocrService.limitedAccessFunc("ocr")
        } else false
    }

    fun bind(bottomBean: VipBottomBean) {
        mBottomBean = bottomBean
        mIcon.setImageResource(bottomBean.iconResId)
        mTitle.text = bottomBean.title
        val freeCount = getFreeCount()
        val isVip = vipService.isVipValid()
        // A non-VIP user on a VIP item with quota left sees the count instead of the lock, so a
        // quota of 3 shows "3". Otherwise the lock shows only for a non-VIP user on a VIP item
        // with no ad unlock, and the count keeps whatever visibility it had before.
        if (!isVip && bottomBean.isVip && freeCount > 0) {
            mVipIcon.visibility = View.INVISIBLE
            mFreeCount.visibility = View.VISIBLE
            mFreeCount.text = freeCount.toString()
        } else {
            mVipIcon.visibility = if (vipService.isVipValid() || !bottomBean.isVip || isAdUnlocked()) View.INVISIBLE else View.VISIBLE
        }
    }

    fun hideBadges() {
        mVipIcon.visibility = View.INVISIBLE
        mFreeCount.visibility = View.INVISIBLE
    }

    override fun onClick(v: View?) {
        val item = mBottomBean
        // Free items and a null bean go straight to the listener. A VIP item goes through when
        // quota remains or an ad unlock applies. Otherwise the VIP dialog is shown, and its
        // callback rebinds to refresh the badges before selecting.
        if (item != null && item.isVip) {
            val freeCount = getFreeCount()
            if (freeCount > 0 || isAdUnlocked()) {
                clickListener?.onItemSelected(mBottomBean)
            } else {
                vipService.showVipDialog(context,  mBottomBean!!.function) {
                    bind(mBottomBean!!)
                    clickListener?.onItemSelected(mBottomBean)
                }
            }
        } else {
            clickListener?.onItemSelected(mBottomBean)
        }
    }

    fun setClickListener(listener: VipItemClickListener) {
        clickListener = listener
    }

    fun interface VipItemClickListener {
        fun onItemSelected(bottomBean: VipBottomBean?)
    }

    fun setData(bottomBean: VipBottomBean) = bind(bottomBean)
}
