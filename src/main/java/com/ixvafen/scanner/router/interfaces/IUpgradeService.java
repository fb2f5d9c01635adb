/*
 * Declares the routed upgrade service: it checks for or cancels an upgrade, and starts a package
 * download that returns a DownloadJob and reports progress to a DownloadCallback. It also gives
 * the upgrade version.
 */
package com.ixvafen.scanner.router.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.File;

import app.scanner.ui.DownloadJob;
import app.scanner.ui.DownloadCallback;
import android.app.Activity;

public interface IUpgradeService extends IProvider {

    void checkUpgrade(Activity versionTips, boolean showTip);

    void cancelUpgrade();

    DownloadJob downloadUpgradePackage(String url, File targetDir, String fileName, boolean overwrite, DownloadCallback progressListener);

    String getUpgradeVersion();

    final class DefaultImpls {
        // 带默认参数的调用，mask 标记未传入的参数
        public static void checkUpgrade$default(IUpgradeService service, Activity versionTips, boolean showTip,
                int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkUpgrade");
            }
            // Bit 2 is the second argument, showTip, which becomes false when left out.
            service.checkUpgrade(versionTips, (mask & 2) != 0 ? false : showTip);
        }
    }
}
