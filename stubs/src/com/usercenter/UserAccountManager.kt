// Stand-in (stubs/) for the sign-in service's account manager, which can't be had here: the user is a
// visitor kept on this device; sign-in and account binding are not available and always fail.
package com.usercenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.scanner.ui.AppContextHolder
import com.usercenter.common.i.BindCallback
import com.usercenter.common.i.LoginCallBack
import com.usercenter.common.model.User

object UserAccountManager {
    private const val PREFS = "usercenter"
    private val loginCallbacks = mutableListOf<LoginCallBack>()
    private val bindCallbacks = mutableListOf<BindCallback>()

    private val prefs get() = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The visitor, once [loginByVisitor] made it; never a signed-in user. */
    @get:JvmName("userProperty")
    val user: User?
        get() = prefs.getString("visitor_id", null)?.let { User(id = it.toLong(), token = "", type = 2) }

    @JvmStatic
    fun getUser(): User? = user

    @get:JvmName("isLoginProperty")
    val isLogin: Boolean get() = false

    @JvmStatic
    fun isLogin(): Boolean = isLogin

    @JvmStatic
    fun isUserInfoExist(): Boolean = user != null

    @JvmStatic
    fun loginByVisitor() {
        if (user == null) prefs.edit().putString("visitor_id", (System.currentTimeMillis() % 100000000L).toString()).apply()
        val visitor = user
        Handler(Looper.getMainLooper()).post { loginCallbacks.toList().forEach { it.onUserDataChanged(visitor) } }
    }

    @JvmStatic
    fun login() {
        Toast.makeText(AppContextHolder.getContext(), "Sign-in is not available", Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun logout() {
        Handler(Looper.getMainLooper()).post { loginCallbacks.toList().forEach { it.onUserDataChanged(user) } }
    }

    @JvmStatic
    fun logOff() = logout()

    @JvmStatic
    fun addLoginCallBack(callBack: LoginCallBack) {
        loginCallbacks.add(callBack)
    }

    @JvmStatic
    fun removeCallBack(callBack: LoginCallBack) {
        loginCallbacks.remove(callBack)
    }

    @JvmStatic
    fun addBindCallback(callback: BindCallback) {
        bindCallbacks.add(callback)
    }

    @JvmStatic
    fun removeBindCallback(callback: BindCallback) {
        bindCallbacks.remove(callback)
    }

    @JvmStatic
    fun bindWx() = bindFailed(1)

    @JvmStatic
    fun bindPhone() = bindFailed(2)

    private fun bindFailed(type: Int) {
        Handler(Looper.getMainLooper()).post { bindCallbacks.toList().forEach { it.onBindCallback(type, false) } }
    }
}
