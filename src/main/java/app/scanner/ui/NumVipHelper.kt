package app.scanner.ui

import android.content.Context
import com.usercenter.UserAccountManager

/** The token a VIP trial is bound to: the user's, a visitor's included; none before a user exists. */
object NumVipHelper {
    @JvmStatic
    fun findVipToken(context: Context): String? = UserAccountManager.user?.token
}
