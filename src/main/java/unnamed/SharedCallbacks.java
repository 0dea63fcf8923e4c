/*
 * Logs each of the nine cast session callbacks through the activity's app, under category
 * "Chromecast" with the callback's name as the action. Start and resume also invalidate the
 * options menu. The static deleteRecursively uses none of the listener's state and walks the tree
 * depth first.
 */
package unnamed;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.ralrovik.cameraconnectcast.GridActivity;

import java.io.File;

/**
 * The grid's cast session listener: every session event is logged (category "Chromecast"); when a
 * session starts or resumes the menu is rebuilt as well. Also holds the recursive delete the grid
 * uses for its cache folder.
 */
public final class SharedCallbacks implements SessionManagerListener<CastSession> {
    public final GridActivity activity;
    public final byte kind;

    public SharedCallbacks(GridActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteRecursively(File file) {
        // listFiles returns null for a plain file or a folder it cannot read, so the recursion
        // stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete fails on a folder that is not empty;
                // delete results are ignored, so a failure leaves that entry in place without
                // notice.
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    @Override
    public final void onSessionStarted(CastSession session, String sessionId) {
        // Invalidating makes the activity rebuild its menu, so items that depend on a live cast
        // session are worked out again.
        activity.invalidateOptionsMenu();
        activity.app.logTrackEvent("Chromecast", "onSessionStarted");
    }

    @Override
    public final void onSessionResumed(CastSession session, boolean wasSuspended) {
        activity.invalidateOptionsMenu();
        activity.app.logTrackEvent("Chromecast", "onSessionResumed");
    }

    @Override
    public final void onSessionEnded(CastSession session, int error) {
        // Ending, failing and suspending only log; the menu is not rebuilt for them.
        activity.app.logTrackEvent("Chromecast", "onSessionEnded");
    }

    @Override
    public final void onSessionStarting(CastSession session) {
        activity.app.logTrackEvent("Chromecast", "onSessionStarting");
    }

    @Override
    public final void onSessionStartFailed(CastSession session, int error) {
        activity.app.logTrackEvent("Chromecast", "onSessionStartFailed");
    }

    @Override
    public final void onSessionEnding(CastSession session) {
        activity.app.logTrackEvent("Chromecast", "onSessionEnding");
    }

    @Override
    public final void onSessionResuming(CastSession session, String sessionId) {
        activity.app.logTrackEvent("Chromecast", "onSessionResuming");
    }

    @Override
    public final void onSessionResumeFailed(CastSession session, int error) {
        activity.app.logTrackEvent("Chromecast", "onSessionResumeFailed");
    }

    @Override
    public final void onSessionSuspended(CastSession session, int reason) {
        activity.app.logTrackEvent("Chromecast", "onSessionSuspended");
    }
}
