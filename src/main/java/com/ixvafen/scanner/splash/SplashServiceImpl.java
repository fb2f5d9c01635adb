/*
 * Route-registered splash service whose only work is handing ad loading to the splash activity's
 * companion; its init hook is empty.
 */
package com.ixvafen.scanner.splash;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.router.interfaces.ISplashService;

@Route(path = "/splash/SplashService")
public final class SplashServiceImpl implements ISplashService {

    @Override
    public void loadSplashAd() {
        XmbSplashActivity.Companion.loadSplashAd();
    }

    @Override
    public void init(Context context) {

    }
}
