package ads.remote;

import android.os.Parcel;
import android.os.RemoteException;

import ads.config.OfflineUtilsBinderStub;
import ads.config.OfflineUtilsStub;

import core.Payload;

import java.util.ArrayList;

/**
 * Stand-in for the remote ads service, which can't be had here. It answers the offline utils
 * creator's transaction 1 in this process with a new OfflineUtils, which keeps the payloads that
 * reach it by one-way transaction 3.
 */
public final class OfflineUtilsService extends OfflineUtilsBinderStub {
    public static final String DESCRIPTOR = "com.google.android.gms.ads.internal.offline.IOfflineUtilsCreator";

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        data.readStrongBinder(); // the wrapped context
        data.readStrongBinder(); // the helper
        data.readInt(); // the client's version
        reply.writeNoException();
        reply.writeStrongBinder(new Utils().asBinder());
        return true;
    }

    public static final class Utils extends OfflineUtilsStub {
        public final ArrayList<Payload> payloads = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 3) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.google.android.gms.ads.internal.offline.IOfflineUtils");
            payloads.add(data.readInt() != 0 ? Payload.CREATOR.createFromParcel(data) : null);
            return true;
        }
    }
}
