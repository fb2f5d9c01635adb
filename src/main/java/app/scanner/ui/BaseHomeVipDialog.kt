/*
 * Base for VIP-unlock prompt dialogs whose subclasses supply only the tracking label through
 * getReportType(). show() displays the dialog unless the host activity is finishing, records a
 * "show" event and posts the popup type plus the user token to CALLBACK_URL in the background.
 * jumpToPay() opens the route in bean.jumpLink, dismisses, pings bean.callbackUrl when one is set,
 * and records "click". closeDialog() records "close". Every dismissal refreshes VIP status, except
 * for DirectVipDialog.
 */
package app.scanner.ui

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.usercenter.UserAccountManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.Request
import app.scanner.ui.BaseDialog as BaseDialog2
import app.scanner.ui.DialogUtils as CommonDialogUtils
import app.scanner.ui.HttpHelper as AppEnv
import app.scanner.ui.HttpHelper as PayRepository

/**
 * 功能描述: 提示VIP 解锁的弹窗
 */
abstract class BaseHomeVipDialog(context: Context, val bean: DiscountInfo) :
    BaseDialog2(context, R.style.transparent_dialog)  {

    /**
     * Chosen once, when the companion is first initialized, according to AppEnv.isDebug().
     */
    companion object {
        // 上报请求地址
        val CALLBACK_URL =
            if (AppEnv.isDebug()) "http://203.0.113.10:8002/vip/member/popup/callback" else "http://api.example:8002/vip/member/popup/callback"

    }

    /**
     * Becomes the label of every "show", "click" and "close" event this class tracks.
     */
    abstract fun getReportType(): String

    init {
        setOnDismissListener {
            // Inside this lambda, `this` is the dialog itself, so dismissing a DirectVipDialog
            // skips the VIP status refresh.
            if (this !is DirectVipDialog) {
                VipManager.refreshVipStatus()
            }
        }
    }

    fun closeDialog() {
        trackEvent("close", getReportType())
        // The "close" event is tracked even when no dismiss happens, for example if the dialog is
        // hidden or its activity is finishing.
        if (isShowing && !(context is Activity && (context as Activity).isFinishing)) {
            dismiss()
        }
    }

    /**
     * Returns a configured builder without starting it. Both axes scale from 1 to 1.1 and back,
     * repeating without end, so the caller must start it and stop it.
     */
    fun bounceView(view: View): AnimatorSetBuilder {
        return AnimatorSetBuilder.create().apply {
            this.play(
                ObjectAnimator.ofFloat(
                    view,
                    "ScaleX",
                    1f, 1.1f, 1f
                )
            )
            this.repeatCount(-1)
            this.duration(800)
            this.with(
                ObjectAnimator.ofFloat(
                    view,
                    "ScaleY",
                    1f, 1.1f, 1f
                )
            )
            this.repeatCount(-1)
        }
    }


    /**
     * 跳转支付页面
     */
    fun jumpToPay() {
        // The route is opened with the application context, so it does not depend on this dialog,
        // which is dismissed right after.
        Router.openRoute(AppContextHolder.appContext, bean.jumpLink)
        dismiss()
        val callBackurl = bean.callbackUrl
        // The callback fires only for a non-empty URL. Its result is ignored and does not block
        // the "click" event.
        if (callBackurl != null && !TextUtils.isEmpty(callBackurl)) {
            CoroutineScopes.create(DispatcherSource.io()).launch {
                PayRepository.requestUrl(CommonParams.INSTANCE.appendCommonParamsToUrlString(callBackurl), null)
            }
        }
        trackEvent("click", getReportType())
    }

    fun trackEvent(action: String, type: String) {
        EventTracker.instance.track(
            "_ksm_vip_rule_pop",
            action = action,
            label = type
        )
    }

    /**
     * When the activity is finishing, nothing runs: the dialog is not shown, and no event or
     * report is sent.
     */
    override fun show() {
        if (!(context is Activity && (context as Activity).isFinishing)) {
            CommonDialogUtils.prepare(this)
            super.show()
            trackEvent("show", getReportType())
            // Runs in GlobalScope, so the report is not cancelled when the dialog closes. Any
            // exception is only printed.
            GlobalScope.launch(DispatcherSource.io()) {
                try {
                    //上传接口
                    val formBody = FormBody.Builder()
                        .add("popup_type", bean.popupType.toString())
                        .add(
                            "token",
                            UserAccountManager.getUser()?.token ?: ""
                        )
                        .build()
                    val requestBuild = Request.Builder()
                        .url(CommonParams.INSTANCE.appendCommonParamsToUrlString(CALLBACK_URL))
                        .post(formBody)
                        .build()
                    AppEnv.syncClient().newCall(requestBuild).execute()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


}
