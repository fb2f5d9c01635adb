package com.ixvafen.scanner.router.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Three no-argument callbacks are handed to showPermissionDialog. They are matched by position only, so
 * their order is part of the contract with implementers.
 */
public interface IFloatWindowService extends IProvider {
    void showPermissionDialog(Activity activity, Function0<Unit> confirmListener, Function0<Unit> showListener, Function0<Unit> dismissListener);

    void setSuspended(boolean isSuspended);

    boolean isFloatWindowShowing();

    void setShowValue(boolean showValue);

    boolean getShowValue();
}
