/*
 * A fresh launch and a redelivered intent both pass the intent to PayManager's shared WeChat API
 * with this activity as handler, then finish at once, so the screen never stays open. Only
 * pay-command responses are forwarded, as their error code; requests are ignored.
 */
package com.ixvafen.scanner.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.scanner.ui.PayManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/** The entry WeChat hands its pay result to: the result goes to PayManager, then the screen closes. */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PayManager.wxApi.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent)
        PayManager.wxApi.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) PayManager.handleWxResponse(resp.errCode)
    }
}
