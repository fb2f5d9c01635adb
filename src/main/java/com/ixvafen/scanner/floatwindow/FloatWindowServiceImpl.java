/*
 * Registers a floating-window ARouter service that forwards each call to the FloatWindowManager
 * singleton and keeps no state of its own; init does nothing.
 */
package com.ixvafen.scanner.floatwindow;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.router.interfaces.IFloatWindowService;

import app.scanner.ui.FloatWindowManager;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

@Route(path = "/float_window/FloatWindowService")
public final class FloatWindowServiceImpl implements IFloatWindowService {
    @Override
    public void setSuspended(boolean suspended) {
        FloatWindowManager.INSTANCE.setSuspended(suspended);
    }

    @Override
    public boolean getShowValue() {
        return FloatWindowManager.INSTANCE.getShowValue();
    }

    @Override
    public void showPermissionDialog(Activity activity, Function0<Unit> confirmListener, Function0<Unit> showListener,
            Function0<Unit> dismissListener) {
        // The three listeners are passed through unchanged, and FloatWindowManager decides when
        // each one runs.
        FloatWindowManager.INSTANCE.showPermissionDialog(activity, confirmListener, showListener, dismissListener);
    }

    @Override
    public boolean isFloatWindowShowing() {
        // The answer comes from shouldShowOnLauncher, not from checking whether a window is
        // currently attached.
        return FloatWindowManager.INSTANCE.shouldShowOnLauncher();
    }

    @Override
    public void setShowValue(boolean showValue) {
        FloatWindowManager.INSTANCE.setShowValue(showValue);
    }

    @Override
    public void init(Context context) {}
}
