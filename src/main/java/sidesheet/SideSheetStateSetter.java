package sidesheet;

import commands.ViewCommand;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetStateSetter implements ViewCommand {
    public final SideSheetBehavior<?> sheet;
    public final int targetState;

    public SideSheetStateSetter(SideSheetBehavior<?> sheet, int targetState) {
        this.sheet = sheet;
        this.targetState = targetState;
    }

    @Override
    public boolean setStateOnView(View view) {
        SideSheetBehavior<?> behavior = this.sheet;
        int state = this.targetState;
        behavior.getClass();
        if (state == 1 || state == 2) {
            throw new IllegalArgumentException(
                    "STATE_"
                            + (state == 1 ? "DRAGGING" : "SETTLING")
                            + " should not be set externally.");
        }
        // With a live sheet view, the state goes through the runnable, either now or after layout.
        // Otherwise setStateInternal(state) is called directly.
        if (behavior.viewRef != null && behavior.viewRef.get() != null) {
            View child = behavior.viewRef.get();
            SideSheetRunnable runnable = new SideSheetRunnable(behavior, state, 0);
            ViewParent parent = child.getParent();
            // Defer until the pending layout pass when the sheet is attached
            if (parent != null && parent.isLayoutRequested()) {
                if (child.isAttachedToWindow()) {
                    child.post(runnable);
                    return true;
                }
            }
            // Runs synchronously when no layout is pending or the view is detached, so the request
            // is still applied.
            runnable.run();
            return true;
        }
        behavior.setStateInternal(state);
        return true;
    }
}
