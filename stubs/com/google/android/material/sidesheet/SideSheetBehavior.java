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
    /** The state: 3 expanded, 5 hidden; 1 dragging and 2 settling are the behaviour's own. */
    public int h = 5;
    /** The hide friction. */
    public float k = 0.1f;
    /** The sheet's width. */
    public int l;
    /** The parent's width. */
    public int m;
    /** The parent's inner edge. */
    public int n;
    /** The inner margin. */
    public int o;
    public WeakReference<V> p;
    public final SideSheetDragCallback callback;

    /** Edge 0 is a left sheet, any other a right one. */
    public SideSheetBehavior(int edge) {
        this.callback = new SideSheetDragCallback(this, edge);
    }

    public void r(int state) {
        h = state;
    }

    /** Expanded sits at the callback's largest offset, hidden at its smallest. */
    public void t(View view, int state, boolean animate) {
        int offset = state == 3 ? callback.getMaxOffset() : callback.getMinOffset();
        view.offsetLeftAndRight(offset - view.getLeft());
        r(state);
    }

    @Override
    public void applyState(int state) {
        r(state);
    }
}
