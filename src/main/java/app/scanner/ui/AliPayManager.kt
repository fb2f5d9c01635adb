/*
 * Runs Alipay payments through PayTask off the main thread and turns the returned status into
 * app-level outcomes. pay() reports every outcome to PayManager and shows toasts, switching to the
 * main thread for both. autoPayV2() reacts only to success: it shows a toast and reports
 * activation over HTTP, all from the same IO coroutine. Both launch in GlobalScope, so the work is
 * not tied to the activity's lifecycle.
 */
package app.scanner.ui

import android.app.Activity
import com.alipay.sdk.app.PayTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

internal object AliPayManager {

    fun pay(activity: Activity, orderInfo: String) {
        // payV2 blocks until the payment flow returns, so it runs on the IO dispatcher rather than
        // the caller's thread.
        GlobalScope.launch(Dispatchers.IO) {
            val paytask = PayTask(activity)
            val result = paytask.payV2(orderInfo, true)
            val context = AppContextHolder.getContext()
            val payResult = PayResult(result)
            // 9000: 支付成功, 6001: 用户取消
            when (payResult.getResultStatus()) {
                "9000" -> {
                    withContext(Dispatchers.Main) {
                        PayManager.notifyResult("pay_success", true)
                    }
                }
                "6001" -> {
                    withContext(Dispatchers.Main) {
                        PayManager.notifyResult("pay_cancel", false)
                        ToastUtils.showToast(context, context.getString(R.string.vip_pay_no))
                    }
                }
                else -> {
                    withContext(Dispatchers.Main) {
                        // Any other status is folded into the event name; for example, status
                        // "4000" gives "pay_fail_zfb_4000".
                        PayManager.notifyResult("pay_fail_zfb_" + payResult.getResultStatus(), false)
                        ToastUtils.showToast(context, context.getString(R.string.vip_pay_failure))
                    }
                }
            }
        }
    }

    fun autoPayV2(activity: Activity, url: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val map = PayTask(activity).payV2(url, true)
            val context = AppContextHolder.getContext()
            val payResult = PayResult(map)
            // Only the success status is handled here, so any other status, including a cancel,
            // ends with no toast and no report.
            when (payResult.getResultStatus()) {
                "9000" -> {
                    ToastUtils.showToast(context, "支付成功")
                    reportActivation()
                }
            }
        }
    }


    fun reportActivation() {
        try {
            val builder = Request.Builder()
            val reportVipUrl = "https://api.example/report/newactive?action=2"
            builder.url(CommonParams.INSTANCE.appendCommonParamsToUrlString(reportVipUrl))
            val request = builder.build()
            // execute() is synchronous and must run off the main thread, which autoPayV2's IO
            // coroutine provides. The response is not read, and any exception, including a network
            // failure, is only printed.
            HttpService.getDefaultHttpClient().newCall(request).execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
