package app.scanner.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** While the user is VIP, a new day re-reads the VIP status (the remaining days may have run out). */
class DateChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_DATE_CHANGED) VipManager.refreshVipStatus()
    }
}
