// Client side of the app's cloud server (stubs/ has the replacement): the shared OkHttp client.
package app.scanner.ui;

import okhttp3.OkHttpClient;

public final class HttpService {
    private static OkHttpClient client;

    private HttpService() {}

    /** One client for the app, sending the fixed hosts of the code to CloudConfig.baseUrl. */
    public static synchronized OkHttpClient getDefaultHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(CloudConfig.REDIRECT).build();
        }
        return client;
    }
}
