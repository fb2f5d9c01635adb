package app.scanner.ui;

import android.content.Context;

/**
 * Ids the analytics side gives the app. No analytics or advertising-id service runs on this
 * app's host (EventTracker just logs), so both are empty.
 */
public final class AnalyticsHelper {
    private AnalyticsHelper() {}

    public static String getOaid() {
        return "";
    }

    public static String getUmId(Context context) {
        return "";
    }
}
