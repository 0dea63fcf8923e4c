/*
 * A TrialCallback that redraws every licence-dependent part of the GridActivity: title, drawer
 * header, filter buttons, empty state, options menu, thumbnails and header.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.GridActivity;

/**
 * Runs on the main thread after the purchases were read again: the grid shows what the licence
 * now allows (title, drawer, filters, menu, header icons).
 */
public final class LicenseCallback implements TrialCallback {
    public final GridActivity activity;

    public LicenseCallback(GridActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckTrial() {
        GridActivity activity = this.activity;
        // When the activity is inactive or finishing, nothing is touched, since its views may
        // already be gone.
        if (!activity.active || activity.isFinishing()) {
            return;
        }
        activity.updateTitle();
        activity.updateDrawerHeader();
        // Filter buttons are enabled only while a camera is connected and the app holds a licence.
        activity.updateFilterButtons(activity.connected && activity.app.hasLicense());
        activity.updateEmptyState();
        activity.invalidateOptionsMenu();
        activity.thumbAdapter.notifyDataSetChanged();
        activity.refreshHeader();
    }
}
