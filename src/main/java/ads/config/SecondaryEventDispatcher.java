/*
 * Forwards each event's payload to a secondary listener proxy as a one-way binder call with code
 * 3. RemoteException is logged rather than rethrown, and both switch branches behave the same for
 * any id.
 */
package ads.config;

import android.os.Parcel;
import android.os.RemoteException;

import callback.Callback;
import core.Payload;
import event.Event;
import logging.AdLog;

public final class SecondaryEventDispatcher implements Callback
{
    public final SecondaryListenerProxy target;
    /**
     * Only chooses the switch branch in dispatch, and both branches send the same call.
     */
    public final int id;

    public SecondaryEventDispatcher(final SecondaryListenerProxy target, final int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void dispatch(final Event source) {
        switch (this.id) {
            default: {
                try {
                    // The payload is written as a parcelable into a parcel from the target. The
                    // one-way send returns without waiting for the remote side.
                    final Payload payload = source.getPayload();
                    final Parcel parcel = this.target.obtainData();
                    ParcelUtils.writeParcelable(parcel, payload);
                    this.target.transactOneWay(parcel, 3);
                    return;
                }
                catch (RemoteException ex) {
                    // The error is logged with an empty message and dispatch returns normally, so
                    // callers never see a RemoteException.
                    AdLog.error("", ex);
                    return;
                }
            }
            case 0: {
                try {
                    final Payload payload = source.getPayload();
                    final Parcel parcel = this.target.obtainData();
                    ParcelUtils.writeParcelable(parcel, payload);
                    this.target.transactOneWay(parcel, 3);
                }
                catch (RemoteException ex2) {
                    AdLog.error("", ex2);
                }
            }
        }
    }
}
