package appops;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * App-ops calls of API 29.
 */
public final class AppOpsApi29 {

    public static AppOpsManager appOpsManager(Context context) {
        // Looks up the app-ops service by class.
        return context.getSystemService(AppOpsManager.class);
    }

    /** The op's mode for that uid and package, without throwing when it is an error. */
    public static int checkOp(AppOpsManager appOps, String op, int uid, String packageName) {
        return appOps.checkOpNoThrow(op, uid, packageName);
    }

    public static String opPackageName(Context context) {
        // The package name that app-op calls from this context should use.
        return context.getOpPackageName();
    }
}
