/*
 * Runs a device trial check for one activity. fetch and startTrial hand ask to the executor. ask
 * reads the device's ANDROID_ID, asks TrialServer, and passes the reply on to clock, while check
 * reads the stored times through clock on the caller's thread. Results reach a TrialListener, and
 * postStatus moves them onto the UI thread through the activity. The two-argument constructor sets
 * activity, executor, prefs, store and clock; the no-argument one leaves them null, so the trial
 * methods need the first.
 */
package unnamed;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import hosts.TrialServer;

/**
 * The trial client of a screen: keeps the trial's times in the app's store and asks the trial
 * server. (The name also stands for a component container and for API client settings; those
 * roles only use the fields at the end.)
 */
public final class ClientSettings {
    public Object activity;
    public Object prefs;
    public Object store;
    public ExecutorService executor;
    /** The local trial clock, working on this client. */
    public TaggedHolder clock;

    public ClientSettings(Activity activity, ExecutorService executor) {
        this.activity = activity;
        this.executor = executor;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        this.store = new StillSizeSettings(activity.getApplicationContext(), (byte) 9);
        this.clock = new TaggedHolder(this, (byte) 0);
    }

    public ClientSettings() {
    }

    /** Hands the status to the listener on the UI thread. */
    public void postStatus(final TrialListener listener, final int status, final long secondsLeft) {
        ((Activity) activity).runOnUiThread(() -> listener.onTrialStatus(status, secondsLeft));
    }

    /** Status from the stored trial times, as long as the server's last answer is recent. */
    public void check(TrialListener listener) {
        clock.checkTrial(listener);
    }

    /** Asks the trial server for this device's trial; a refusal reports status 0. */
    public void fetch(final TrialListener listener) {
        executor.execute(() -> ask(listener, false));
    }

    /** Asks the trial server to start this device's trial; a refusal reports status 0. */
    public void startTrial(final TrialListener listener) {
        executor.execute(() -> ask(listener, true));
    }

    private void ask(TrialListener listener, boolean start) {
        // ANDROID_ID is the key sent to the server for both asking and starting.
        String trialId = Settings.Secure.getString(((Activity) activity).getContentResolver(), Settings.Secure.ANDROID_ID);
        long trialStart;
        try {
            trialStart = TrialServer.request(trialId, start);
        } catch (IOException e) {
            // A failed request reports status 0 with 0 seconds left and leaves the stored trial
            // times untouched.
            postStatus(listener, 0, 0);
            return;
        }
        // A negative reply resets the trial. Zero or a positive value starts it from that time, so
        // a reply of 0 still starts it.
        if (trialStart < 0) {
            clock.resetTrial(listener);
        } else {
            clock.startTrial(listener, trialStart);
        }
    }

    /** Runs the task off the UI thread. */
    public void execute(Runnable task) {
        executor.execute(task);
    }

    // Component container role: the dependencies a component declared, and the container it may
    // reach through them.
    public Set directDependencies;
    public Set providerDependencies;
    public Set deferredDependencies;
    public Set setDependencies;
    public Set setProviderDependencies;
    public Object delegate;
    public Object provider;

    public Object get(Object key) {
        // get never looks a key up itself. It forwards to delegate, which must be another
        // ClientSettings.
        return ((ClientSettings) delegate).get(key);
    }

    // API client role: the client's package name and session id.
    public Object m;
    public Object p;
}
