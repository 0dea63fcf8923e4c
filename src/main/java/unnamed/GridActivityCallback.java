/*
 * Chooses what the grid shows once the purchase screen returns.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.GridActivity;

/**
 * Kind 21: back from the purchase screen opened by the trial prompt (result 5030), after the
 * purchases were read again. A trial that the purchase screen started is taken over by the grid;
 * otherwise the grid shows the current licence.
 */
public final class GridActivityCallback implements TrialCallback {
    public final GridActivity activity;
    public final byte kind;

    public GridActivityCallback(GridActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCheckTrial() {
        GridActivity activity = this.activity;
        // An inactive or finishing grid is left alone, so no UI work reaches a screen that is
        // going away.
        if (!activity.active || activity.isFinishing()) {
            return;
        }
        // A running trial takes precedence and skips the licence path.
        if (activity.app.trialActive) {
            activity.activateTrial();
            return;
        }
        // Otherwise a new LicenseCallback runs the check for this activity.
        new LicenseCallback(activity).onCheckTrial();
    }
}
