/*
 * Carries a side sheet's state int through a Parcel after the superclass's saved data, so the
 * sheet can be restored later.
 */
package sidesheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

import savedstate.StateCreator;

public final class SideSheetSavedState extends AbsSavedState {
    public static final Parcelable.Creator<SideSheetSavedState> CREATOR = new StateCreator(7);
    public final int state;

    public SideSheetSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // Read right after the superclass data, matching the order writeToParcel uses; changing
        // one side alone breaks restore.
        this.state = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.state);
    }

    public SideSheetSavedState(AbsSavedState superState, SideSheetBehavior<?> behavior) {
        super(superState);
        // Captures the behavior's state at save time; later changes to the behavior are not reflected.
        this.state = behavior.state;
    }
}
