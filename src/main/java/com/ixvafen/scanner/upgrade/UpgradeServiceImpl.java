/*
 * Route-registered upgrade service that forwards downloads to the upgrade downloader singleton,
 * and version queries, checks and the cancel request to the upgrade manager singleton; it holds no
 * state.
 */
package com.ixvafen.scanner.upgrade;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.router.interfaces.IUpgradeService;

import java.io.File;

import app.scanner.ui.DownloadJob;
import app.scanner.ui.DownloadCallback;
import android.app.Activity;
import kotlin.jvm.internal.Intrinsics;
import app.scanner.ui.UpgradeDownloader;
import app.scanner.ui.UpgradeManager;

@Route(path = "/upgrade/UpgradeService")
public final class UpgradeServiceImpl implements IUpgradeService {

    @Override
    public void init(Context context) {

    }

    @Override
    public DownloadJob downloadUpgradePackage(String url, File downloadFolder, String version, boolean checkMd5, final DownloadCallback listener) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Only the url and listener are checked; the folder and version may be null. The returned
        // job is the downloader's handle for this download.
        return UpgradeDownloader.INSTANCE.download(url, downloadFolder, version, checkMd5, listener);
    }

    @Override
    public String getUpgradeVersion() {
        return UpgradeManager.INSTANCE.getUpgradeVersion();
    }

    @Override
    public void cancelUpgrade() {
        UpgradeManager.INSTANCE.requestUpgrade();
    }

    @Override
    public void checkUpgrade(Activity activity, boolean toast) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The toast flag is passed through unchanged to the manager's check.
        UpgradeManager.INSTANCE.checkUpgrade(activity, toast);
    }
}
