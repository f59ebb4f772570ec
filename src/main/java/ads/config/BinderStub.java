package ads.config;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The local side of a binder interface, attached under the descriptor it is given.
 */
public class BinderStub extends Binder implements IInterface {

    public BinderStub(String descriptor) {
        // queryLocalInterface with this descriptor then returns this object, so callers in the
        // same process skip parceling.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
