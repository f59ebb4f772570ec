/*
 * Acts as the client side of a binder call that asks a remote creator for an offline utilities
 * object. It sends two binders and an int, then wraps the binder that comes back.
 */
package ads.config;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import wrapper.WrappedObject;

public final class OfflineUtilsClient extends BinderProxy implements OfflineUtilsCreator
{

    public OfflineUtilsClient(final IBinder binder, final String descriptor, final int unused) {
        super(binder, descriptor, unused);
    }


    public final OfflineUtils createOfflineUtils(final WrappedObject wrapper, final RemoteHelper helper) {
        final Parcel data = this.obtainData();
        ParcelUtils.writeBinder(data, wrapper);
        ParcelUtils.writeBinder(data, helper);
        // The parcel is written as binder, binder, int, and the receiving side must read the
        // values in that same order.
        data.writeInt(242402000);
        final Parcel reply = this.transact(data, 1);
        final IBinder strongBinder = reply.readStrongBinder();
        OfflineUtils offlineUtils;
        if (strongBinder == null) {
            offlineUtils = null;
        }
        else {
            // A binder that lives in this process yields its local object directly; otherwise
            // calls go through a new proxy. A null binder gives null.
            final IInterface queryLocalInterface = strongBinder.queryLocalInterface("com.google.android.gms.ads.internal.offline.IOfflineUtils");
            if (queryLocalInterface instanceof OfflineUtils) {
                offlineUtils = (OfflineUtils)queryLocalInterface;
            }
            else {
                offlineUtils = new OfflineUtilsProxy(strongBinder);
            }
        }
        // The reply parcel is recycled only after the binder has been read from it.
        reply.recycle();
        return offlineUtils;
    }
}
