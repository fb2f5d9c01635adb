/*
 * Shows a new-user discount dialog with the price, the original price, a countdown of the offer's
 * remaining seconds and a bouncing pay button. The init block fills the views and draws the
 * starting time. It then starts a coroutine that takes one second off remainingSeconds on the
 * DiscountInfo object itself and redraws the time on the main thread. Closing the dialog cancels
 * both the animation and the countdown, while paying cancels only the countdown before calling
 * jumpToPay.
 */
package app.scanner.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.scanner.ui.R.id as HomeIdRes
import app.scanner.ui.R.layout as HomeLayoutRes

class HomeNewUserDiscountDialog(context: Context, bean: DiscountInfo) :
    BaseHomeVipDialog(context, bean) {
    private var countdownJob: Job? = null

    init {
        setContentView(HomeLayoutRes.dialog_new_user_discount_home)
        findViewById<TextView>(HomeIdRes.tv_price).text = bean.price
        findViewById<TextView>(HomeIdRes.tv_original_price).text =
            context.getString(StringRes2.dialog_tv_origin_price, bean.originalPrice)
        // The time is drawn once here so it is visible before the first one-second tick.
        showCountdown(bean)
        initCountdown(bean)
        val animator = bounceView(findViewById<TextView>(HomeIdRes.tv_pay))
        animator?.start()
        findViewById<View>(HomeIdRes.close).setOnClickListener {
            closeDialog()
            animator?.cancel()
            // The countdown job is cancelled here so it stops changing the views of a closed
            // dialog.
            countdownJob?.cancel()
        }
        findViewById<TextView>(HomeIdRes.tv_pay).setOnClickListener {
            countdownJob?.cancel()
            jumpToPay()
        }
    }

    override fun getReportType(): String = "newuser_pop"

    private fun initCountdown(bean: DiscountInfo) {
        // Ticks once a second; the dialog is closed once no time is left.
        countdownJob = CoroutineScope(Dispatchers.Default).launch {
            while (true) {
                delay(1000)
                // Reaching zero leaves the loop, so the job ends on its own as well as when it is
                // cancelled.
                if (bean.remainingSeconds != 0) {
                    bean.remainingSeconds = bean.remainingSeconds - 1
                    withContext(Dispatchers.Main) {
                        showCountdown(bean)
                    }
                } else {
                    closeDialog()
                    break
                }
            }
        }
    }

    private fun showCountdown(bean: DiscountInfo) {
        // Splits the remaining time into hours, minutes and seconds.
        val dateDiff = bean.remainingSeconds * 1000
        // For remainingSeconds 3725 this gives 1, the next line gives 2 and the one after gives 5,
        // so the three views show whole hours modulo 24, then minutes, then seconds.
        val dayDiff = dateDiff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000)
        val hourDiff = dateDiff % (60 * 60 * 1000) / (60 * 1000)
        val minDiff = dateDiff % (60 * 1000) / 1000
        findViewById<TextView>(HomeIdRes.tv_hour).text = dayDiff.toString()
        findViewById<TextView>(HomeIdRes.tv_minute).text = hourDiff.toString()
        findViewById<TextView>(HomeIdRes.tv_second).text = minDiff.toString()
    }
}
