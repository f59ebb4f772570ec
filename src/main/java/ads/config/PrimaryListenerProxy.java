package ads.config;

import android.os.IBinder;

/**
 * Sends events to the offline utils behind the binder.
 */
public final class PrimaryListenerProxy extends BinderProxy {

    public PrimaryListenerProxy(IBinder binder) {
        // The receiver's descriptor must match this string exactly.
        super(binder, "com.google.android.gms.ads.internal.offline.IOfflineUtils", 0);
    }
}
