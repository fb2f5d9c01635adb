/*
 * Declares the routed screenshot service: callers add and remove listeners, start a capture, and
 * query whether screenshots are enabled and which mode is used.
 */
package com.ixvafen.scanner.router.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.scanner.ui.PopupParams;
import app.scanner.ui.ScreenshotListener;

/**
 * 截屏模块服务接口
 */
public interface IScreenShotService extends IProvider {

    void addScreenShotListener(ScreenshotListener screenShotListener);

    void removeScreenShotListener(ScreenshotListener screenShotListener);

    void startScreenShot();

    boolean isScreenShotEnabled(PopupParams params);

    int getScreenShotMode();

}
