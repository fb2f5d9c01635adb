/*
 * Route-registered VIP service that maps each query and action onto the VIP manager singleton. The
 * one exception is the VIP screen, a conversion dialog configured from the popup service found
 * through the router. Several queries share a source: isVip and isVipValid both return the
 * manager's VIP status, while isSubscribed and isTrialVip read the ad and member caches.
 */
package com.ixvafen.scanner.vip;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ixvafen.scanner.router.interfaces.IPopupService;
import com.ixvafen.scanner.router.interfaces.IVipService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.scanner.ui.VipConvertDialog;
import app.scanner.ui.VipInfoCallback;
import app.scanner.ui.VipManager;

@Route(path = "/vip/VipServiceImpl")
public final class VipServiceImpl implements IVipService {

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isSubscribed() {
        return VipManager.INSTANCE.isVipAdCached();
    }

    @Override
    public void queryVipInfo(boolean force, VipInfoCallback callback) {
        // The force flag and callback go straight to the manager's ad cache update; neither is
        // checked here.
        VipManager.INSTANCE.updateVipAdCache(force, callback);
    }

    @Override
    public boolean isTrialVip() {
        return VipManager.INSTANCE.isVipMemberCached();
    }

    @Override
    public boolean isVip() {
        return VipManager.INSTANCE.getVipStatus();
    }

    @Override
    public boolean isVipValid() {
        return VipManager.INSTANCE.getVipStatus();
    }

    @Override
    public LiveData<Boolean> getVipStatusLiveData() {
        return VipManager.INSTANCE.getVipStatusLiveData();
    }

    @Override
    public void refreshVipStatus() {
        VipManager.INSTANCE.refreshVipStatus();
    }

    @Override
    public void startVipActivity(Context context) {
        // Shows a dialog, not an activity, with its default layout and theme, for the function last used.
        Intrinsics.checkNotNullParameter(context, "context");
        VipConvertDialog dialog = new VipConvertDialog(context);
        // The popup service is looked up by route path on every call and cast, so that path must
        // be registered to a service of that type.
        dialog.setFunction(((IPopupService) ARouter.getInstance().build("/pop_up/PopupService").navigation()).getLastUseFunction());
        dialog.show();
    }

    @Override
    public void checkVipOrRun(Function0<Unit> rechargeFunc) {
        Intrinsics.checkNotNullParameter(rechargeFunc, "rechargeFunc");
        // The callback is only stored as pending in the manager; it is not run here.
        VipManager.INSTANCE.setPendingCallback(rechargeFunc);
    }

    @Override
    public void showVipDialog(Context context, String function, Function0<Unit> func) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(function, "function");
        // The function name is checked, but func is not and may be null.
        VipManager.INSTANCE.runIfVip(context, function, func);
    }

    @Override
    public int getVipLevel() {
        return VipManager.INSTANCE.getVipLevel();
    }

    @Override
    public void startVipPurchase(Context context, String product) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The product string is not checked before the web view is opened for it.
        VipManager.INSTANCE.openWebView(context, product);
    }

    @Override
    public int getVipDay() {
        return VipManager.INSTANCE.getVipDay();
    }
}
