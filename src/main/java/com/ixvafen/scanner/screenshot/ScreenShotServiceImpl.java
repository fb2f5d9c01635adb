/*
 * Screenshot service found by its router path; it has no state of its own and passes each call to
 * one of two singletons. StableNotification handles toggling, the mode count and the popup
 * decision, while ScreenshotManager keeps the listener registry. init does nothing, so no setup
 * order is needed.
 */
package com.ixvafen.scanner.screenshot;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.router.interfaces.IScreenShotService;

import kotlin.jvm.internal.Intrinsics;
import app.scanner.ui.PopupParams;
import app.scanner.ui.ScreenshotListener;
import app.scanner.ui.ScreenshotManager;
import app.scanner.ui.StableNotification;

@Route(path = "/screen_shot/ScreenShotService")
public final class ScreenShotServiceImpl implements IScreenShotService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void startScreenShot() {
        // Nothing is captured here; the call only runs StableNotification's switchNotification.
        StableNotification.INSTANCE.switchNotification();
    }

    @Override
    public int getScreenShotMode() {
        // The "mode" returned is whatever notification count StableNotification reports.
        return StableNotification.INSTANCE.getNotificationCount();
    }

    @Override
    public void addScreenShotListener(ScreenshotListener listener) {
        // A null listener throws here, before it can reach the manager's registry.
        Intrinsics.checkNotNullParameter(listener, "listener");
        ScreenshotManager.INSTANCE.addListener(listener);
    }

    @Override
    public void removeScreenShotListener(ScreenshotListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        ScreenshotManager.INSTANCE.removeListener(listener);
    }

    @Override
    public boolean isScreenShotEnabled(PopupParams popupParams) {
        // Whether screenshots count as enabled is decided by StableNotification's popup check for
        // the given parameters.
        return StableNotification.INSTANCE.shouldShowPopup(popupParams);
    }
}
