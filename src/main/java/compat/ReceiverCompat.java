/*
 * Wraps two Context calls so callers need not branch on API level. When registerReceiverCompat
 * gets a not-exported request that names no permission, it requires the app's own dynamic-receiver
 * permission. It checks that permission and its app op, throws if it is not granted, and then
 * registers with that permission. Every other request is registered with the given permission and
 * with the flags trimmed to what the running API accepts. startForegroundServiceCompat falls back
 * to a plain service start on older systems.
 */
package compat;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Process;

import appops.AppOpsApi23;
import appops.AppOpsApi29;

import java.util.Objects;

public abstract class ReceiverCompat {

    public static Intent registerReceiverCompat(
            Context context, BroadcastReceiver broadcastReceiver, IntentFilter filter,
            String broadcastPermission, Handler scheduler, int flags) {
        // Only this flag together with a null permission takes the guarded path; with a permission
        // given, the request goes straight to the API-level branches at the end.
        boolean notExported = (flags & Context.RECEIVER_NOT_EXPORTED) != 0;
        if (notExported && broadcastPermission == null) {
            // Not-exported receivers are guarded by an app-private permission
            String permission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            // Checked for this process's own pid and uid; any result other than PERMISSION_DENIED
            // goes on to the app-op check.
            int perm = context.checkPermission(permission, Process.myPid(), Process.myUid());
            if (perm != PackageManager.PERMISSION_DENIED) {
                String op = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    op = AppOpsApi23.permissionToOp(permission);
                }
                // The op lookup runs only on API 23 and up; when there is no op for the
                // permission, the permission counts as granted.
                if (op != null) {
                    String packageName = context.getPackageName();
                    boolean resolved = true;
                    // With no package name from the context, the first package for this uid is
                    // used; if there is none, the check counts as denied.
                    if (packageName == null) {
                        String[] packages = context.getPackageManager().getPackagesForUid(Process.myUid());
                        if (packages != null && packages.length > 0) {
                            packageName = packages[0];
                        } else {
                            resolved = false;
                        }
                    }
                    if (!resolved) {
                        perm = PackageManager.PERMISSION_DENIED;
                    } else {
                        int callingUid = Process.myUid();
                        String[] pkgs = new String[]{context.getPackageName()};
                        if (callingUid == Process.myUid()
                                && Objects.equals(pkgs[0], packageName)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                AppOpsManager aom = AppOpsApi29.appOpsManager(context);
                                int mode = AppOpsApi29.checkOp(aom, op, Binder.getCallingUid(), packageName);
                                // On API 29 and up, two checks must both return MODE_ALLOWED: the
                                // calling uid with the resolved package, and this process's uid
                                // with its op package.
                                if (mode == AppOpsManager.MODE_ALLOWED) mode = AppOpsApi29.checkOp(aom, op, Process.myUid(), AppOpsApi29.opPackageName(context));
                                perm = (mode == AppOpsManager.MODE_ALLOWED) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                AppOpsManager aom = AppOpsApi23.systemService(context, AppOpsManager.class);
                                // API 23 to 28 use noteProxyOp for the resolved package, and only
                                // MODE_ALLOWED counts as granted.
                                int mode = AppOpsApi23.noteProxyOp(aom, op, packageName);
                                perm = (mode == AppOpsManager.MODE_ALLOWED) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            AppOpsManager aom = AppOpsApi23.systemService(context, AppOpsManager.class);
                            int mode = AppOpsApi23.noteProxyOp(aom, op, packageName);
                            perm = (mode == AppOpsManager.MODE_ALLOWED) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                        }
                        // Denied by the app op
                        if (perm != PackageManager.PERMISSION_GRANTED) perm = -2;
                    }
                } else {
                    perm = PackageManager.PERMISSION_GRANTED;
                }
            }
            // Any value other than PERMISSION_GRANTED, including -2 from the app-op path, ends
            // registration here.
            if (perm != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException(
                        "Permission "
                                + permission
                                + " is required by your application to receive broadcasts, please add it to your manifest");
            }
            // From API 33 the system wants the export flag, so the caller's flags go along;
            // before that the permission alone keeps other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return context.registerReceiver(broadcastReceiver, filter, permission, scheduler, flags);
            }
            return context.registerReceiver(broadcastReceiver, filter, permission, scheduler);
        }
        // From API 33 the flags go as given. API 26 to 32 keep only RECEIVER_VISIBLE_TO_INSTANT_APPS,
        // and below 26 there is no overload that takes flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(broadcastReceiver, filter, broadcastPermission, scheduler, flags);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.registerReceiver(
                    broadcastReceiver, filter, broadcastPermission, scheduler, flags & Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
        }
        return context.registerReceiver(broadcastReceiver, filter, broadcastPermission, scheduler);
    }

    /**
     * Returns the ComponentName from whichever start call runs.
     */
    public static ComponentName startForegroundServiceCompat(Context context, Intent service) {
        // Below API 26 there are no foreground services to start, so a plain start is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.startForegroundService(service);
        }
        return context.startService(service);
    }
}
