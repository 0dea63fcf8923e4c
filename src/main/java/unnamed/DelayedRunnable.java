/*
 * Polls reachability on the activity's handler, posting a fresh copy with 2000 ms less budget each
 * time, until internet is found or the budget is spent. The result is stored in
 * activity.hasInternet, so the payload can read it.
 */
package unnamed;

import android.app.ProgressDialog;

import com.ralrovik.cameraconnectcast.PurchaseActivity;

/**
 * Waits for internet on the purchase screen: checks every 2 s whether it is reachable; when it is,
 * or when timeout ms have passed, the wait dialog goes and the payload runs (without internet the
 * billing query then fails and the screen's retry takes over).
 */
public final class DelayedRunnable implements Runnable {
    public final PurchaseActivity activity;
    public final int timeout;
    public final ProgressDialog progressDialog;
    public final Runnable payload;

    public DelayedRunnable(PurchaseActivity activity, int timeout, ProgressDialog progressDialog, Runnable payload) {
        this.activity = activity;
        this.timeout = timeout;
        this.progressDialog = progressDialog;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Leaving the screen ends the polling: the dialog is dismissed and the payload is dropped,
        // not run.
        if (!activity.isResumed || activity.isFinishing()) {
            progressDialog.dismiss();
            activity.loadingInProgress = false;
            return;
        }
        activity.hasInternet = activity.castApp.isReachableWithin(350);
        // With timeout 7000, checks run with 7000, 5000, 3000 and 1000 left. The fourth check runs
        // the payload even without internet, because 1000 is not above 2000.
        if (!activity.hasInternet && timeout > 2000) {
            activity.handler.postDelayed(new DelayedRunnable(activity, timeout - 2000, progressDialog, payload), 2000);
            return;
        }
        progressDialog.dismiss();
        activity.loadingInProgress = false;
        if (payload != null) {
            payload.run();
        }
    }
}
