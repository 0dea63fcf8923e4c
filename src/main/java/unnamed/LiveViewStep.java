package unnamed;

import android.view.View;

import com.ralrovik.cameraconnectcast.LiveViewActivity;

/**
 * The live view screen's own delayed steps, chosen by kind: 0 interval step, 1 capture done,
 * 2 focus done, 3 busy over, 4 hide hint, 5 interval over, 6 focus step of focus bracketing.
 */
public final class LiveViewStep implements Runnable {
    public final LiveViewActivity activity;
    public final byte kind;

    public LiveViewStep(LiveViewActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        LiveViewActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.runInterval();
                return;
            case 1:
                activity.resetCapture();
                activity.updateShootingControls();
                return;
            case 2:
                activity.focusPending = false;
                activity.manualFocusActive = false;
                return;
            case 3:
                activity.busy = false;
                return;
            case 4:
                activity.pendingHide = false;
                activity.hintView.setVisibility(View.GONE);
                return;
            case 6:
                if (activity.intervalActive && activity.camera != null) {
                    activity.logEventValue("set Focus", "" + activity.intervalShotOption);
                    activity.camera.setOptionValue(activity.intervalShotOption, null);
                }
                return;
            default:
                activity.stopInterval();
                activity.updateShootingControls();
                return;
        }
    }
}
