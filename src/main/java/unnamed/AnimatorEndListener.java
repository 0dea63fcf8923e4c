/*
 * Runs one of several end-of-animation actions, chosen by the kind byte fixed at construction.
 * Kind 0 passes a NavigationView to a DrawerLayout and resets its scrim colour. Kinds 1 and 2 hide
 * a view once a hide-on-scroll behavior's animation ends. Kind 3 removes the animator from a map
 * and a running-animator set, and it is the only kind that also acts on start. Any other kind
 * completes an insets animation. The two constructors store their operands in opposite order, so
 * callers must pick the one matching the slots their kind reads.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;
import com.google.android.material.navigation.NavigationView;

public final class AnimatorEndListener extends AnimatorListenerAdapter {
    /**
     * Chooses the branch in both callbacks: 0 to 3 are handled by value, and every other value
     * takes the default branch, which expects an InsetsAnimation in first and a View in second.
     */
    public final byte kind;
    public final Object first, second;

    /**
     * Keeps the arguments in order, with view stored as second; when the static type of the second
     * argument is View, Java picks this overload over the swapping one below because it is more
     * specific.
     */
    public AnimatorEndListener(Object first, View view, byte b) {
        this.kind = b;
        this.first = first;
        this.second = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0: {
                DrawerLayout layout = (DrawerLayout) this.first;
                layout.c((NavigationView) this.second, false);
                // 0x99000000
                layout.setScrimColor(-1728053248);
                return;
            }
            case 1: {
                View view = (View) this.first;
                HideBottomViewOnScrollBehavior behavior = (HideBottomViewOnScrollBehavior) this.second;
                // The behavior's u field is cleared whichever way the check below goes; the view
                // is then made INVISIBLE (4) only if t is 1 and the view is still VISIBLE (0).
                behavior.u = null;
                if (behavior.t == 1 && view.getVisibility() == 0) {
                    view.setVisibility(4);
                    return;
                }
                return;
            }
            case 2: {
                View view = (View) this.first;
                HideViewOnScrollBehavior behavior = (HideViewOnScrollBehavior) this.second;
                // Same steps as kind 1, for a HideViewOnScrollBehavior.
                behavior.u = null;
                if (behavior.t == 1 && view.getVisibility() == 0) {
                    view.setVisibility(4);
                    return;
                }
                return;
            }
            case 3:
                ((LongMap) this.first).remove(animator);
                ((AnimationCompletion) this.second).runningAnimators.remove(animator);
                return;
            default: {
                InsetsAnimation animation = (InsetsAnimation) this.first;
                // Forces the fraction to 1 before dispatching the end, so dispatchEnd's receivers
                // see a fully completed animation even when the animator was cancelled.
                animation.impl.setFraction(1.0f);
                InsetsAnimationDispatcher.dispatchEnd((View) this.second, animation);
                return;
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 3:
                ((AnimationCompletion) this.second).runningAnimators.add(animator);
                return;
            default:
                // Other kinds keep the adapter's empty default.
                super.onAnimationStart(animator);
                return;
        }
    }

    /**
     * Stores its arguments swapped: the first parameter becomes second and the second becomes
     * first, so (completion, map, 3) gives first = map and second = completion, as case 3 expects.
     */
    public AnimatorEndListener(Object first, Object second, byte b) {
        this.kind = b;
        this.second = first;
        this.first = second;
    }
}
