/*
 * Checks a permission in two stages, the runtime grant and then its app op. It returns 0 when both
 * allow it, -1 when the grant is missing or the uid has no package, and -2 when the app op is
 * refused.
 */
package app.scanner.ui;

import android.content.Context;

import androidx.core.app.AppOpsManagerCompat;

public final class PermissionUtil {
    public static int checkSelfPermission(Context context, String permission) {
        // Passes this app's own package name, so the uid package lookup below is skipped.
        return checkPermissionForUid(context, permission, android.os.Process.myPid(), android.os.Process.myUid(), context.getPackageName());
    }

    public static int checkPermissionForUid(Context context, String permission, int pid, int uid, String packageName) {
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        }
        // A permission with no matching app op is decided by the grant alone.
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            return 0;
        }
        if (packageName == null) {
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packages == null || packages.length <= 0) {
                return -1;
            }
            packageName = packages[0];
        }
        if (AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName) != 0) {
            return -2;
        }
        return 0;
    }
}
