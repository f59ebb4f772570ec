package ads.config;

import android.os.IBinder;

/**
 * Sends events to the offline utils behind the binder.
 */
public final class SecondaryListenerProxy extends BinderProxy {

    public SecondaryListenerProxy(IBinder binder) {
        // Uses the same descriptor as PrimaryListenerProxy, so both reach the same interface.
        super(binder, "com.google.android.gms.ads.internal.offline.IOfflineUtils", 0);
    }
}
