package app.scanner.ui;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.usercenter.UserAccountManager;
import com.usercenter.common.model.User;

import java.util.Map;

/**
 * Shared query parameters describing the device, the app build and the install channel, appended
 * to outgoing URLs.
 */
public final class CommonParams {
    public static final CommonParams INSTANCE = new CommonParams();
    /**
     * Values are read once, when the class loads, so AppContextHolder.appContext must be set
     * before first use. Only oaid and m are refreshed later. The map is shared, so a refresh
     * changes every later URL.
     */
    public static Map<String, String> commonParams = MapFactory.mutableMapOf(
            new ValuePair<>("os", String.valueOf(Build.VERSION.SDK_INT)),
            new ValuePair<>("os_version", Build.VERSION.RELEASE),
            new ValuePair<>("vc", DeviceInfo.getVersionCode()),
            new ValuePair<>("v", DeviceInfo.getVersionName()),
            new ValuePair<>("br", DeviceInfo.getBrand()),
            new ValuePair<>("md", DeviceInfo.getModel()),
            new ValuePair<>("pkg", AppContextHolder.appContext.getPackageName()),
            new ValuePair<>("m", DeviceInfo.getDeviceId(AppContextHolder.appContext)),
            new ValuePair<>("m2", DeviceInfo.getSecondDeviceId(AppContextHolder.appContext)),
            new ValuePair<>("ch", DeviceInfo.getChannel(AppContextHolder.appContext)),
            new ValuePair<>("dip", String.valueOf(DeviceInfo.getDensityDpi(AppContextHolder.appContext))),
            new ValuePair<>("scr_ori", String.valueOf(DeviceInfo.getScreenOrientation())),
            new ValuePair<>("manufacturer", DeviceInfo.getManufacturer()),
            new ValuePair<>("androidid", DeviceInfo.getAndroidId(AppContextHolder.appContext)),
            new ValuePair<>("umid", UmidProvider.INSTANCE.getUmid(AppContextHolder.appContext)),
            new ValuePair<>("oaid", AnalyticsHelper.getOaid()),
            new ValuePair<>("qdas_m2", AnalyticsHelper.getUmId(AppContextHolder.appContext)));

    public final String appendCommonParamsToUrlString(String str) {
        String value;
        String str2;
        Uri url = Uri.parse(str);
        Uri.Builder newUrlBuilder = url.buildUpon();
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            try {
                // A parameter the URL already carries with a non-empty value is kept. A missing or
                // empty one is appended.
                if (TextUtils.isEmpty(url.getQueryParameter(entry.getKey()))) {
                    // A null value is sent as an empty string so the key is always present.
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
        // token comes from the logged-in user, and is empty when there is no user or no token.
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
     * Same rules as the string version, applied to a WebUrl.
     */
    public final WebUrl appendCommonParamsToHttpUrl(WebUrl url) {
        String value;
        String str;
        WebUrl.Builder newUrlBuilder = url.newBuilder();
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
        WebUrl newUrl = newUrlBuilder.build();
        return newUrl;
    }

    public final void refreshOaidParam() {
        commonParams.put("oaid", AnalyticsHelper.getOaid());
    }

    public final void refreshMobileParam() {
        commonParams.put("m", DeviceInfo.readDeviceId(AppContextHolder.appContext));
    }
}
