package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.WeakReference;

import sidesheet.SideSheetDragCallback;
import state.StateTarget;

/**
 * Stand-in for the Material library's side-sheet behaviour, whose published class lacks the
 * members that the sidesheet package uses. It keeps the sheet's state and geometry, and moves the
 * sheet to a state's offset at once, without animation.
 */
public class SideSheetBehavior<V extends View> implements StateTarget {
    /** 3 expanded, 5 hidden; 1 dragging and 2 settling are the behaviour's own. */
    public int state = 5;
    public float hideFriction = 0.1f;
    public int childWidth;
    public int parentWidth;
    public int parentInnerEdge;
    public int innerMargin;
    public WeakReference<V> viewRef;
    public final SideSheetDragCallback callback;

    /** Edge 0 is a left sheet, any other a right one. */
    public SideSheetBehavior(int edge) {
        this.callback = new SideSheetDragCallback(this, edge);
    }

    public void setStateInternal(int state) {
        this.state = state;
    }

    /** Expanded sits at the callback's largest offset, hidden at its smallest. */
    public void startSettling(View view, int state, boolean animate) {
        int offset = state == 3 ? callback.getMaxOffset() : callback.getMinOffset();
        // Ignores animate and jumps at once, where Material's animates through its drag helper.
        view.offsetLeftAndRight(offset - view.getLeft());
        setStateInternal(state);
    }

    @Override
    public void applyState(int state) {
        setStateInternal(state);
    }
}
