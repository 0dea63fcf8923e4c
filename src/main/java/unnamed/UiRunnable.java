/*
 * Hides the licence-check line and rebuilds the connect screen's options menu; it touches views,
 * so it must run on the UI thread.
 */
package unnamed;

import android.view.View;

import com.ralrovik.cameraconnectcast.ConnectActivity;

/**
 * Runs on the connect screen's UI thread once the licences are known: the "checking licence" line
 * goes away and the menu and fab buttons are redrawn.
 */
public final class UiRunnable implements Runnable {
    public final ConnectActivity activity;
    public final byte kind;

    public UiRunnable(ConnectActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // When the field is null the hide is skipped, but the menu is still refreshed.
        if (activity.checkLicenseView != null)
            activity.checkLicenseView.setVisibility(View.GONE);
        activity.invalidateOptionsMenu();
    }
}
