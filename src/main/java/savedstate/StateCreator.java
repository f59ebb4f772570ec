/*
 * Parcel creator that rebuilds saved view state: the kind given at construction picks the class,
 * and only kind 7 is built.
 */
package savedstate;

import android.os.Parcel;
import android.os.Parcelable;

import sidesheet.SideSheetSavedState;

/**
 * Creates saved states from parcels; kind 7 is a side sheet's.
 */
public final class StateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (kind) {
            case 7:
                return new SideSheetSavedState(source, loader);
            default:
                throw new IllegalStateException("No saved state of kind " + kind);
        }
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Without a loader, null is passed on to the side sheet state.
        return createFromParcel(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        // Arrays are side sheet states for every kind.
        return new SideSheetSavedState[size];
    }
}
