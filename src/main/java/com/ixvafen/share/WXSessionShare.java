/*
 * Share variant whose target scene is 0, the WeChat SDK's value for a chat session.
 */
package com.ixvafen.share;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public final class WXSessionShare extends WXShare {
    public WXSessionShare(IWXAPI api) {
        super(api);
    }

    @Override
    public int getTargetScene() {
        return 0;
    }
}
