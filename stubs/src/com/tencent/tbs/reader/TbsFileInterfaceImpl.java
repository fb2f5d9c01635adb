// Stand-in (stubs/) for the in-app Office document reader engine, which can't be had here. The engine checks
// its licence key when it starts; with no engine (and no key) the start is always refused, so the app's
// viewer shows its own "init failed" text and opens no file.
package com.tencent.tbs.reader;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public final class TbsFileInterfaceImpl {
    private static final TbsFileInterfaceImpl INSTANCE = new TbsFileInterfaceImpl();

    private TbsFileInterfaceImpl() {
    }

    public static TbsFileInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public static void setLicenseKey(String key) {
    }

    public static boolean isEngineLoaded() {
        return false;
    }

    /** Refused: -1. */
    public static int initEngine(Context context) {
        return -1;
    }

    public static boolean canOpenFileExt(String ext) {
        return false;
    }

    public int openFileReader(Context context, Bundle bundle, ITbsReaderCallback callback, FrameLayout parent) {
        return -1;
    }
}
