/*
 * Runs a deferred state change: kind 0 treats target as a SideSheetBehavior and starts settling
 * its sheet view toward state, skipping this once the view reference is cleared. Any other kind
 * passes state to a StateTarget.
 */
package sidesheet;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import state.StateTarget;

public final class SideSheetRunnable implements Runnable {
    public final Object target;
    public final int state;
    public final int kind;

    public SideSheetRunnable(Object target, int state, int kind) {
        this.kind = kind;
        this.target = target;
        this.state = state;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                SideSheetBehavior<?> behavior = (SideSheetBehavior<?>) this.target;
                View sheet = behavior.viewRef.get();
                if (sheet != null) {
                    behavior.startSettling(sheet, this.state, false);
                }
                break;
            // A target of another type throws ClassCastException.
            default:
                ((StateTarget) this.target).applyState(this.state);
                break;
        }
    }
}
