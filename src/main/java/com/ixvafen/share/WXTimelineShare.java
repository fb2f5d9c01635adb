/*
 * Share variant whose target scene is 1, the WeChat SDK's value for the timeline.
 */
package com.ixvafen.share;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public final class WXTimelineShare extends WXShare {
    public WXTimelineShare(IWXAPI api) {
        super(api);
    }

    @Override
    public int getTargetScene() {
        return 1;
    }
}
