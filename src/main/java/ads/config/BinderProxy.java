/*
 * Client side of a binder interface: obtainData starts a parcel with the descriptor token, callers
 * append arguments, then transact or transactOneWay sends it and recycles it, while a two-way
 * reply belongs to the caller to recycle.
 */
package ads.config;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The calling side of a binder interface: parcels start with its descriptor.
 */
public class BinderProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public BinderProxy(IBinder remote, String descriptor, int unused) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public final Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the call and returns the reply, read past its exception header. */
    public final Parcel transact(Parcel data, int code) {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            // A RemoteException becomes unchecked, after the unused reply is recycled.
            throw new RuntimeException(e);
        } finally {
            // Data is recycled on every path, so callers must not reuse it after the call.
            data.recycle();
        }
    }

    public final void transactOneWay(Parcel data, int code) throws RemoteException {
        try {
            // One-way calls take no reply parcel and do not wait for the remote side.
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
