/*
 * Runnable that performs one of three actions on a ThumbnailStream, chosen by kind: 0 pushes the
 * target view up so its bottom clears a minimum inset, 1 hides the stream, and any other value
 * makes the target visible and animates it in. It reads and writes the host's fields directly,
 * including appliedInset and the target's layout params.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public final class SlideAnimationTask implements Runnable {
    public final byte kind;
    public final ThumbnailStream host;

    public SlideAnimationTask(ThumbnailStream stream, byte kind) {
        this.kind = kind;
        this.host = stream;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        ThumbnailStream host = this.host;
        switch (kind) {
            case 0:
                View target = host.target;
                if (target != null) {
                    int height = ValueUtil.getBounds(host.boundsSource).height();
                    int[] is = new int[2];
                    host.target.getLocationInWindow(is);
                    int location = is[1];
                    // Gap between the target's bottom and the bounds' bottom; adding translationY
                    // back removes the slide offset included by getLocationInWindow. E.g. bounds
                    // height 2000, top 1800, height 150 and no translation give 50.
                    int offset = height - (target.getHeight() + location) + (int) host.target.getTranslationY();
                    int minInset = host.minInset;
                    // Already clear of minInset, so only the inset is recorded.
                    if (offset >= minInset) {
                        host.appliedInset = minInset;
                        return;
                    }
                    ViewGroup.LayoutParams layoutParams = host.target.getLayoutParams();
                    // Without MarginLayoutParams there is no bottom margin to grow, so
                    // appliedInset is left unchanged.
                    if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                        Log.w(ThumbnailStream.TAG, "Unable to apply gesture inset because layout params are not MarginLayoutParams");
                        return;
                    }
                    int minInset2 = host.minInset;
                    host.appliedInset = minInset2;
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    // The margin grows by the shortfall: a gap of 50 with minInset 80 adds 30.
                    marginLayoutParams.bottomMargin = (minInset2 - offset) + marginLayoutParams.bottomMargin;
                    host.target.requestLayout();
                    return;
                }
                return;
            case 1:
                host.hide();
                return;
            default:
                AnimationTarget target2 = host.target;
                if (target2 != null) {
                    // Visibility is set only while attached; the animation below starts either
                    // way.
                    if (target2.getParent() != null) {
                        host.target.setVisibility(0);
                    }
                    // Mode 1 runs a 0-to-1 and a 0.8-to-1 animator together over fadeDuration.
                    if (host.target.getAnimationMode() == 1) {
                        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                        ofFloat.setInterpolator(host.fadeInterpolator);
                        ofFloat.addUpdateListener(new UpdateListener(host, (byte) 0));
                        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(0.8f, 1.0f);
                        ofFloat2.setInterpolator(host.scaleInterpolator);
                        ofFloat2.addUpdateListener(new UpdateListener(host, (byte) 1));
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(ofFloat, ofFloat2);
                        animatorSet.setDuration(host.fadeDuration);
                        animatorSet.addListener(new EndListener(host, (byte) 3));
                        animatorSet.start();
                        return;
                    }
                    // Otherwise the view starts below its place by its height plus bottom margin
                    // and slides to 0, e.g. height 120 and margin 16 start at 136.
                    int height2 = host.target.getHeight();
                    ViewGroup.LayoutParams layoutParams2 = host.target.getLayoutParams();
                    if (layoutParams2 instanceof ViewGroup.MarginLayoutParams) {
                        height2 += ((ViewGroup.MarginLayoutParams) layoutParams2).bottomMargin;
                    }
                    host.target.setTranslationY(height2);
                    ValueAnimator valueAnimator = new ValueAnimator();
                    valueAnimator.setIntValues(height2, 0);
                    valueAnimator.setInterpolator(host.slideInterpolator);
                    valueAnimator.setDuration(host.slideDuration);
                    valueAnimator.addListener(new EndListener(host, (byte) 1));
                    valueAnimator.addUpdateListener(new UpdateListener(host, (byte) 2));
                    valueAnimator.start();
                    return;
                }
                return;
        }
    }
}
