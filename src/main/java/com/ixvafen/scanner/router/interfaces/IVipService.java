package com.ixvafen.scanner.router.interfaces;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.scanner.ui.VipInfoCallback;

/**
 * isVip, isTrialVip, isSubscribed and isVipValid are separate checks, each declared on its own.
 */
public interface IVipService extends IProvider {
    /**
     * This one shows the VIP dialog; startVipPurchase opens the VIP page for the source tag from.
     */
    void startVipActivity(Context context);

    void startVipPurchase(Context context, String from);

    void checkVipOrRun(Function0<Unit> rewardAdSuccess);

    void showVipDialog(Context context, String from, Function0<Unit> rewardAdSuccess);

    boolean isVip();

    boolean isTrialVip();

    boolean isSubscribed();

    boolean isVipValid();

    int getVipLevel();

    /**
     * 刷新VIP状态
     */
    void refreshVipStatus();

    /**
     * 获取VIP状态
     */
    LiveData<Boolean> getVipStatusLiveData();

    void queryVipInfo(boolean showLoading, VipInfoCallback callback);

    /** The days of VIP left, as the server last reported them. */
    int getVipDay();

}
