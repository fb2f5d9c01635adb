/*
 * Starts AliPay or WeChat payments for an order fetched from the pay server and reports outcomes
 * through one shared callback. startPay and startVipPay store the callback and call requestOrder.
 * requestOrder creates the order asynchronously, keeps it in the shared order, price and payType
 * fields, hands the signed data to AliPay or the WeChat API, and saves a snapshot in the prefs.
 * WeChat results come back through handleWxResponse and failures through notifyResult, both
 * passing the current order. fetchOrderState polls the order's state, and register uses the saved
 * snapshot to query and report an earlier order until unregister clears it.
 */
package app.scanner.ui

import android.app.Activity
import android.util.Log
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.usercenter.UserAccountManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.google.gson.Gson as JsonSerializer
import kotlin.Function3 as PayResultHandler
import org.json.JSONObject
import java.io.IOException

object PayManager {
    /**
     * Both ids are read from the prefs on first use and then kept, so a value saved later is not
     * seen; the !! throws if getString yields null.
     */
    private val appId: String by lazy { PrefUtils.getString("SP_WX_APP_ID", "YOUR_WX_APP_ID")!! }
    private val partnerId: String by lazy { PrefUtils.getString("SP_WX_PARTNER_ID", "YOUR_WX_PARTNER_ID")!! }

    /**
     * Built and registered with appId on first access, so the first WeChat use fixes the id for
     * the rest of the process.
     */
    val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(AppContextHolder.getContext(), appId, true).apply {
            registerApp(appId)
        }
    }

    /**
     * Shared by every payment: each start call replaces it, and notifyResult reports through
     * whichever callback was stored last.
     */
    var payCallback: PayResultHandler<String, Boolean, OrderResponse?, Unit>? = null
    /**
     * Last order body received; each response overwrites it, possibly with null, and every result
     * passes it along.
     */
    var order: OrderResponse? = null
    var price: Double = 0.0
    /**
     * Holds the aliPay argument of the last request and is saved to the prefs as mPreType.
     */
    var payType: Int = 0

    /**
     * Differs from startPay only in the channel it passes, 2 here against 1 there.
     */
    fun startVipPay(
        activity: Activity, aliPay: Int, wxPay: Int?,
        token: String, returnUrl: String, price: Double,
        isContinuous: Boolean, callback: PayResultHandler<String, Boolean, OrderResponse?, Unit>?
    ) {
        requestOrder(activity, aliPay, 2, wxPay, token, returnUrl, price, isContinuous)
        // Replaces the callback of any earlier payment, so that payment's later results also reach
        // this callback.
        payCallback = callback
    }

    fun startPay(
        activity: Activity, aliPay: Int, wxPay: Int?,
        token: String, returnUrl: String, price: Double,
        isContinuous: Boolean, callback: PayResultHandler<String, Boolean, OrderResponse?, Unit>?
    ) {
        requestOrder(activity, aliPay, 1, wxPay, token, returnUrl, price, isContinuous)
        payCallback = callback
    }

    // channel 2 pays through AliPay, channel 1 through WeChat
    private fun requestOrder(
        activity: Activity, aliPay: Int, channel: Int, wxPay: Int?,
        token: String, returnUrl: String, price: Double, isContinuous: Boolean
    ) {
        payType = aliPay

        // Continuous orders also send wxPay as text, or an empty string when it is null; one-off
        // orders ignore it.
        val callPay: ApiCall<OrderResponse> = if (isContinuous) {
            PayApiClient.getInstance().createContinuousOrder(aliPay, channel, wxPay?.toString() ?: "", token, returnUrl)
        } else {
            PayApiClient.getInstance().createOrder(aliPay, channel, token, returnUrl)
        }

        // Both callbacks run when the request completes, after requestOrder has returned.
        callPay.enqueue(object : ApiCallback<OrderResponse> {
            override fun onFailure(call: ApiCall<OrderResponse>, error: Throwable) {
                Log.d("VipPay", "onFailure: ${error.message}")
                // A PayException gives its code and message, e.g. code 3 with message "x" gives
                // "pay_fail_1_3_x"; any other error gives only its class name, such as
                // "pay_fail_1_IOException".
                if (error is PayException) {
                    notifyResult("pay_fail_1_${error.code}_${error.message}", false)
                    ToastUtils.show(AppContextHolder.getContext(), error.message)
                } else {
                    notifyResult("pay_fail_1_${error.javaClass.simpleName}", false)
                }
            }

            override fun onResponse(call: ApiCall<OrderResponse>, response: ApiResponse<OrderResponse>) {
                // A response without a body sets order to null, and the branches below then pass
                // empty strings or nulls on.
                order = response.body()
                this@PayManager.price = price

                order?.let {
                    // Checkout is tracked only when a body arrived, with an empty order number if
                    // the data lacks one.
                    EventTracker.EventTrackerInstance.trackCheckout(it.data?.orderNo ?: "", "CNY", price)
                }

                if (channel == 2) {
                    // A present signInfo selects autoPayV2 with a wait toast; otherwise the
                    // payInfo string goes to pay.
                    val aliResp = order?.data?.signInfo
                    if (aliResp != null) {
                        ToastUtils.showMessage(AppContextHolder.appContext, "支付处理中，请稍等")
                        AliPayManager.autoPayV2(activity, order?.data?.signInfo ?: "")
                    } else {
                        AliPayManager.pay(activity, order?.data?.payInfo ?: "")
                    }
                } else if (channel == 1) {
                    // When WeChat is missing, the callback receives "pay_fail_2".
                    if (!wxApi.isWXAppInstalled) {
                        ToastUtils.show(AppContextHolder.getContext(), AppContextHolder.getString(R.string.vip_pay_need_wx))
                        notifyResult("pay_fail_2", false)
                    }
                    // The sign comes from the order data; the app only copies the fields and sets
                    // the fixed package value.
                    wxApi.sendReq(PayReq().apply {
                        this.appId = PayManager.appId
                        this.partnerId = PayManager.partnerId
                        this.prepayId = order?.data?.prepayId
                        this.packageValue = "Sign=WXPay"
                        this.nonceStr = order?.data?.nonceStr
                        this.timeStamp = order?.data?.timeStamp
                        this.sign = order?.data?.sign
                    })
                }

                // Saved after every response, whatever the channel, so register can later query
                // this order by reading pre_order_data back with Gson.
                PrefUtils.putString("SP_PAY_STAT_PRE_ORDER_DATA", JSONObject().apply {
                    put("pre_order_data", JsonSerializer().toJson(order))
                    put("mPrePrice", PayManager.price)
                    put("mPreType", PayManager.payType)
                }.toString())
            }
        })
    }

    /**
     * Does nothing without a callback; the order passed is whatever the last response stored, or
     * null if none came.
     */
    fun notifyResult(code: String, isSuccess: Boolean) {
        payCallback?.invoke(code, isSuccess, order)
    }

    /**
     * Maps the WeChat result code to a result string; e.g. a code of -1 gives "pay_fail_wx_-1".
     */
    fun handleWxResponse(code: Int) {
        when (code) {
            BaseResp.ErrCode.ERR_OK -> notifyResult("pay_success", true)
            BaseResp.ErrCode.ERR_USER_CANCEL -> notifyResult("pay_cancel", false)
            else -> notifyResult("pay_fail_wx_$code", false)
        }
    }

    /**
     * Queries the order's state and returns its data: status 0 is pending, 1 is paid and triggers
     * tracking when trackThirdParty is set, and any other status is returned unchanged. register
     * passes the user token as uid and the vip type as name.
     */
    suspend fun fetchOrderState(
        uid: String, name: String?, price: Double, order: OrderResponse,
        event: String?, args: Map<String, String>?, shouldRetry: Boolean = true, trackThirdParty: Boolean = true
    ): PayResult {
        // Counts only errors that are neither IOException nor PayException; an IOException retries
        // every 2 s without a limit.
        var retryCount = 5
        while (true) {
            try {
                val api = PayApiClient.getInstance()
                val payCode = order.data?.orderNo
                val resp = api.queryOrderState(payCode, uid).execute()
                val req = resp.body()?.data
                if (req != null) {
                    val status = resp.body()?.data?.code
                    // With shouldRetry, a pending order is queried every 500 ms with no cap, so
                    // the call returns only when the status changes or an error ends it.
                    if (status == 0) {
                        // order still pending: poll again
                        if (shouldRetry) {
                            kotlinx.coroutines.delay(500L)
                            continue
                        }
                        return req
                    }
                    // Purchase tracking happens here only, so a caller that sets trackThirdParty
                    // false gets the state without any events.
                    if (status == 1) {
                        if (trackThirdParty) {
                            EventTracker.EventTrackerInstance.trackPurchase(name ?: "", price, order.data?.trackParams)
                            if (event != null) {
                                EventTracker.EventTrackerInstance.trackEvent(
                                    EventCategory.VIP_SUCCESS_EVENT.value,
                                    source = event, params = args
                                )
                            }
                        }
                        return req
                    }
                    return req
                }
            } catch (e: IOException) {
                kotlinx.coroutines.delay(2000L)
            } catch (e: PayException) {
                // A server error ends polling at once with code -1, which register reports as not
                // paid.
                return PayResult(-1)
            } catch (e: Throwable) {
                kotlinx.coroutines.delay(1000L)
                // Counting down from 5, the fifth such error reaches 0 and returns -1.
                retryCount--
                if (retryCount <= 0) {
                    return PayResult(-1)
                }
            }
        }
    }

    /**
     * Separate from payCallback; register reports the recovered order's outcome through it.
     */
    private var orderCallback: ((String, Boolean, OrderResponse?, Int, Int, Double) -> Unit)? = null

    /**
     * Keeps the callback and, when the last pay attempt left its order in the prefs (SP_PAY_STAT_PRE_ORDER_DATA and
     * SP_STAT_ORDER_DATA), asks the server for the order's state once and reports it as (code, paid, order, pay_type,
     * vip_type, price): "pay_success" when paid, else "pay_cancel". isPurchase also sends the purchase events.
     */
    fun register(isPurchase: Boolean, callback: ((String, Boolean, OrderResponse?, Int, Int, Double) -> Unit)?) {
        orderCallback = callback
        val preOrder = PrefUtils.getString("SP_PAY_STAT_PRE_ORDER_DATA", "")
        val statOrder = PrefUtils.getString("SP_STAT_ORDER_DATA", "")
        val token = UserAccountManager.getUser()?.token
        // Nothing is queried unless both snapshots exist and a user is logged in; unregister(true)
        // empties them, so later calls stop here.
        if (preOrder.isNullOrEmpty() || statOrder.isNullOrEmpty() || token == null) return
        // If Gson returns null for the order JSON, the call also ends here.
        val order = JsonSerializer().fromJson(JSONObject(preOrder).optString("pre_order_data"), OrderResponse::class.java) ?: return
        val stat = JSONObject(statOrder)
        // Runs off the main thread, so the callback is invoked on an IO thread.
        GlobalScope.launch(Dispatchers.IO) {
            // With shouldRetry false, a pending order returns after one query and is then reported
            // as pay_cancel.
            val state = fetchOrderState(token, stat.optInt("vip_type").toString(), stat.optDouble("price"), order,
                stat.optString("function"), null, shouldRetry = false, trackThirdParty = isPurchase)
            val paid = state.code == 1
            // orderCallback is read when the query finishes, so calling unregister before then
            // drops the result.
            orderCallback?.invoke(if (paid) "pay_success" else "pay_cancel", paid, order,
                stat.optInt("pay_type"), stat.optInt("vip_type"), stat.optDouble("price"))
        }
    }

    /** Drops the callback; clearOrder also forgets the pending order. */
    fun unregister(clearOrder: Boolean) {
        orderCallback = null
        if (clearOrder) {
            // Empty strings make register's isNullOrEmpty check return early.
            PrefUtils.putString("SP_PAY_STAT_PRE_ORDER_DATA", "")
            PrefUtils.putString("SP_STAT_ORDER_DATA", "")
        }
    }
}
