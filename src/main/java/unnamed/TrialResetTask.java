/*
 * Runnable for PurchaseActivity that can first clear stored trial state and then always shows
 * loading and runs an ActivityTask of kind 9. The clearing covers two keys in the loader's
 * SharedPreferences and three keys in its StillSizeSettings store. Both live on the activity's
 * ClientSettings.
 */
package unnamed;

import android.content.SharedPreferences;

import com.ralrovik.cameraconnectcast.PurchaseActivity;

public final class TrialResetTask implements Runnable {
    public final PurchaseActivity activity;
    public final boolean resetTrial;

    public TrialResetTask(PurchaseActivity activity, boolean resetTrial) {
        this.activity = activity;
        this.resetTrial = resetTrial;
    }

    @Override
    public final void run() {
        int flags = PurchaseActivity.DEFAULT_FLAGS;
        PurchaseActivity activity = this.activity;
        if (this.resetTrial) {
            // Clear the stored trial state so the trial is evaluated again
            ClientSettings storage = activity.loader;
            ((SharedPreferences) storage.prefs).edit().remove("trialIsOver").remove("trialNotYetStarted").apply();
            StillSizeSettings store = (StillSizeSettings) storage.store;
            store.removeKey("endtrialtime");
            store.removeKey("lastCheckTrial");
            store.removeKey("lastTrialResponse");
        }
        // Runs whether or not resetTrial is set, so a task built with false only triggers this
        // step.
        activity.showLoadingThenRun(new ActivityTask(activity, (byte) 9));
    }
}
