/*
 * Shows a notification popup backed by a data-bound layout that is inflated when the view is
 * constructed. bindNotifyInfo stores the data, sizes the root to the screen, and wires data and
 * clicks only when the binding is the default LayoutPopupBinding. A click reports close or
 * not-close to the callback, opens a route chosen from the notification's type and URL, and then
 * finishes the hosting Activity's task if there is one.
 */
package app.scanner.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

open class PopupView : FrameLayout, View.OnClickListener {

    private var notifyInfo: PopupNotifyInfo? = null

    private var clickCallback: ClickCallback? = null

    private lateinit var binding: ViewDataBinding

    constructor(context: Context) : super(context) {
        initBinding()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initBinding()
    }

    fun initBinding() {
        // Attaching to this frame gives the root FrameLayout.LayoutParams, which setLayoutParams
        // casts to. getLayoutId is called during construction, so an override must not rely on
        // subclass fields.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), getLayoutId(), this, true)
    }

    open fun getLayoutId(): Int {
        return R.layout.layout_popup
    }

    open fun bindNotifyInfo(notifyInfo: PopupNotifyInfo) {
        this.notifyInfo = notifyInfo
        val rootView = binding.root
        // Needs notifyInfo already set, since the full-screen check reads it.
        setLayoutParams(rootView)
        //如果样式不符合LayoutPopupBinding，则无法在此处根据数据绑定点击事件
        (binding as? LayoutPopupBinding)?.apply {
            setNotifyInfo(notifyInfo)
            setClickListener(this@PopupView)
        }
    }

    open fun setLayoutParams(rootView: View) {
        val lp = rootView.layoutParams as LayoutParams
        // Width always matches the screen; full-screen popups are centered with the screen height,
        // and others keep their layout height and sit at the top.
        lp.width = DensityUtils.getScreenWidth(context)
        if (notifyInfo?.isFullScreen()!!) {
            lp.gravity = Gravity.CENTER
            lp.height = DensityUtils.getScreenHeight(context)
        } else {
            lp.gravity = Gravity.TOP
        }
        rootView.layoutParams = lp
    }

    fun getNotifyInfo(): PopupNotifyInfo? {
        return notifyInfo
    }

    fun setNotifyInfo(notifyInfo: PopupNotifyInfo?) {
        this.notifyInfo = notifyInfo
    }

    override fun onClick(v: View?) {
        // The close button only reports true; every other view reports false and then routes.
        if (v?.id == R.id.close) {
            clickCallback?.onResult(true)
        } else {
            clickCallback?.onResult(false)
            // VIP notifications open the VIP page tagged with function=pop_up.
            if (notifyInfo?.getType() == NotifyType.TYPE_VIP.value) {
                Router.openRoute(context, "scanner://openVipPage?function=pop_up", true)
            } else {
                //记录最后一次点击的时间
                PrefUtils.setLong("KEY_LAST_CLICK_REC_FUNCTION_TIME", System.currentTimeMillis())
                val url = notifyInfo?.getUrl()
                //scanner开头的可以直接使用跳转目标地址，跳DeepLink
                if (url != null && url.startsWith("scanner")) {
                    Router.openRoute(context, notifyInfo?.getUrl(), true)
                } else {
                    //如果默认使用的文档页面，跳转打开指定文档
                    Router.openRoute(
                        context,
                        "scanner://openDocument?dirPath=" + (notifyInfo?.getUrl() ?: ""),
                        true
                    )
                }
            }
        }
        // Runs after both close and other clicks, ending the popup's task when the view is hosted
        // directly by an Activity.
        if (context is Activity) {
            (context as Activity).finishAndRemoveTask()
        }
    }

    fun getClickCallback(): ClickCallback? {
        return clickCallback
    }

    fun setClickCallback(clickCallback: ClickCallback?) {
        this.clickCallback = clickCallback
    }

    fun setBinding(binding: ViewDataBinding) {
        this.binding = binding
    }

    fun getBinding(): ViewDataBinding {
        return binding
    }

    /**
     * Same effect as setClickCallback, but it takes a non-null callback.
     */
    fun setClickCallBack(callback: ClickCallback) {
        this.clickCallback = callback
    }

    interface ClickCallback {
        fun onResult(isClose: Boolean)
    }
}
