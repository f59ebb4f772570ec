package com.google.android.material.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Stand-in for the Material library's sheet delegate, which can't be had here: the drag geometry
 * that a side sheet's edge works out.
 */
public abstract class SheetDelegate {

    public abstract int getMaxOffset();

    public abstract float computeSlideOffset(int offset);

    public abstract int getMinOffset();

    public abstract int getExpandedOffset();

    public abstract int getHiddenOffset();

    public abstract int getOuterOffset(View child);

    public abstract boolean shouldSettleHidden(View child);

    public abstract boolean shouldHide(View child, float xVelocity);

    public abstract int getParentEdge(CoordinatorLayout parent);

    public abstract int getDirection();

    public abstract int getMarginEdge(ViewGroup.MarginLayoutParams margin);

    public abstract boolean isMovingOutward(float velocityX);

    public abstract boolean shouldDismissOnFling(float velocityX, float velocityY);

    public abstract void applyMargin(ViewGroup.MarginLayoutParams marginLayoutParams, int leftOffset, int bottomMargin);
}
