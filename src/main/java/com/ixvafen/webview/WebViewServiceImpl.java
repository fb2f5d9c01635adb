package com.ixvafen.webview;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.router.interfaces.IWebViewService;

import app.scanner.ui.KotlinIntrinsics;
import app.scanner.ui.OrderResponse;
import app.scanner.ui.SupplementaryCallback;
import app.scanner.ui.SupplementaryStatManager;
import app.scanner.ui.UnitValue;

@Route(
        path = "/webview/WebViewServiceImpl"
)
public final class WebViewServiceImpl implements IWebViewService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void openWebViewHome(Context context) {
        KotlinIntrinsics.checkNotNullParameter(context, "context");
        FeedbackActivity.launch(context);
    }

    @Override
    public void openUrl(Context context, String url) {
        KotlinIntrinsics.checkNotNullParameter(context, "context");
        VipWebViewActivity.Companion.openPage(context, url, (String)null);
    }

    @Override
    public Intent getWebViewIntent(Context context, String url, String productCode, String platform) {
        return VipWebViewActivity.Companion.createIntent(context, url, productCode, platform);
    }

    @Override
    public Intent getTargetWebViewIntent(Context context, String url, String title) {
        KotlinIntrinsics.checkNotNullParameter(context, "context");
        Intent intent = SimpleWebViewActivity.createIntent(context, url, title);
        KotlinIntrinsics.checkNotNullExpressionValue(intent, "SimpleWebViewActivity.ge…tent(context, url, title)");
        return intent;
    }

    @Override
    public void supplementaryStat(boolean isMainChannel, SupplementaryCallback<? super String, ? super Boolean, ? super OrderResponse, ? super Integer, ? super Integer, ? super Double, UnitValue> callback) {
        SupplementaryStatManager.INSTANCE.request(isMainChannel, callback);
    }

    @Override
    public void clearWebCache() {
        VipWebViewActivity.Companion.preload();
    }
}
