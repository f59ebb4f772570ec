package wrapper;

import android.os.Binder;
import android.os.IBinder;

/**
 * Holds an object so that it can be sent as a binder and unwrapped in the same process.
 */
public final class WrappedObject extends Binder implements ObjectWrapper {
    public final Object object;

    public WrappedObject(Object object) {
        this.object = object;
    }

    @Override
    public IBinder asBinder() {
        // The binder is this object, so receivers in the same process can cast it back.
        return this;
    }

    public static Object unwrap(ObjectWrapper wrapper) {
        // Any other ObjectWrapper throws ClassCastException.
        return ((WrappedObject) wrapper).object;
    }
}
