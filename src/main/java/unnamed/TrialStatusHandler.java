/*
 * Reacts to trial-licence callbacks for the connect activity. It updates the app object's trial
 * flags and timestamp, then refreshes the activity's licence text, options menu and drawer header.
 * onTrialStatus turns a status code into flag changes, log events and a toast or an expiry dialog.
 * onCheckTrial and onTrialRefresh set pendingConnect and start a ClientSettings fetch that reports
 * to the activity's scanCallback. onCheckTrial runs the startup checks instead when its licence
 * conditions do not hold.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralrovik.cameraconnectcast.CCC;
import com.ralrovik.cameraconnectcast.ConnectActivity;
import com.ralrovik.cameraconnectcast.R;

public final class TrialStatusHandler implements TrialCallback, TrialListener {

    public final ConnectActivity activity;

    public TrialStatusHandler(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTrialStatus(final int status, final long remaining) {
        // A negative remaining time is ignored for statuses 1 and 2, leaving all state untouched;
        // other statuses proceed even with a negative value.
        if (remaining < 0L && (status == 2 || status == 1)) {
            return;
        }
        CCC ccc = this.activity.app;
        ccc.warnIfNotUiThread();
        // remaining is stored first; statuses 3 and 4 then overwrite it with 0, and status 5 and
        // the default with -1.
        ccc.lastTimestamp = remaining;
        switch (status) {
            // Any unlisted status, including 0, clears the trial flag and timestamp but leaves
            // legacyFlag as it was.
            default: {
                ccc.lastTimestamp = -1L;
                ccc.trialActive = false;
                break;
            }
            case 1: {
                ccc.logTrackEvent("Iab", "Trial just started");
                this.activity.app.trialActive = true;
                break;
            }
            case 2: {
                ccc.logInfoEvent("Trial is running", Long.toString(remaining));
                this.activity.app.trialActive = true;
                // Adding 1800 rounds to the nearest hour when dividing by 3600, e.g. 5400 becomes
                // 7200 / 3600 = 2 hours.
                final long rounded = remaining + 1800L;
                final long hours = rounded / 3600L;
                // Adding 18 before dividing by 24 makes 30 hours show as 2 days but 29 hours as 1
                // day.
                final long days = (hours + 18L) / 24L;
                // 24 hours or fewer shows the hours message; anything longer shows days.
                if (hours > 24L) {
                    this.activity.showToast(1, this.activity.getString(R.string.trial_expires_days, new Object[] { days }));
                    break;
                }
                this.activity.showToast(1, this.activity.getString(R.string.trial_expires_hours, new Object[] { hours }));
                break;
            }
            case 3: {
                ccc.lastTimestamp = 0L;
                ccc.logTrackEvent("Iab", "Trial just ended");
                final CCC app = this.activity.app;
                app.trialActive = false;
                app.legacyFlag = false;
                this.activity.updateLicenseText();
                // Only status 3 shows the expired dialog; status 4 sets the same flags without
                // one.
                this.activity.showTrialExpiredDialog(false);
                break;
            }
            case 5: {
                ccc.lastTimestamp = -1L;
                ccc.logTrackEvent("Iab", "Trial not yet started");
                final CCC app2 = this.activity.app;
                app2.trialActive = false;
                // Status 5 is the only one that sets legacyFlag to true.
                app2.legacyFlag = true;
                break;
            }
            case 4: {
                ccc.lastTimestamp = 0L;
                ccc.logTrackEvent("Iab", "Trial is already over");
                final CCC app3 = this.activity.app;
                app3.trialActive = false;
                app3.legacyFlag = false;
                break;
            }
        }
        this.activity.invalidateOptionsMenu();
        this.activity.updateLicenseText();
        this.activity.updateDrawerHeader();
    }

    @Override
    public void onCheckTrial() {
        final CCC ccc = this.activity.app;
        if (ccc.hasUpgradeSku && !ccc.hasLiteSku) {
            ccc.logTrackEvent("Iab", "UpgradeButNoLite");
        }
        this.activity.app.pendingConnect = true;
        final SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences((Context) this.activity.getApplicationContext());
        final boolean lvSupported = sh.getBoolean("lvsupported", false);
        // && binds tighter than ||. A fetch starts when a licence other than the upgrade exists,
        // hasAnyLicense is false and "lvsupported" is stored true. A fetch also starts whenever a
        // trial is already active.
        if (this.activity.app.hasLicenseExceptUpgrade() && !this.activity.app.hasAnyLicense() && lvSupported || this.activity.app.trialActive) {
            this.activity.app.logTrackEvent("Iab", "Check trial");
            final ClientSettings clientSettings = new ClientSettings(this.activity, this.activity.app.executor);
            clientSettings.fetch(this.activity.scanCallback);
        }
        else {
            this.activity.runStartupChecks();
        }
        this.activity.updateLicenseText();
        this.activity.invalidateOptionsMenu();
        this.activity.updateDrawerHeader();
    }

    @Override
    public void onTrialRefresh() {
        this.activity.app.pendingConnect = true;
        this.activity.app.logTrackEvent("Iab", "Check trial");
        PreferenceManager.getDefaultSharedPreferences((Context)this.activity.getApplicationContext());
        // Unlike onCheckTrial, this always fetches, with no licence or preference conditions.
        final ClientSettings clientSettings = new ClientSettings(this.activity, this.activity.app.executor);
        clientSettings.fetch(this.activity.scanCallback);
        this.activity.updateLicenseText();
        this.activity.invalidateOptionsMenu();
        this.activity.updateDrawerHeader();
    }
}
