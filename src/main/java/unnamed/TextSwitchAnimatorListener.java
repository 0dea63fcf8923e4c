/*
 * Listener that switches two text views on an AnimatedPanel. At the start it makes the secondary
 * view visible but transparent. At the end it hides the primary view and restores the secondary
 * view's alpha and offset.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

public final class TextSwitchAnimatorListener extends AnimatorListenerAdapter {
    public final AnimatedPanel owner;
    public final byte endState;
    public final TextView primaryView;
    public final byte clearOnEnd;
    public final TextView secondaryView;

    public TextSwitchAnimatorListener(AnimatedPanel animatedPanel, int i, TextView textView, int i2, TextView textView2) {
        this.owner = animatedPanel;
        this.endState = (byte) i;
        this.primaryView = textView;
        this.clearOnEnd = (byte) i2;
        this.secondaryView = textView2;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Records the end state and clears the running animator, so the panel no longer sees an
        // animation in progress.
        this.owner.displayedState = this.endState;
        this.owner.animator = null;
        if (this.primaryView != null) {
            // 4 is INVISIBLE, which hides the view but keeps its layout space. The message text is
            // cleared only when clearOnEnd is 1.
            this.primaryView.setVisibility(4);
            if (this.clearOnEnd == 1 && this.owner.messageView != null) {
                this.owner.messageView.setText(null);
            }
        }
        if (this.secondaryView != null) {
            this.secondaryView.setTranslationY(0.0f);
            this.secondaryView.setAlpha(1.0f);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        if (this.secondaryView != null) {
            // 0 is VISIBLE; alpha starts at 0 so the view is shown without appearing at once.
            this.secondaryView.setVisibility(0);
            this.secondaryView.setAlpha(0.0f);
        }
    }
}
