/*
 * Static helper that starts the TBS document reader engine and retries that start when
 * connectivity changes. init stores the context, sets the license key and, if the engine is not
 * yet loaded, records whether its init returned 0. The registered network receiver calls init
 * again on Wi-Fi, or on mobile data unless the Wi-Fi-only flag is set, until that record is true.
 * init must run before initNetWorkCallBack, which registers through the stored context.
 */
package com.ixvafen.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.tbs.reader.TbsFileInterfaceImpl;

import app.scanner.ui.Log2;

public class WordReaderHelper {
    public static final String TAG = "WordReadHelper";

    public static Context mContext = null;
    /**
     * When init finds the engine already loaded, this keeps its previous value.
     */
    public static boolean mInit = false;
    public static boolean mOnlyWifi;
    public static NetworkChangeReceiver mConnectionReceiver;
    public static String TBS_INIT_KEY = "tbs_init_key";

    public static void resetSdk(final Context context) {
    }


    public static void init(Context appContext) {
        if (appContext == null) {
            throw new NullPointerException("init fail");
        }
        mContext = appContext;
        TbsFileInterfaceImpl.setLicenseKey("YOUR_TBS_LICENSE_KEY");
        if (!TbsFileInterfaceImpl.isEngineLoaded()) {
            mInit = TbsFileInterfaceImpl.initEngine(mContext) == 0;
        }
    }

    public static boolean initFinish() {
        return mInit;
    }

    public static void initNetWorkCallBack() {
        // The null check keeps the receiver from being registered twice.
        if (mConnectionReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mConnectionReceiver = new NetworkChangeReceiver();
            mContext.registerReceiver(mConnectionReceiver, filter);
        }
    }

    /**
     * An instance method, yet it sets the static flag that the receiver reads.
     */
    public void setOnlyWifiDownload(boolean onlyWifiDownload) {
        mOnlyWifi = onlyWifiDownload;
    }

    public static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectionManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
            // No active network yields null and falls to the final branch, which only logs.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                Log2.debug(TAG, "now is wifi");
                if (!initFinish()) {
                    // Retries with the stored context rather than the broadcast's.
                    init(mContext);
                }
            } else if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                Log2.debug(TAG, "now is 移动数据");
                if (!mOnlyWifi && !initFinish()) {
                    init(mContext);
                }
            } else {
                Log2.debug(TAG, "没有网络");
            }

        }
    }

}
