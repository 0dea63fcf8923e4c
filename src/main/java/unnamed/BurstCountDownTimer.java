/*
 * Drives the activity's countdown views from CountDownTimer's one-second ticks. On finish it hides
 * the ring, clears countdownRunning and posts the shutter runnable.
 */
package unnamed;

import android.os.CountDownTimer;
import android.view.View;

import com.ralrovik.cameraconnectcast.PhotoBoothActivity;

/**
 * The photo booth's countdown before a burst: whole seconds in the text (the extra 250 ms of the
 * duration make the first tick show the full count), the ring filling up, then the first shot.
 */
public final class BurstCountDownTimer extends CountDownTimer {
    public final PhotoBoothActivity activity;
    public final long totalMillis;

    public BurstCountDownTimer(PhotoBoothActivity activity, long totalMillis) {
        // Ticks every 1000 ms until totalMillis has passed, then onFinish runs.
        super(totalMillis, 1000L);
        this.activity = activity;
        this.totalMillis = totalMillis;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates: 5250 ms shows 5 and 4249 ms shows 4.
        activity.countDownText.setText(String.valueOf(millisUntilFinished / 1000));
        // Percent elapsed, computed in long. For example, a total of 5250 with 2250 left gives 100
        // * 3000 / 5250 = 57.
        activity.countDownProgress.setProgress((int) (100 * (totalMillis - millisUntilFinished) / totalMillis));
    }

    @Override
    public void onFinish() {
        activity.countDownText.setText("");
        activity.countDownProgress.setProgress(100);
        activity.countDownProgress.setVisibility(View.GONE);
        activity.countdownRunning = false;
        // The shot is posted only if a capture is still wanted and the activity is not closing, so
        // a cancelled or finishing booth takes no picture.
        if (activity.captureRequested && !activity.isFinishing()) {
            activity.handler.post(activity.shutterRunnable);
        }
    }
}
