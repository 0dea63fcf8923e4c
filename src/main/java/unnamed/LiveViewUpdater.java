/*
 * Runs one of several UI updates on a live-view activity, chosen by the action byte fixed at
 * construction, so one Runnable class can be posted for each kind. Most cases touch a single
 * widget or flag. Action codes outside 0 to 8 drive one countdown step instead.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.LiveViewActivity;

public final class LiveViewUpdater implements Runnable {
    public final LiveViewActivity activity;
    public final byte action;

    @Override
    public final void run() {
        byte kind;
        LiveViewActivity liveViewActivity;
        kind = action;
        liveViewActivity = activity;
        switch (kind) {
        default:
            // The countdown steps only while both camera and connection exist; otherwise the
            // runnable does nothing.
            if (liveViewActivity.camera != null && liveViewActivity.connection != null) {
                // At zero or below, the countdown is closed first, so the active check below hides
                // the overlay instead of restarting the timer. For example, remaining 0 sets
                // active to false, and both views become GONE.
                if (liveViewActivity.countdownRemaining <= 0) {
                    liveViewActivity.countdownActive = false;
                    liveViewActivity.stopCountdown();
                    liveViewActivity.onCountdownFinished();
                }
                if (liveViewActivity.countdownActive) {
                    liveViewActivity.countdownTimer.start();
                    return;
                } else {
                    liveViewActivity.countdownText.setVisibility(8);
                    liveViewActivity.countdownBackground.setVisibility(8);
                    return;
                }
            }
            break;

        case 0:
            // Visibility 0 is VISIBLE and 8 is GONE; shouldShowInfoPanel picks between them.
            liveViewActivity.infoPanel.setVisibility(liveViewActivity.shouldShowInfoPanel() ? 0 : 8);
            return;

        case 1:
            liveViewActivity.pendingUpdate = false;
            return;

        case 2:
            liveViewActivity.triggerButton.setPressed(false);
            return;

        case 3:
            liveViewActivity.actionButton.setEnabled(true);
            return;

        case 4:
            // Without a camera, neither the refresh nor the control activation happens.
            if (liveViewActivity.camera != null) {
                liveViewActivity.camera.refreshLiveView();
                liveViewActivity.liveViewControl.setActivated(true);
            }
            return;

        case 5:
        case 7:
            if (liveViewActivity.camera != null)
                liveViewActivity.updateControls();
            return;

        case 6:
            int index = liveViewActivity.selectedIndex;
            // Passes the current selected index as both arguments, reapplying the present
            // selection.
            liveViewActivity.select(index, index);
            return;

        case 8:
            liveViewActivity.updateUi();
            return;
        }
    }

    public LiveViewUpdater(LiveViewActivity liveViewActivity, byte kind) {
        action = kind;
        activity = liveViewActivity;
    }
}
