/*
 * A Runnable that verify submits to the executor; on that thread run asks the app to read the
 * purchases again through the activity's licenseManager, passing the stored TrialCallback along.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.GridActivity;

import java.util.concurrent.ExecutorService;

/**
 * Checks the licence again while the grid is open: the purchases are read again from the billing
 * service (started from the executor), then the callback runs.
 */
public final class LicenseVerifier implements Runnable {
    public final GridActivity activity;
    public final ExecutorService executor;
    public TrialCallback callback;

    public LicenseVerifier(GridActivity activity, ExecutorService executor) {
        this.activity = activity;
        this.executor = executor;
    }

    public final void verify(TrialCallback callback) {
        // The callback is kept in a field that run reads when it starts, so if verify is called
        // again before that, both runs use the last callback.
        this.callback = callback;
        executor.execute(this);
    }

    @Override
    public final void run() {
        activity.app.refreshPurchases(activity.licenseManager, callback);
    }
}
