/*
 * Adds a shared set of device and app query parameters, plus the signed-in user's token, to
 * request URLs in both Android Uri and OkHttp HttpUrl form. Both append methods walk the same
 * static map, skip each key the URL already carries with a non-empty value, and send null values
 * as empty strings. After the map, they add token the same way, using UserAccountManager.
 */
package app.scanner.ui;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.usercenter.UserAccountManager;
import com.usercenter.common.model.User;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import okhttp3.HttpUrl;

public final class CommonParams {
    public static final CommonParams INSTANCE = new CommonParams();
    /**
     * Values are read once, when the class loads, so AppContextHolder.getAppContext() must be set
     * before first use. Only oaid and m are refreshed later. The map is shared, so a refresh
     * changes every later URL.
     */
    public static Map<String, String> commonParams = MapsKt.mutableMapOf(
            new Pair<>("os", String.valueOf(Build.VERSION.SDK_INT)),
            new Pair<>("os_version", Build.VERSION.RELEASE),
            new Pair<>("vc", DeviceInfo.getVersionCode()),
            new Pair<>("v", DeviceInfo.getVersionName()),
            new Pair<>("br", DeviceInfo.getBrand()),
            new Pair<>("md", DeviceInfo.getModel()),
            new Pair<>("pkg", AppContextHolder.getAppContext().getPackageName()),
            new Pair<>("m", DeviceInfo.getDeviceId(AppContextHolder.getAppContext())),
            new Pair<>("m2", DeviceInfo.getSecondDeviceId(AppContextHolder.getAppContext())),
            new Pair<>("ch", DeviceInfo.getChannel(AppContextHolder.getAppContext())),
            new Pair<>("dip", String.valueOf(DeviceInfo.getDensityDpi(AppContextHolder.getAppContext()))),
            new Pair<>("scr_ori", String.valueOf(DeviceInfo.getScreenOrientation())),
            new Pair<>("manufacturer", DeviceInfo.getManufacturer()),
            new Pair<>("androidid", DeviceInfo.getAndroidId(AppContextHolder.getAppContext())),
            new Pair<>("umid", QdasHelper.getUmId(AppContextHolder.getAppContext())),
            new Pair<>("oaid", QdasHelper.getOaid()),
            new Pair<>("qdas_m2", QdasHelper.getUmId(AppContextHolder.getAppContext())));

    public final String appendCommonParamsToUrlString(String str) {
        String value;
        String str2;
        Uri url = Uri.parse(str);
        Uri.Builder newUrlBuilder = url.buildUpon();
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            // A failure on one key is printed and skipped, so the remaining keys are still
            // appended.
            try {
                if (TextUtils.isEmpty(url.getQueryParameter(entry.getKey()))) {
                    if (entry.getValue() != null) {
                        str2 = entry.getValue();
                    } else {
                        str2 = "";
                    }
                    newUrlBuilder.appendQueryParameter(entry.getKey(), str2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Token is read from the current user on every call rather than stored in the map. With no
        // user or no token, an empty token parameter is still added.
        if (TextUtils.isEmpty(url.getQueryParameter("token"))) {
            User user = UserAccountManager.INSTANCE.getUser();
            if (user == null || (value = user.getToken()) == null) {
                value = "";
            }
            newUrlBuilder.appendQueryParameter("token", value);
        }
        String newUrl = newUrlBuilder.build().toString();
        return newUrl;
    }

    /**
     * Same rules as the string version, applied to a HttpUrl.
     */
    public final HttpUrl appendCommonParamsToHttpUrl(HttpUrl url) {
        String value;
        String str;
        // HttpUrl is immutable, so the result is a new URL built from a copy, and the url argument
        // is left unchanged.
        HttpUrl.Builder newUrlBuilder = url.newBuilder();
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            try {
                if (TextUtils.isEmpty(url.queryParameter(entry.getKey()))) {
                    if (entry.getValue() != null) {
                        str = entry.getValue();
                    } else {
                        str = "";
                    }
                    newUrlBuilder.addQueryParameter(entry.getKey(), str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(url.queryParameter("token"))) {
            User user = UserAccountManager.INSTANCE.getUser();
            if (user == null || (value = user.getToken()) == null) {
                value = "";
            }
            newUrlBuilder.addQueryParameter("token", value);
        }
        HttpUrl newUrl = newUrlBuilder.build();
        return newUrl;
    }

    public final void refreshOaidParam() {
        // Stores whatever getOaid returns, null included; the append methods then send null as an
        // empty value.
        commonParams.put("oaid", QdasHelper.getOaid());
    }

    public final void refreshMobileParam() {
        // Uses readDeviceId, not the getDeviceId call that filled m when the class loaded.
        commonParams.put("m", DeviceInfo.readDeviceId(AppContextHolder.getAppContext()));
    }
}
