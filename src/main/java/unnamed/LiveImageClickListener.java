/*
 * On a tap, the PhotoBoothActivity starts a new burst unless a countdown or burst is already under
 * way or no timer exists. The burst counters, thumbnails and pager are reset, the pager is hidden,
 * and the countdown progress bar is shown from 0 before the timer starts.
 */
package unnamed;

import android.view.View;

import com.ralrovik.cameraconnectcast.PhotoBoothActivity;

/**
 * A tap on the photo booth's live image (kind 7) starts a burst: the countdown runs, then the
 * shots are taken. Taps during a countdown or a burst are ignored.
 */
public final class LiveImageClickListener implements View.OnClickListener {
    public final PhotoBoothActivity activity;
    public final byte kind;

    public LiveImageClickListener(PhotoBoothActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        PhotoBoothActivity activity = this.activity;
        // A null countDownTimer also blocks the tap, so no burst starts before the timer exists.
        if (activity.countdownRunning || activity.burstActive || activity.countDownTimer == null) {
            return;
        }
        activity.cameraApp.logTrackEvent("PhB", "start");
        activity.captureRequested = true;
        activity.burstActive = true;
        // Both counters and the thumbnail list start from zero, so a new burst shows none of the
        // previous shots.
        activity.takenCount = 0;
        activity.captureCount = 0;
        activity.thumbnails.clear();
        activity.thumbListAdapter.notifyDataSetChanged();
        activity.pagerAdapter.refresh();
        activity.viewPager.setVisibility(View.GONE);
        activity.countDownProgress.setProgress(0);
        activity.countDownProgress.setVisibility(View.VISIBLE);
        // The flag is set before the timer starts, so a tap arriving meanwhile is already
        // rejected.
        activity.countdownRunning = true;
        activity.countDownTimer.start();
    }
}
