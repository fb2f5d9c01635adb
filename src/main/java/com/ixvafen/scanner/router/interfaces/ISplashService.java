/*
 * Declares the routed service whose one method loads the splash ad.
 */
package com.ixvafen.scanner.router.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ISplashService extends IProvider {

    void loadSplashAd();

}
