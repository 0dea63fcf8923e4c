/*
 * Handles view attach and detach events for several kinds of owners, and the type byte picks both
 * how target is cast and what each event does. Touch-exploration listeners are registered on
 * attach and removed on detach, so accessibility callbacks run only while the view is in a window.
 * The popup cases drop their global layout listener on detach and then unregister this listener,
 * so it fires once. Type 2 is a one-shot that requests insets the first time the view is attached.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

import java.util.WeakHashMap;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    /**
     * Selects the owner kind; any value other than 0 to 4 falls into the standard-popup branch on
     * detach.
     */
    public final byte type;
    public final Object target;

    public AttachStateListener(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (type) {
            case 1:
                AccessibleLayout layout = (AccessibleLayout) target;
                AccessibilityManager manager = layout.accessibilityManager;
                // Registers only when both the listener and the manager exist and the layout is
                // really in a window, so a late attach callback cannot leave a listener behind.
                if (layout.touchExplorationListener != null && manager != null && layout.isAttachedToWindow()) {
                    manager.addTouchExplorationStateChangeListener(layout.touchExplorationListener);
                }
                break;
            case 2:
                View targetView = (View) target;
                // Removing itself first makes this a one-time action even if the view is attached
                // again later.
                targetView.removeOnAttachStateChangeListener(this);
                WeakHashMap viewMap = ViewSupport.viewMap;
                // Asks for window insets to be dispatched again now that the view can receive
                // them.
                targetView.requestApplyInsets();
                break;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        byte type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                CascadingPopup popup = (CascadingPopup) target;
                ViewTreeObserver viewTreeObserver = popup.treeObserver;
                if (viewTreeObserver != null) {
                    // A dead observer cannot be used, so the view's current observer replaces it
                    // before the listener is removed from it.
                    if (!viewTreeObserver.isAlive()) {
                        popup.treeObserver = view.getViewTreeObserver();
                    }
                    popup.treeObserver.removeGlobalOnLayoutListener(popup.globalLayoutListener);
                }
                // The popup handles only this detach, so the listener unregisters itself.
                view.removeOnAttachStateChangeListener(this);
                return;
            case 1:
                AccessibleLayout layout = (AccessibleLayout) target;
                AccessibilityManager.TouchExplorationStateChangeListener listener = layout.touchExplorationListener;
                // The listener field is kept, so a later attach can register the same listener
                // again.
                if (listener != null) {
                    AccessibilityManager manager = layout.accessibilityManager;
                    if (manager != null) {
                        manager.removeTouchExplorationStateChangeListener(listener);
                    }
                }
                return;
            case 2:
                return;
            case 3:
                HideBottomViewOnScrollBehavior hideBottomViewOnScrollBehavior = (HideBottomViewOnScrollBehavior) target;
                TouchExplorationListener bottomListener = hideBottomViewOnScrollBehavior.r;
                if (bottomListener != null) {
                    AccessibilityManager bottomManager = hideBottomViewOnScrollBehavior.q;
                    if (bottomManager != null) {
                        bottomManager.removeTouchExplorationStateChangeListener(bottomListener);
                        // Clearing the field marks the listener as removed, so it is not removed
                        // twice; when the manager is null the field is left set.
                        hideBottomViewOnScrollBehavior.r = null;
                        return;
                    }
                    return;
                }
                return;
            case 4:
                HideViewOnScrollBehavior hideViewOnScrollBehavior = (HideViewOnScrollBehavior) target;
                TouchExplorationListener hideListener = hideViewOnScrollBehavior.m;
                if (hideListener != null) {
                    AccessibilityManager hideManager = hideViewOnScrollBehavior.l;
                    if (hideManager != null) {
                        hideManager.removeTouchExplorationStateChangeListener(hideListener);
                        hideViewOnScrollBehavior.m = null;
                        return;
                    }
                    return;
                }
                return;
            default:
                StandardPopup standardPopup = (StandardPopup) target;
                ViewTreeObserver standardObserver = standardPopup.treeObserver;
                if (standardObserver != null) {
                    if (!standardObserver.isAlive()) {
                        standardPopup.treeObserver = view.getViewTreeObserver();
                    }
                    standardPopup.treeObserver.removeGlobalOnLayoutListener(standardPopup.globalLayoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                return;
        }
    }

    private final void onViewAttachedLegacy(View view) {
    }

    private final void onViewHidden(View view) {
    }

    private final void onViewDetachedLegacy(View view) {
    }

    private final void onViewFocusChanged(View view) {
    }

    private final void onViewRecycled(View view) {
    }
}
