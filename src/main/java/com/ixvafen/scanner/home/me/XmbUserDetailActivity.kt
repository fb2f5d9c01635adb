/*
 * Shows the signed-in account's detail page: its avatar, its name, its WeChat and phone binding
 * state, and a logout button. onCreate registers the activity for login and bind callbacks. It
 * closes at once when nobody is logged in; otherwise it fills the views through updateUserInfo,
 * which onUserDataChanged runs again whenever account data changes. updateUserInfo also sets
 * logonType, which every trackEvent call sends along with the VIP state from the vip service. VIP
 * users must confirm logout in a dialog, other users are logged out directly, and onDestroy
 * removes both callbacks.
 */
package com.ixvafen.scanner.home.me

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixvafen.scanner.router.interfaces.IVipService
import com.usercenter.UserAccountManager
import com.usercenter.common.i.BindCallback
import com.usercenter.common.i.LoginCallBack
import com.usercenter.common.model.User
import app.scanner.ui.BaseActivity
import app.scanner.ui.DialogUtils
import app.scanner.ui.EventCategory
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import com.bumptech.glide.Glide as ImageLoader
import com.bumptech.glide.load.resource.bitmap.CircleCrop as ImageTransform
import app.scanner.ui.R
import com.bumptech.glide.request.RequestOptions as RequestOptionsHelper
import com.alibaba.android.arouter.launcher.ARouter

class XmbUserDetailActivity : BaseActivity(), LoginCallBack, BindCallback {
    /**
     * Resolved through ARouter on first use and cast to IVipService; both the logout branch and
     * every tracked event read isVipValid from it.
     */
    private val vipService: IVipService by lazy { ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService }
    /**
     * Empty until updateUserInfo receives a non-null user; after that it holds the label of the
     * binding chosen there, with WeChat taking priority over phone.
     */
    private var logonType: String = ""
    override fun getPageName(): String {
        return EventSource.USER_DETAIL.value()
    }

    override fun getEventName(): String {
        return EventCategory.USER_DETAIL_EVENT.value()
    }

    override fun isPageTrackEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_detail)
        // Callbacks are registered before the login check, so an activity that finishes right away
        // still reaches onDestroy, which removes them again.
        UserAccountManager.addLoginCallBack(this)
        UserAccountManager.addBindCallback(this)
        if (!UserAccountManager.isLogin()) {
            finish()
            return
        }

        findViewById<ImageView>(R.id.detail_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.detail_logout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only a valid VIP gets the confirm dialog; every other user goes straight to
                // logout.
                if (vipService.isVipValid()) {
                    showLogoutConfirm()
                } else {
                    logout()
                }
            }
        })

        updateUserInfo(UserAccountManager.getUser())
    }

    override fun onResume() {
        super.onResume()
        trackEvent("show")
    }

    override fun onDestroy() {
        super.onDestroy()
        UserAccountManager.removeCallBack(this)
        UserAccountManager.removeBindCallback(this)
    }

    override fun onUserDataChanged(user: User?) {
        updateUserInfo(user)
    }

    /**
     * A null user leaves every view unchanged. For a non-null user, each call recomputes both
     * binding flags and sets new click handlers on the rows that are still unbound.
     */
    private fun updateUserInfo(user: User?) {
        val imageView = findViewById<ImageView>(R.id.detail_logo)

        if (user != null) {
            //绑定微信、手机号处理
            val isBindWx = user.weChatInfo != null && !TextUtils.isEmpty(user.weChatInfo!!.unionid)
            val isBindPhone = user.mobileInfo != null && !TextUtils.isEmpty(user.mobileInfo!!.mobile)
            // A user with both a WeChat unionid and a mobile number gets "logon_wx", a user with
            // only a mobile number gets "logon_iph", and a user with neither gets the empty
            // string.
            logonType = if (isBindWx) {
                "logon_wx"
            } else if (isBindPhone) {
                "logon_iph"
            } else {
                ""
            }

            val bindWxTv = findViewById<TextView>(R.id.detail_bind_wxtv)
            if (!isBindWx) {
                bindWxTv.text = "未绑定"
                bindWxTv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        trackEvent("click","Wechat")
                        UserAccountManager.bindWx()
                    }
                })
            } else {
                bindWxTv.text = "已绑定"
                // Clearing the compound drawables removes the row's icons once the account is
                // bound.
                bindWxTv.setCompoundDrawables(null,null,null,null)
            }
            val bindPhoneTv = findViewById<TextView>(R.id.detail_bind_phonetv)
            if (!isBindPhone) {
                bindPhoneTv.text = "未绑定"
                bindPhoneTv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        trackEvent("click","phone")
                        UserAccountManager.bindPhone()
                    }
                })
            } else {
                bindPhoneTv.text = "已绑定"
                bindPhoneTv.setCompoundDrawables(null,null,null,null)
            }

            //头像、昵称
            val url: String? =
                if (user.weChatInfo != null && user.weChatInfo!!.headImageUrl != null) {
                    user.weChatInfo!!.headImageUrl
                } else {
                    user.avatars
                }
            // The WeChat head image is chosen whenever it is non-null, even when it is empty. In
            // that case url is empty, this check skips loading, and avatars is not tried.
            if (!TextUtils.isEmpty(url)) {
                // Glide loads the avatar into detail_logo with a circle crop applied.
                ImageLoader
                    .with(this)
                    .load(url)
                    .apply(RequestOptionsHelper.bitmapTransform(ImageTransform()))
                    .into(imageView)
            }

            val nameTv = findViewById<TextView>(R.id.detail_name)
            if (!TextUtils.isEmpty(user.nickName)) {
                nameTv.text = user.nickName
            } else {
                if (!TextUtils.isEmpty(user.mobileInfo?.mobile)) {
                    // With no nickname, the mobile number is shown from index 7 onward, so an
                    // 11-character number keeps only its last four characters.
                    val nameStr = "用户${user.mobileInfo?.mobile?.substring(7)}"
                    nameTv.text = nameStr
                } else {
                    nameTv.text = "游客"
                }
            }
        }
    }


    private fun logout() {
        trackEvent("click","logout")

        // Besides the click event, a separate "longoff" event is tracked directly. The tracker is
        // then flushed before the account is logged out and the page is closed.
        EventTracker.track(
            getEventName(),
            getPageName(),
            eventFrom,
            "longoff",
            params = mutableMapOf("vip" to vipService.isVipValid().toString())
        )
        EventTracker.flush()
        UserAccountManager.logout()
        finish()
    }

    private fun showLogoutConfirm() {
        trackEvent("show", "logout_pop")
        DialogUtils.showConfirm(
            this,
            getString(R.string.vip_logout_alert_content),
            DialogInterface.OnClickListener { dialog, which -> logout() },
            null
        )
    }

    /**
     * Every bind result is tracked as a "return" event, with attr set to success or fail.
     */
    override fun onBindCallback(type: Int, result: Boolean) {
        trackEvent(
            "return",
            "bind_res",
            mutableMapOf("attr" to if (result) "success" else "fail")
        )
    }


    private fun trackEvent(
        action: String? = null,
        entry: String? = null,
        params: MutableMap<String, String> = mutableMapOf()
    ) {
        // These two keys are written last, so they overwrite any same-named entries passed in by
        // the caller; the default map is created fresh on each call.
        params["vip"] = vipService.isVipValid().toString()
        params["logon_type"] = logonType
        EventTracker.track(
            EventCategory.USER_DETAIL_EVENT.value(),
            getPageName(),
            eventFrom,
            action,
            entry,
            params
        )
    }
}
