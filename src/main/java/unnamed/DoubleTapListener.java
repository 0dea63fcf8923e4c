/*
 * Toggles the controls around a full-screen image on single taps that a GestureDetector has
 * confirmed. Kind 0 casts target to the viewer, and any other kind casts it to party mode. Each
 * branch either hides everything through the activity's own method, or shows the system bars,
 * toolbar and related views again and asks for insets to be applied anew. Both double-tap
 * callbacks return false, so the detector leaves those gestures unhandled here.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;
import com.ralrovik.cameraconnectcast.PartymodeActivity;

/**
 * A single tap on the full-screen image shows or hides the controls around it: the viewer (kind
 * 0) leaves or enters full screen, party mode (kind 2) shows its toolbar and interval bar and hides
 * them again after a while. Double taps are left to the image's zoom.
 */
public final class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
    /**
     * How long party mode's controls stay after a tap.
     */
    public static final long CONTROLS_SHOWN_MS = 3000L;
    /**
     * Must be an ImageViewerActivity when kind is 0 and a PartymodeActivity otherwise; a wrong
     * pairing fails with ClassCastException on the first tap.
     */
    public final Object target;
    public final byte kind;

    public DoubleTapListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (kind == 0) {
            ImageViewerActivity activity = (ImageViewerActivity) target;
            if (!activity.fullscreen) {
                activity.enterFullscreen();
                return true;
            }
            showSystemBars(activity.getWindow());
            // The fullscreen flag is cleared here by hand, while setting it is left to
            // enterFullscreen.
            activity.fullscreen = false;
            activity.toolbar.setVisibility(View.VISIBLE);
            if (activity.galleryEnabled) {
                activity.thumbRoll.setVisibility(View.VISIBLE);
            }
            activity.slidingPanel.setPanelState(PanelState.COLLAPSED);
            // Requesting insets again lets the insets listener pad for the bars that have just
            // come back.
            activity.slidingPanel.requestApplyInsets();
            return true;
        }
        PartymodeActivity activity = (PartymodeActivity) target;
        if (!activity.uiHidden) {
            activity.hideSystemUi();
            return true;
        }
        showSystemBars(activity.getWindow());
        activity.uiHidden = false;
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.intervalSeekBar.setVisibility(View.VISIBLE);
        activity.intervalText.setVisibility(View.VISIBLE);
        activity.rootView.requestApplyInsets();
        // Removing the pending runnable first restarts the timer, so a second tap 2000 ms after
        // the first pushes the hide to 3000 ms after that second tap. With no handler, the
        // controls stay until the next tap.
        if (activity.uiHandler != null) {
            activity.uiHandler.removeCallbacks(activity.pendingRunnable);
            activity.uiHandler.postDelayed(activity.pendingRunnable, CONTROLS_SHOWN_MS);
        }
        return true;
    }

    /**
     * Shows the status and navigation bars together, through a compat controller built on the
     * window's decor view.
     */
    public static void showSystemBars(Window window) {
        new WindowInsetsControllerCompat(window, window.getDecorView()).show(WindowInsetsCompat.Type.systemBars());
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
