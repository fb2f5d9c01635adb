/*
 * Calls EdgeEffect.onPull with the displacement argument f2 on API 21 and later. On older versions
 * it uses the one-argument form, which drops f2.
 */
package app.scanner.ui;

import android.os.Build;
import android.widget.EdgeEffect;

public final class EdgeEffectCompat {
    public static void onPull(EdgeEffect edgeEffect, float f, float f2) {
        if (Build.VERSION.SDK_INT >= 21) {
            edgeEffect.onPull(f, f2);
        } else {
            edgeEffect.onPull(f);
        }
    }
}
