/*
 * Implements IWebViewService under an ARouter path, so callers can reach these web screens by
 * path. Each method forwards to a single place. FeedbackActivity serves the home page,
 * VipWebViewActivity serves URLs, intents and clearWebCache, and SimpleWebViewActivity serves
 * titled pages. PayManager takes the payment statistics callback, and init does nothing.
 */
package com.ixvafen.webview;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.router.interfaces.IWebViewService;

import kotlin.jvm.internal.Intrinsics;
import app.scanner.ui.OrderResponse;
import app.scanner.ui.PayManager;
import kotlin.jvm.functions.Function6;
import kotlin.Unit;

@Route(
        path = "/webview/WebViewServiceImpl"
)
public final class WebViewServiceImpl implements IWebViewService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void openWebViewHome(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The web view home is the feedback page.
        FeedbackActivity.launch(context);
    }

    @Override
    public void openUrl(Context context, String url) {
        Intrinsics.checkNotNullParameter(context, "context");
        // No title is passed; null stands for none.
        VipWebViewActivity.Companion.openPage(context, url, (String)null);
    }

    @Override
    public Intent getWebViewIntent(Context context, String url, String productCode, String platform) {
        return VipWebViewActivity.Companion.createIntent(context, url, productCode, platform);
    }

    @Override
    public Intent getTargetWebViewIntent(Context context, String url, String title) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = SimpleWebViewActivity.createIntent(context, url, title);
        // Throws if createIntent returned null, so callers never receive a null intent.
        Intrinsics.checkNotNullExpressionValue(intent, "SimpleWebViewActivity.ge…tent(context, url, title)");
        return intent;
    }

    @Override
    public void supplementaryStat(boolean isMainChannel, Function6<? super String, ? super Boolean, ? super OrderResponse, ? super Integer, ? super Integer, ? super Double, Unit> callback) {
        // The callback is handed on unchanged, together with the channel flag.
        PayManager.INSTANCE.register(isMainChannel, callback);
    }

    @Override
    public void clearWebCache() {
        VipWebViewActivity.Companion.preload();
    }
}
