/*
 * Handles seek bar moves for party mode's minimum display time. Each valid position picks the
 * seconds and label from two parallel arrays, shows the label, and stores the seconds only when
 * the user moved the bar. It also pushes back the activity's pending runnable, so the controls
 * stay visible while the bar is used. The kind field is kept but not read here.
 */
package unnamed;

import android.widget.SeekBar;

import com.ralrovik.cameraconnectcast.PartymodeActivity;
import com.ralrovik.cameraconnectcast.R;

/**
 * Party mode's minimum display time (kind 1): the bar picks one of R.array.mintimeValues; the
 * choice is shown, kept for the next shots and stored as "prefMintimeInt".
 */
public final class IntervalSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final PartymodeActivity activity;
    public final byte kind;

    public IntervalSeekListener(PartymodeActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Positions outside the seconds array are ignored, leaving both the value and the text
        // unchanged.
        if (progress < 0 || progress >= activity.intervalSecondsValues.length) {
            return;
        }
        activity.intervalSeconds = activity.intervalSecondsValues[progress];
        // The label comes from intervalValues at the same index, so that array must be at least as
        // long as intervalSecondsValues.
        activity.intervalText.setText(activity.getString(R.string.seconds, activity.intervalValues[progress]));
        // Moves made by code, such as setProgress on restore, are not written back to the
        // preferences.
        if (fromUser && activity.prefs != null) {
            activity.prefs.edit().putInt("prefMintimeInt", activity.intervalSeconds).apply();
        }
        // While the bar is in use the controls stay on screen.
        if (activity.uiHandler != null) {
            // Removing the runnable before posting it again restarts the delay, so each move moves
            // the hide time CONTROLS_SHOWN_MS later.
            activity.uiHandler.removeCallbacks(activity.pendingRunnable);
            activity.uiHandler.postDelayed(activity.pendingRunnable, DoubleTapListener.CONTROLS_SHOWN_MS);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
