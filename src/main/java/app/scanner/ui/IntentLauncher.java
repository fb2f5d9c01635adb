/*
 * Starts activities while recording, in a shared static set, a key for each intent launched.
 */
package app.scanner.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class IntentLauncher {
    /**
     * Gains one entry per distinct key. Nothing shown removes entries.
     */
    public static Set<String> launchedComponents;
    static {
        Build.FINGERPRINT.toLowerCase();
        launchedComponents = new HashSet<>();
        Build.BRAND.toLowerCase();
        Build.MANUFACTURER.toLowerCase();
    }

    public static boolean launchActivity(Context context, Intent intent, int requestCode) {
        String key;
        ComponentName cn = intent.getComponent();
        // An explicit intent is keyed by its target class name and an implicit one by its action.
        // A null action is stored as a null element, which HashSet permits.
        if (cn == null) {
            key = intent.getAction();
        } else {
            key = cn.getClassName();
        }
        launchedComponents.add(key);
        context.startActivity(intent);
        // Reports success once startActivity returns. Any exception from startActivity propagates
        // before this line.
        return true;
    }
}
