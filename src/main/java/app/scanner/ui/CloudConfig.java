// Client setting for the app's cloud server: the base URL of the replacement in stubs/ (cloudstub.CloudServer).
package app.scanner.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import com.google.gson.GsonBuilder;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one setting that points the app's cloud calls at a server: the Application sets baseUrl at
 * start. Retrofit clients are built on it, and REDIRECT sends the fixed hosts named in the code there.
 */
public final class CloudConfig {
    public static volatile String baseUrl = "http://127.0.0.1:8765/";

    private static final List<String> FIXED_HOSTS = Arrays.asList(
            "203.0.113.10", "web.service.example", "api.example", "feedback.example", "docs.example", "www.wjx.cn");

    /** Rewrites a request for one of the fixed hosts to the scheme, host and port of baseUrl. */
    public static final Interceptor REDIRECT = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            HttpUrl url = chain.request().url();
            HttpUrl base = HttpUrl.get(baseUrl);
            if (!FIXED_HOSTS.contains(url.host())) return chain.proceed(chain.request());
            HttpUrl target = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            return chain.proceed(chain.request().newBuilder().url(target).build());
        }
    };

    private static Retrofit retrofit;

    private CloudConfig() {}

    /** Reads the setting: the system property scanner.cloud.url, else the manifest meta-data cloud_base_url. */
    public static void load(Context context) {
        String url = System.getProperty("scanner.cloud.url");
        if (url == null) {
            try {
                Bundle meta = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                url = meta == null ? null : meta.getString("cloud_base_url");
            } catch (PackageManager.NameNotFoundException e) {
                url = null;
            }
        }
        if (url != null) baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public static synchronized <T> T create(Class<T> api) {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(HttpUrl.get(baseUrl).toString())) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(HttpService.getDefaultHttpClient())
                    // as Retrofit does on a phone, which it detects by the VM's name alone (not so in Robolectric)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addCallAdapterFactory(ApiCall.FACTORY)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setFieldNamingStrategy(JsonNames.INSTANCE).create()))
                    .build();
        }
        return retrofit.create(api);
    }

    /** The same redirect for a URL a WebView loads: a fixed host's URL is rewritten to baseUrl. */
    public static String rewrite(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null || !FIXED_HOSTS.contains(parsed.host())) return url;
        HttpUrl base = HttpUrl.get(baseUrl);
        return parsed.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }
}
