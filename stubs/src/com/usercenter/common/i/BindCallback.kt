// Stand-in (stubs/) for the sign-in service's account-binding listener.
package com.usercenter.common.i

interface BindCallback {
    fun onBindCallback(type: Int, result: Boolean)
}
