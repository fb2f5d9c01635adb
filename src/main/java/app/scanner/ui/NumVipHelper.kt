package app.scanner.ui

import android.content.Context
import com.usercenter.UserAccountManager

/** The token a VIP trial is bound to: the signed-in account's, none for a visitor. */
object NumVipHelper {
    @JvmStatic
    fun findVipToken(context: Context): String? =
        if (UserAccountManager.isLogin) UserAccountManager.user?.token else null
}
