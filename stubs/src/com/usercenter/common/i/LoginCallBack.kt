// Stand-in (stubs/) for the sign-in service's login listener.
package com.usercenter.common.i

import com.usercenter.common.model.User

interface LoginCallBack {
    fun onUserDataChanged(user: User?)
}
