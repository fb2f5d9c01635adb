package com.ixvafen.scanner.router.interfaces;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

/**
 * Home module entry points. updateHomeItems takes a wildcard list, so the element type is not
 * checked at compile time.
 */
public interface IHomeService extends IProvider {

    Intent getHomeIntent(Context context);

    void setNeedRefresh(boolean needRefresh);

    void setRefreshing(boolean isRefreshing);

    void updateHomeItems(List<?> functionItems);

    void startMainActivity(Context context, String appName, String appEntrance);

    void setRefreshEnabled(boolean enabled);

    /**
     * getShortcutIntent takes from before context, unlike the other methods here.
     */
    Intent getShortcutIntent(String from, Context context, String shortcutType);

    /** The float entry was switched on or off in its settings: the home widget follows it. */
    default void setFloatWindowShow(boolean show) {
        setRefreshEnabled(show);
    }
}
