/*
 * Supplies the side-sheet geometry for one edge: edge 0 gives left-side values and any other value
 * gives right-side ones. Each method reads the behavior's parentWidth, childWidth, innerMargin,
 * parentInnerEdge or hideFriction at call time, so no state is kept here and the results follow
 * layout changes. computeSlideOffset and the settle test build on getMinOffset and getMaxOffset,
 * so changing those moves every derived value.
 */
package sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SheetDelegate;
import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetDragCallback extends SheetDelegate {
    public final SideSheetBehavior<? extends View> behavior;
    public final int edge;

    public SideSheetDragCallback(SideSheetBehavior<? extends View> behavior, int edge) {
        super();
        this.edge = edge;
        this.behavior = behavior;
    }

    @Override
    public int getMaxOffset() {
        switch (this.edge) {
            case 0:
                // Both cases clamp at 0; on the right, parentWidth 1080, childWidth 300 and
                // innerMargin 16 give 764.
                return Math.max(0, behavior.parentInnerEdge + behavior.innerMargin);
            default:
                return Math.max(0, behavior.parentWidth - behavior.childWidth - behavior.innerMargin);
        }
    }

    @Override
    public float computeSlideOffset(int offset) {
        switch (this.edge) {
            case 0:
                float leftSettleTarget = getMinOffset();
                // Maps the range linearly to 0..1: with innerMargin 16, childWidth 300 and
                // parentInnerEdge 0, min is -316 and max is 16, so offset -316 gives 0 and 16
                // gives 1.
                return (offset - leftSettleTarget) / (getMaxOffset() - leftSettleTarget);
            default:
                float rightSettleTarget = behavior.parentWidth;
                // Runs from parentWidth down to getMaxOffset: with 1080 and 764, offset 1080 gives
                // 0 and 764 gives 1.
                return (rightSettleTarget - offset) / (rightSettleTarget - getMaxOffset());
        }
    }

    @Override
    public int getMinOffset() {
        switch (this.edge) {
            case 0:
                return -behavior.childWidth - behavior.innerMargin;
            default:
                return behavior.parentWidth;
        }
    }

    @Override
    public int getExpandedOffset() {
        switch (this.edge) {
            case 0:
                return behavior.innerMargin;
            default:
                return behavior.parentWidth;
        }
    }

    @Override
    public int getHiddenOffset() {
        switch (this.edge) {
            case 0:
                return -behavior.childWidth;
            default:
                return getMaxOffset();
        }
    }

    @Override
    public int getOuterOffset(View child) {
        switch (this.edge) {
            case 0:
                return child.getRight() + behavior.innerMargin;
            default:
                return child.getLeft() - behavior.innerMargin;
        }
    }

    @Override
    public boolean shouldSettleHidden(View child) {
        switch (this.edge) {
            case 0:
                // Integer halving: with max 16 and min -316, the left sheet settles hidden once
                // its right edge is below 166; on the right, max 764 puts the cut at 922.
                return child.getRight() < (getMaxOffset() - getMinOffset()) / 2;
            default:
                return child.getLeft() > (getMaxOffset() + behavior.parentWidth) / 2;
        }
    }

    @Override
    public boolean shouldHide(View child, float xVelocity) {
        switch (this.edge) {
            case 0:
                // Projects the edge by velocity times hideFriction; any projection more than 0.5
                // from zero counts as hide.
                float leftProjectedOffset = child.getLeft() + (xVelocity * behavior.hideFriction);
                behavior.getClass();
                return Math.abs(leftProjectedOffset) > 0.5f;
            default:
                float rightProjectedOffset = child.getRight() + (xVelocity * behavior.hideFriction);
                behavior.getClass();
                return Math.abs(rightProjectedOffset) > 0.5f;
        }
    }

    @Override
    public int getParentEdge(CoordinatorLayout parent) {
        switch (this.edge) {
            case 0:
                return parent.getLeft();
            default:
                return parent.getRight();
        }
    }

    @Override
    public int getDirection() {
        switch (this.edge) {
            case 0:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public int getMarginEdge(ViewGroup.MarginLayoutParams margin) {
        switch (this.edge) {
            case 0:
                return margin.leftMargin;
            default:
                return margin.rightMargin;
        }
    }

    @Override
    public boolean isMovingOutward(float velocityX) {
        switch (this.edge) {
            case 0:
                // Outward means positive velocity for edge 0 and negative velocity for the right
                // edge.
                return velocityX > 0;
            default:
                return velocityX < 0;
        }
    }

    @Override
    public boolean shouldDismissOnFling(float velocityX, float velocityY) {
        switch (this.edge) {
            case 0:
                // Only a mostly horizontal fling faster than 500 dismisses, and both edges use the
                // same test whatever the fling's direction.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    float xAbs = Math.abs(velocityX);
                    behavior.getClass();
                    if (xAbs > 500) return true;
                }
                return false;
            default:
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    float xAbs = Math.abs(velocityX);
                    behavior.getClass();
                    if (xAbs > 500) return true;
                }
                return false;
        }
    }

    @Override
    public void applyMargin(
            ViewGroup.MarginLayoutParams marginLayoutParams, int leftOffset, int bottomMargin) {
        switch (this.edge) {
            case 0:
                // The third argument goes to leftMargin unchanged; an offset beyond parentWidth
                // leaves the margin as it was, on either edge.
                if (leftOffset <= behavior.parentWidth) {
                    marginLayoutParams.leftMargin = bottomMargin;
                }
                break;
            default:
                if (leftOffset <= behavior.parentWidth) {
                    // The guard above keeps this non-negative; parentWidth 1080 and leftOffset 780
                    // give 300.
                    marginLayoutParams.rightMargin = behavior.parentWidth - leftOffset;
                }
                break;
        }
    }
}
