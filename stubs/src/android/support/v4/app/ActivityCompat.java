// Stand-in (stubs/): the old support library class that ARouter 1.5.2 names; not the real library.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the old support library's ActivityCompat: arouter-api 1.5.2 starts every Activity route through
 * these two methods (_ARouter.startActivity). Same behaviour as the support/AndroidX versions on API 16+.
 */
public final class ActivityCompat {
    private ActivityCompat() {
    }

    public static void startActivity(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }
}
