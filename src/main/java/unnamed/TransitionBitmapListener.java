/*
 * Holds back a page's full bitmap until the viewer's enter transition has finished, then clears
 * pendingRestore on the activity reached through the adapter. A cancelled transition is treated
 * like a finished one, so the bitmap is set in both cases.
 */
package unnamed;

import android.graphics.Bitmap;
import android.transition.Transition;

import com.ralrovik.cameraconnectcast.helper.TouchImageView;

/**
 * Sets a page's full bitmap once the shared-element enter transition of the viewer is over, so the
 * image does not change during the animation.
 */
public final class TransitionBitmapListener implements Transition.TransitionListener {
    public final ImagePagerAdapter loader;
    public final TouchImageView view;
    public final Bitmap bitmap;

    public TransitionBitmapListener(ImagePagerAdapter loader, TouchImageView view, Bitmap bitmap) {
        this.loader = loader;
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        // The listener removes itself first, so a later end or cancel does not set the bitmap a
        // second time.
        transition.removeListener(this);
        view.setImageBitmap(bitmap);
        // pendingRestore is cleared only after the bitmap is in place.
        loader.activity.pendingRestore = false;
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        onTransitionEnd(transition);
    }

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
