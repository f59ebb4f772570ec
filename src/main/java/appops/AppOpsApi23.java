/*
 * Static pass-throughs to app-ops and system-service calls added in API 23; each returns the
 * platform's result unchanged, so callers must run on API 23 or later.
 */
package appops;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * App-ops calls of API 23.
 */
public final class AppOpsApi23 {

    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static <T> T systemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    public static int noteProxyOp(AppOpsManager appOps, String op, String proxiedPackageName) {
        return appOps.noteProxyOp(op, proxiedPackageName);
    }
}
