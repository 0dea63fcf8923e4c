/*
 * One Runnable type drives the booth by posting itself and its sibling kinds on the activity's
 * handler, with all state held in activity fields. captureRequested and burstActive gate the
 * burst. takenCount compared with numPicsPerBurst decides when the burst ends, and shotIndex
 * tracks which finished picture the pager shows.
 */
package unnamed;

import android.view.View;

import com.ralrovik.cameraconnectcast.PhotoBoothActivity;

/**
 * The photo booth's steps. Kind 1 (shutterRunnable) takes a shot of the running burst. Kind 0
 * (captureRunnable, after a shot's picture arrived) takes the next shot, or after the last one
 * ends the burst and shows its pictures one after the other (kind 3) before live view is back.
 * Kind 2 asks for live view again after the camera switched it off.
 */
public final class CaptureRunnable implements Runnable {
    /**
     * How long each picture of a finished burst stays on screen.
     */
    public static final long PICTURE_SHOWN_MS = 4000L;
    public final PhotoBoothActivity activity;
    public final byte kind;

    public CaptureRunnable(PhotoBoothActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        PhotoBoothActivity activity = this.activity;
        // Every kind is skipped once the activity is finishing or has no camera, because posted
        // steps can still run after teardown.
        if (activity.isFinishing() || activity.camera == null) {
            return;
        }
        switch (kind) {
            case 0:
                // A picture still awaited means the current shot is not done. A cleared request
                // stops the chain.
                if (!activity.captureRequested || activity.awaitingImage) {
                    return;
                }
                // With three pictures per burst, a takenCount of 0, 1 or 2 posts another shot, and
                // 3 ends the burst.
                if (activity.takenCount < activity.numPicsPerBurst) {
                    activity.handler.post(activity.shutterRunnable);
                    return;
                }
                // Clearing burstActive lets the kind 3 steps below proceed. Clearing
                // captureRequested makes any late kind 1 or kind 0 step return at once.
                activity.captureRequested = false;
                activity.burstActive = false;
                activity.shotIndex = 0;
                activity.pagerAdapter.refresh();
                activity.viewPager.setCurrentItem(0, false);
                activity.viewPager.setVisibility(View.VISIBLE);
                // The first picture is shown at once, and the slideshow advances only after
                // PICTURE_SHOWN_MS.
                activity.handler.postDelayed(new CaptureRunnable(activity, (byte) 3), PICTURE_SHOWN_MS);
                return;
            case 1:
                if (!activity.captureRequested) {
                    return;
                }
                activity.waitingForFrame = true;
                activity.captureCount++;
                activity.cameraApp.logTrackEvent("PhB", "capture");
                // Sends the capture with a null callback, so the outcome is not handled in this
                // method.
                activity.camera.capture(null);
                return;
            case 2:
                // Asks again only when the activity is ready, resumed and live view is actually
                // off, so a repeated post does nothing.
                if (activity.ready && activity.resumed && !activity.liveViewActive) {
                    activity.liveViewImpl.refreshLiveView();
                }
                return;
            default:
                // A hidden pager or a newly started burst ends the slideshow chain.
                if (activity.viewPager.getVisibility() != View.VISIBLE || activity.burstActive) {
                    return;
                }
                // With 3 pictures, shotIndex goes from 0 to 1 to 2, each step after
                // PICTURE_SHOWN_MS. The step at index 2 hides the pager, so the last picture also
                // stays up for 4 seconds.
                if (activity.shotIndex < activity.pagerAdapter.getCount() - 1) {
                    activity.shotIndex++;
                    activity.viewPager.setCurrentItem(activity.shotIndex, true);
                    // Re-posts this same instance rather than creating a new one.
                    activity.handler.postDelayed(this, PICTURE_SHOWN_MS);
                } else {
                    activity.viewPager.setVisibility(View.GONE);
                }
                return;
        }
    }
}
