package app.scanner.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/** The device and app-build values sent with the app's requests. */
public final class DeviceInfo {
    private DeviceInfo() {}

    private static PackageInfo packageInfo() {
        Context context = AppContextHolder.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    public static String getVersionName() {
        String name = packageInfo().versionName;
        return name == null ? "" : name;
    }

    public static String getVersionCode() {
        return String.valueOf(packageInfo().versionCode);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The device id: the Android id (the IMEI needs a permission the app doesn't ask for here). */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String readDeviceId(Context context) {
        return getDeviceId(context);
    }

    public static String getSecondDeviceId(Context context) {
        return getAndroidId(context) + Build.SERIAL;
    }

    /** The install channel: the manifest meta-data "channel", else "default". */
    public static String getChannel(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String channel = meta == null ? null : meta.getString("channel");
            return channel == null ? "default" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "default";
        }
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getScreenOrientation() {
        return AppContextHolder.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    /** Device identifiers, as the analytics side looks them up. */
    public interface Provider {
        String getOaid();

        String getAndroidId();

        String getImei();
    }

    /** The maker and model, e.g. "Google Pixel 7". */
    public static String getPhoneModel() {
        return getManufacturer() + " " + getModel();
    }

    /** The do-not-disturb mode (Settings.Global zen_mode: 0 off, 1 priority only, 2 total silence, 3 alarms only). */
    public static int getDeviceMode() {
        return Settings.Global.getInt(AppContextHolder.getContext().getContentResolver(), "zen_mode", 0);
    }
}
