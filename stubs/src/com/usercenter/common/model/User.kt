// Stand-in (stubs/) for the sign-in service's user record.
package com.usercenter.common.model

class User(
    val id: Long,
    val token: String?,
    val type: Int,
    val nickName: String? = null,
    val avatars: String? = null,
    val weChatInfo: WeChatInfo? = null,
    val mobileInfo: MobileInfo? = null
) {
    class WeChatInfo(val headImageUrl: String?, val unionid: String?)

    class MobileInfo(val mobile: String?)
}
