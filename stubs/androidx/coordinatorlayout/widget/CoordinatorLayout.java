package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for androidx's CoordinatorLayout, which comes only as an aar whose resources this build
 * can't merge: a ViewGroup that leaves its children where they are laid.
 */
public class CoordinatorLayout extends ViewGroup {

    public CoordinatorLayout(Context context) {
        super(context);
    }

    /**
     * Places no child, unlike androidx's, which lays each one out.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
