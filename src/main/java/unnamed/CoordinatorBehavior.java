/*
 * Base class of no-op CoordinatorLayout behavior callbacks that subclasses override as needed.
 * Every boolean hook returns false and every void hook does nothing, with two exceptions.
 * onNestedScroll adds the unconsumed distances to consumed. onSaveInstanceState returns the shared
 * empty state.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorBehavior {
    /**
     * Returning false reports that the child supplies no dodge rectangle. The other boolean hooks
     * likewise answer false, meaning not handled.
     */
    public boolean getInsetDodgeRect(View child, Rect rect) {
        return false;
    }

    public boolean layoutDependsOn(View child, View dependency) {
        return false;
    }

    public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams params) {
    }

    public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
                                          View dependency) {
        return false;
    }

    public void onDetachedFromLayoutParams() {
    }

    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child,
                                         MotionEvent ev) {
        return false;
    }

    public boolean onLayoutChild(CoordinatorLayout parent, View child,
                                 int layoutDirection) {
        return false;
    }

    public boolean onMeasureChild(CoordinatorLayout parent, View child,
                                  int widthSpec, int widthUsed, int heightSpec) {
        return false;
    }

    public boolean blocksInteractionBelow(View child) {
        return false;
    }

    /**
     * The default leaves consumed untouched, so none of the pre-scroll is taken.
     */
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child,
                                  View target, int dx, int dy, int[] consumed, int type) {
    }

    // the unconsumed distances count as consumed by default
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                               int type, int dxUnconsumed, int dyUnconsumed, int[] consumed) {
        // consumed needs at least two elements. Index 0 gets the x distance and index 1 the y
        // distance, each added to what is already there.
        consumed[0] += dxUnconsumed;
        consumed[1] += dyUnconsumed;
    }

    public boolean onRequestChildRectangleOnScreen(CoordinatorLayout coordinatorLayout,
                                                   View child, Rect rectangle) {
        return false;
    }

    public void onRestoreInstanceState(View child, Parcelable state) {
    }

    public Parcelable onSaveInstanceState(View child) {
        // The shared empty state is returned instead of null, so callers always receive a
        // Parcelable that carries nothing to restore.
        return View.BaseSavedState.EMPTY_STATE;
    }

    public boolean onStartNestedScroll(View child, int axes, int type) {
        return false;
    }

    public void onStopNestedScroll(View child, View target, int type) {
    }

    public boolean onTouchEvent(View child, MotionEvent ev) {
        return false;
    }
}
