/*
 * A back-press callback for the grid screen that sends each press to the activity. It is created
 * enabled, so it takes every back press from the moment it is registered until the activity turns
 * it off.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.ralrovik.cameraconnectcast.GridActivity;

/**
 * Routes back presses to GridActivity.onBackPressed, which closes the drawer or the selection,
 * or asks before disconnecting. The activity disables this callback before it lets back through.
 */
public final class GridBackCallback extends OnBackPressedCallback {
    public final GridActivity activity;
    public final byte kind;

    public GridBackCallback(GridActivity activity, byte kind) {
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        activity.onBackPressed();
    }
}
