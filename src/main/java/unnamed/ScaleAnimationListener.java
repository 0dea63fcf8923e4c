/*
 * Copies the animator's current value into both the X and Y scale of the owner's lockIcon, so the
 * icon grows or shrinks evenly. Both type branches do the same work.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class ScaleAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final byte type;
    public final ViewHolderViews owner;

    public ScaleAnimationListener(ViewHolderViews owner, byte type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        byte type = this.type;
        ViewHolderViews owner = this.owner;
        switch (type) {
            case 0:
                // The animator must produce Float values, or this cast throws ClassCastException.
                float value = (Float) animator.getAnimatedValue();
                View lockIcon = owner.lockIcon;
                lockIcon.setScaleX(value);
                lockIcon.setScaleY(value);
                return;
            default:
                float scale = (Float) animator.getAnimatedValue();
                View view = owner.lockIcon;
                view.setScaleX(scale);
                view.setScaleY(scale);
        }
    }
}
