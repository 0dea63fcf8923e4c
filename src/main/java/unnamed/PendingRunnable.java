/*
 * One delayed action per kind on a PartymodeActivity, which reads and changes the activity's
 * public fields.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.PartymodeActivity;

/**
 * Party mode's delayed steps: kind 0 hides the controls again after a tap showed them; kind 1
 * allows the next capture a second after one was fired.
 */
public final class PendingRunnable implements Runnable {
    public final PartymodeActivity activity;
    public final byte kind;

    public PendingRunnable(PartymodeActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Skipped when the activity is finishing, so a step that fires after the screen closes
        // does nothing.
        if (activity.isFinishing()) {
            return;
        }
        if (kind == 0) {
            // If the UI is already hidden, the hide call is not repeated.
            if (!activity.uiHidden) {
                activity.hideSystemUi();
            }
            return;
        }
        activity.captureReady = true;
        // Redraws the options menu so that it reflects the new captureReady.
        activity.invalidateOptionsMenu();
    }
}
