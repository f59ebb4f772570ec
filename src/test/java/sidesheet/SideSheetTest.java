/*
 * Checks a side sheet's drag geometry, state setter, saved state and settle runnable against a
 * behaviour from behavior, where edge 0 gives a left sheet and any other edge a right one. Sheets
 * are bare Views laid out 300 wide from a given left edge. Tests read the behaviour's state codes
 * directly: 3 is expanded and 5 is hidden, while 1 (dragging) and 2 (settling) belong to the
 * behaviour itself. Settling moves the view at once, so positions can be asserted without running
 * animations.
 */
package sidesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SideSheetTest {

    /** A 300 wide sheet with a 20 inner margin in a 1080 wide parent. */
    private static SideSheetBehavior<View> behavior(int edge) {
        SideSheetBehavior<View> behavior = new SideSheetBehavior<>(edge);
        // These are set directly, so every expected offset below follows from these three numbers.
        behavior.childWidth = 300;
        behavior.parentWidth = 1080;
        behavior.innerMargin = 20;
        return behavior;
    }

    private static View sheet(int left) {
        View sheet = new View(RuntimeEnvironment.getApplication());
        sheet.layout(left, 0, left + 300, 500);
        return sheet;
    }

    @Test
    public void aLeftSheetsDragGeometry() {
        SideSheetDragCallback left = behavior(0).callback;
        // For a left sheet the max and expanded offset is the 20 margin, hidden is one sheet width
        // off screen at -300, and the min offset is -(300 + 20).
        assertEquals(20, left.getMaxOffset());
        assertEquals(-320, left.getMinOffset());
        assertEquals(20, left.getExpandedOffset());
        assertEquals(-300, left.getHiddenOffset());
        // The expected values fit (offset - min) / (max - min): (-150 + 320) / 340 = 0.5 and (20 +
        // 320) / 340 = 1.
        assertEquals(0.5f, left.computeSlideOffset(-150), 0f);
        assertEquals(1f, left.computeSlideOffset(20), 0f);
        // The right edge plus the margin: 100 + 300 + 20 = 420.
        assertEquals(420, left.getOuterOffset(sheet(100)));
        // -140 is the midpoint of hidden -300 and expanded 20. A left edge at -140 settles hidden,
        // and one at -120 does not.
        assertTrue(left.shouldSettleHidden(sheet(-140)));
        assertFalse(left.shouldSettleHidden(sheet(-120)));
        assertTrue(left.shouldHide(sheet(0), 10f));
        assertFalse(left.shouldHide(sheet(0), 4f));
        assertEquals(1, left.getDirection());
        assertTrue(left.isMovingOutward(1f));
        // A fling dismisses at horizontal 600 with vertical 100. It does not when the vertical
        // speed is larger, or when the horizontal speed is only 400.
        assertTrue(left.shouldDismissOnFling(600f, 100f));
        assertFalse(left.shouldDismissOnFling(600f, 700f));
        assertFalse(left.shouldDismissOnFling(400f, 100f));
        ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(0, 0);
        margins.leftMargin = 7;
        assertEquals(7, left.getMarginEdge(margins));
        left.applyMargin(margins, 300, 12);
        assertEquals(12, margins.leftMargin);
        // An offset of 1100 lies past the 1080 parent, so the margin keeps its earlier 12.
        left.applyMargin(margins, 1100, 40);
        assertEquals(12, margins.leftMargin);
        CoordinatorLayout parent = new CoordinatorLayout(RuntimeEnvironment.getApplication());
        parent.layout(10, 0, 1090, 500);
        // A left sheet's parent edge is the parent's left, 10, and a right sheet's is its right,
        // 1090.
        assertEquals(10, left.getParentEdge(parent));
    }

    @Test
    public void aRightSheetsDragGeometry() {
        SideSheetDragCallback right = behavior(1).callback;
        // Max offset 760 is 1080 - 300 - 20, and min offset is the parent width 1080. The settle
        // tests below expect an expanded sheet at 760 and a hidden one at 1080.
        assertEquals(760, right.getMaxOffset());
        assertEquals(1080, right.getMinOffset());
        assertEquals(1080, right.getExpandedOffset());
        assertEquals(760, right.getHiddenOffset());
        // (920 - 1080) / (760 - 1080) = 0.5, fitting the same formula as the left sheet.
        assertEquals(0.5f, right.computeSlideOffset(920), 0f);
        assertEquals(80, right.getOuterOffset(sheet(100)));
        // 920 is the midpoint of 760 and 1080, and only a left edge beyond it settles hidden.
        assertTrue(right.shouldSettleHidden(sheet(921)));
        assertFalse(right.shouldSettleHidden(sheet(920)));
        assertTrue(right.shouldHide(sheet(-300), -10f));
        assertFalse(right.shouldHide(sheet(-300), 0f));
        assertEquals(0, right.getDirection());
        assertTrue(right.isMovingOutward(-1f));
        assertFalse(right.isMovingOutward(1f));
        assertTrue(right.shouldDismissOnFling(-600f, 0f));
        ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(0, 0);
        right.applyMargin(margins, 780, 0);
        // 1080 - 780 = 300 goes into the right margin.
        assertEquals(300, margins.rightMargin);
        assertEquals(300, right.getMarginEdge(margins));
        CoordinatorLayout parent = new CoordinatorLayout(RuntimeEnvironment.getApplication());
        parent.layout(10, 0, 1090, 500);
        assertEquals(1090, right.getParentEdge(parent));
    }

    @Test
    public void theStateSetterRefusesDraggingAndSettlingAndSetsTheStateWithoutAView() {
        SideSheetBehavior<View> behavior = behavior(0);
        // Dragging and settling are refused, leaving the initial hidden state 5.
        assertThrows(IllegalArgumentException.class, () -> new SideSheetStateSetter(behavior, 1).setStateOnView(null));
        assertThrows(IllegalArgumentException.class, () -> new SideSheetStateSetter(behavior, 2).setStateOnView(null));
        assertEquals(5, behavior.state);
        // With no view, an allowed state is stored directly, and the call reports true.
        assertTrue(new SideSheetStateSetter(behavior, 3).setStateOnView(null));
        assertEquals(3, behavior.state);
    }

    @Test
    public void aSheetSettlesNowOrAfterAPendingLayout() {
        SideSheetBehavior<View> behavior = behavior(1);
        View sheet = sheet(1080);
        behavior.viewRef = new WeakReference<>(sheet);
        CoordinatorLayout parent = new CoordinatorLayout(RuntimeEnvironment.getApplication());
        parent.addView(sheet);
        // Detached, it settles at once.
        new SideSheetStateSetter(behavior, 3).setStateOnView(sheet);
        assertEquals(760, sheet.getLeft());
        assertEquals(3, behavior.state);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        parent.requestLayout();
        // Once attached with a layout pending, the setter waits, so the state stays 3 until the
        // looper runs the layout.
        new SideSheetStateSetter(behavior, 5).setStateOnView(sheet);
        assertEquals(3, behavior.state);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1080, sheet.getLeft());
        assertEquals(5, behavior.state);
    }

    @Test
    public void savedStateSurvivesAParcelRoundTrip() {
        SideSheetBehavior<View> behavior = behavior(0);
        behavior.state = 3;
        Parcel parcel = Parcel.obtain();
        new SideSheetSavedState(AbsSavedState.EMPTY_STATE, behavior).writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so the parcel must be rewound before it is read.
        parcel.setDataPosition(0);
        Parcelable.ClassLoaderCreator creator = (Parcelable.ClassLoaderCreator) SideSheetSavedState.CREATOR;
        // Reading goes through the class-loader path, which must restore both the state and the
        // empty super state.
        SideSheetSavedState restored = (SideSheetSavedState) creator.createFromParcel(parcel, getClass().getClassLoader());
        assertEquals(3, restored.state);
        assertEquals(AbsSavedState.EMPTY_STATE, restored.getSuperState());
        assertEquals(2, SideSheetSavedState.CREATOR.newArray(2).length);
    }

    @Test
    public void theRunnableMovesTheSheetOrSetsTheTargetsState() {
        SideSheetBehavior<View> behavior = behavior(0);
        View sheet = sheet(-320);
        behavior.viewRef = new WeakReference<>(sheet);
        // With a live view, a left sheet moves from -320 to the expanded 20, and the state becomes
        // 3.
        new SideSheetRunnable(behavior, 3, 0).run();
        assertEquals(20, sheet.getLeft());
        assertEquals(3, behavior.state);
        behavior.viewRef = new WeakReference<>(null);
        // With the view gone, a third argument of 0 leaves the state unchanged, while 1 still
        // applies the target state.
        new SideSheetRunnable(behavior, 5, 0).run();
        assertEquals(3, behavior.state);
        new SideSheetRunnable(behavior, 5, 1).run();
        assertEquals(5, behavior.state);
    }
}
