/*
 * Proxies offline utilities calls over a binder and fixes the interface descriptor passed to its
 * base.
 */
package ads.config;

import android.os.IBinder;

public final class OfflineUtilsProxy extends BinderProxy implements OfflineUtils
{

    public OfflineUtilsProxy(IBinder binder) {
            super(binder, "com.google.android.gms.ads.internal.offline.IOfflineUtils", 0);
        }
}
