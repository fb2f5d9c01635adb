/*
 * Declares the routed web view service: it opens the web home or a URL, builds Intents for the web
 * screen, reports purchase statistics through a six-argument callback and clears the web cache.
 * DefaultImpls puts fixed fallbacks in place of left-out arguments before forwarding.
 */
package com.ixvafen.scanner.router.interfaces;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.jvm.functions.Function6;
import app.scanner.ui.OrderResponse;
import kotlin.Unit;

public interface IWebViewService extends IProvider {

    /**
     * 启动webView首页
     *
     * @param context 上下文
     */
    void openWebViewHome(Context context);

    /**
     * 根据url启动对应页面
     *
     * @param context 上下文
     * @param url 跳转地址
     */
    void openUrl(Context context, String url);

    /**
     * 获取启动WebViewActivity的Intent
     * @param context Context
     * @param url 链接地址
     * @param title 标题
     * @param params 参数
     * @return Intent对象
     */
    Intent getWebViewIntent(Context context, String url, String title, String params);

    /**
     * 获取启动WebViewActivity的Intent（带标题）
     * @param context Context
     * @param url 链接地址
     * @param title 标题
     * @return Intent对象
     */
    Intent getTargetWebViewIntent(Context context, String url, String title);

    /**
     * The callback receives a String, a Boolean, an OrderResponse, two Integers and a Double, in
     * that order, and returns Unit.
     */
    void supplementaryStat(boolean isPurchase, Function6<? super String, ? super Boolean, ? super OrderResponse, ? super Integer, ? super Integer, ? super Double, Unit> callback);

    void clearWebCache();

    final class DefaultImpls {
        // 带默认参数的调用，mask 标记未传入的参数
        public static Intent getTargetWebViewIntent$default(IWebViewService service, Context context, String url,
                String title, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTargetWebViewIntent");
            }
            // Bit 4 is the third argument, title: when it is left out, a fixed title string is
            // passed in its place. context and url pass through unchanged.
            return service.getTargetWebViewIntent(context, url, (mask & 4) != 0 ? "\u52a0\u8f7d\u4e2d" : title);
        }

        public static void supplementaryStat$default(IWebViewService service, boolean isPurchase, Function6 callback,
                int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: supplementaryStat");
            }
            // Bits 1 and 2 stand for isPurchase and callback. A left-out isPurchase becomes true
            // and a left-out callback becomes null, so implementations can receive a null
            // callback.
            service.supplementaryStat((mask & 1) != 0 ? true : isPurchase, (mask & 2) != 0 ? null : callback);
        }
    }
}
