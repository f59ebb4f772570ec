/*
 * Forwards each event's payload to a listener proxy as a one-way binder call with code 3. A
 * RemoteException from the call is logged instead of being thrown, and every valueType takes the
 * same path.
 */
package ads.config;

import android.os.Parcel;
import android.os.RemoteException;

import callback.Callback;
import core.Payload;
import event.Event;
import logging.AdLog;

public final class PrimaryEventDispatcher implements Callback
{
    public final PrimaryListenerProxy target;
    /**
     * Chooses the switch branch in dispatch, though both branches do the same work.
     */
    public final int valueType;

    @Override
    public final void dispatch(final Event source) {
        switch (this.valueType) {
            default: {
                try {
                    // The payload goes into a fresh parcel obtained from the target. Because the
                    // call is one-way, dispatch does not wait for a reply.
                    final Payload payload = source.getPayload();
                    final Parcel parcel = this.target.obtainData();
                    ParcelUtils.writeParcelable(parcel, payload);
                    this.target.transactOneWay(parcel, 3);
                    return;
                }
                catch (RemoteException ex) {
                    // The error is logged with an empty message, so a RemoteException never
                    // reaches the caller.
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

    public PrimaryEventDispatcher(final PrimaryListenerProxy target, final int valueType) {
        this.valueType = valueType;
        this.target = target;
    }
}
