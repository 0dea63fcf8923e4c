/*
 * Animator listener that reacts only to cancellation, restoring the holder view's X and Y scale to
 * 1.0. The start, end and repeat callbacks do nothing for any kind. Both kinds of cancel run the
 * same reset, so the kind value does not change behavior.
 */
package unnamed;

import android.animation.Animator;

public final class ScaleResetListener implements Animator.AnimatorListener {
    public final byte kind;
    public final ViewHolderViews holder;

    public ScaleResetListener(ViewHolderViews viewHolderViews, byte b) {
        this.kind = b;
        this.holder = viewHolderViews;
    }

    private final void ignoreStart(Animator animator) {}

    private final void ignoreStartDefault(Animator animator) {}

    private final void ignoreEnd(Animator animator) {}

    private final void ignoreEndDefault(Animator animator) {}

    private final void ignoreRepeat(Animator animator) {}

    private final void ignoreRepeatDefault(Animator animator) {}

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.kind) {
            default:
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            default:
                break;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        switch (this.kind) {
            default:
                break;
        }
    }

    /**
     * Both axes are reset together, so a view cancelled mid-animation at scale 0.8 returns to 1.0
     * at once rather than staying partly scaled.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case (byte) 0:
                this.holder.view.setScaleX(1.0f);
                this.holder.view.setScaleY(1.0f);
                return;
            default:
                this.holder.view.setScaleX(1.0f);
                this.holder.view.setScaleY(1.0f);
                return;
        }
    }
}
