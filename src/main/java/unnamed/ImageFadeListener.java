/*
 * Drives a fade-in of a view; each animation frame copies the animator's current Float value into
 * the view's alpha.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Fades a view in as the animation runs: its alpha follows the animated value (kind 2 grid
 * thumbnails, kind 3 viewer images).
 */
public final class ImageFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final byte kind;

    public ImageFadeListener(View view, byte kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, such as one from ValueAnimator.ofFloat, or this
        // cast fails.
        view.setAlpha((Float) animation.getAnimatedValue());
    }
}
