package com.ixvafen.share;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Shares a message to WeChat through its open SDK, to the scene a subclass names
 * (SendMessageToWX.Req scene: 0 chat, 1 moments).
 */
public abstract class WXShare {
    protected final IWXAPI api;

    public WXShare(IWXAPI api) {
        this.api = api;
    }

    public abstract int getTargetScene();

    /** Sends the message; false when WeChat did not take it (for instance when it is not installed). */
    public boolean share(WXMediaMessage message) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = getTargetScene();
        return api.sendReq(req);
    }
}
