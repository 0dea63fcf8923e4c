/*
 * Runs one frame of an animated zoom on a TouchImageView, then reposts itself until the animation
 * ends. Each frame computes eased progress from the elapsed time, interpolates the zoom, and
 * rebuilds the view's matrix around the focus point. It stops as soon as the view's intrinsicWidth
 * no longer equals startScale.
 */
package unnamed;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.ralrovik.cameraconnectcast.helper.TouchImageView;

public final class ScaleAnimationRunnable implements Runnable {
    public final float startScale;
    public final long startTime;
    /**
     * Stored as a short, so durations above 32767 ms wrap to a negative value.
     */
    public final short duration;
    public final AccelerateDecelerateInterpolator interpolator;
    public final float startValue;
    public final float endValue;
    public final float[] focusPoint;
    public final float translateX;
    public final float translateY;
    public final TouchImageView view;

    public ScaleAnimationRunnable(TouchImageView view, float startScale, long startTime, int durationMs, AccelerateDecelerateInterpolator interpolator, float startValue, float endValue, float[] focusPoint, float translateX, float translateY) {
        this.startScale = startScale;
        this.startTime = startTime;
        this.duration = (short)durationMs;
        this.interpolator = interpolator;
        this.startValue = startValue;
        this.endValue = endValue;
        this.focusPoint = focusPoint;
        this.translateX = translateX;
        this.translateY = translateY;
        this.view = view;
    }

    @Override
    public final void run() {
        TouchImageView viewImpl = this.view;
        TouchImageView imageView = viewImpl.imageView;
        // If the view's value has changed since the animation started, this frame does nothing and
        // does not repost, which ends the animation.
        if (startScale == viewImpl.intrinsicWidth) {
            float timeNormalized = (float)(System.currentTimeMillis() - startTime);
            float progress = timeNormalized / (float)duration;
            // Progress is clamped so the last frame lands exactly on endValue.
            if (progress > 1.0F) {
                progress = 1.0F;
            }

            float scale = interpolator.getInterpolation(progress);
            // For example, with 300 ms duration and 150 ms elapsed, progress is 0.5 and the
            // accelerate-decelerate curve also gives 0.5. Zooming from 1 to 3 then yields 2.
            float zoom = startValue + (endValue - startValue) * scale;
            viewImpl.matrix.reset();
            // The matrix is rebuilt from scratch each frame: the focus point is moved to the
            // origin, scaled by zoom times the fit scale, then moved to the target translation.
            viewImpl.matrix.postTranslate(-focusPoint[0], -focusPoint[1]);
            viewImpl.matrix.postScale(zoom * viewImpl.fitScale, zoom * viewImpl.fitScale);
            viewImpl.matrix.postTranslate(translateX, translateY);
            viewImpl.currentZoom = zoom;
            // fixTranslation runs after the matrix is built so the view can correct the
            // translation before the matrix is applied.
            viewImpl.fixTranslation();
            imageView.setImageMatrix(viewImpl.matrix);
            if (progress < 1.0F) {
                // Reposting through the view's message queue schedules the next frame; the final
                // frame does not repost.
                imageView.post((Runnable)this);
            }
        }
    }
}
