/*
 * Takes the folder chooser's result, detaches the session's result listener, and then either
 * stores the folder and switches auto download on (kind 7) or stores the bulk folder and queues a
 * download task on the app executor (any other kind).
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ralrovik.cameraconnectcast.GridActivity;

import java.io.File;

/**
 * The folder chosen in DirectoryDialog (null when cancelled). Kind 7: target of auto download,
 * kept as lastAutoDirKitKat. Kind 8: target of the bulk download, kept as lastBulkDirKitKat; it
 * goes through the same free-space check as a picked document tree.
 */
public final class DirectoryCallback {
    public final GridActivity activity;
    public final SharedPreferences prefs;
    public final byte kind;
    public final boolean flag;

    public DirectoryCallback(GridActivity activity, SharedPreferences prefs, byte kind, boolean flag) {
        this.activity = activity;
        this.prefs = prefs;
        this.kind = kind;
        this.flag = flag;
    }

    public final void onDirectorySelected(File directory) {
        GridActivity activity = this.activity;
        CameraDownloadManager session = activity.session;
        // The listener is removed before the kind or the folder is checked, so this happens even
        // when the choice was cancelled.
        if (session != null) {
            session.removeListener(GridActivity.resultHolder);
        }
        // Only 7 is tested; every other kind takes the bulk path below.
        if (kind == 7) {
            // A cancelled auto-download choice changes nothing: the stored preferences and the
            // active state stay as they were.
            if (directory == null) {
                return;
            }
            prefs.edit().putString("lastAutoDirKitKat", directory.getAbsolutePath()).apply();
            activity.autoDownloadUri = Uri.fromFile(directory);
            activity.autoDownloadActive = true;
            prefs.edit().putString("lastAutoDirUri", activity.autoDownloadUri.toString())
                    .putBoolean("isAutoDownloadActive", true).apply();
            activity.showToast(0, "autodownload active");
            activity.invalidateOptionsMenu();
            activity.closeSelection();
            activity.startAutoDownloadService();
            return;
        }
        if (directory == null) {
            // Cancelling the bulk choice asks an existing session to stop its bulk download.
            if (session != null) {
                session.stopBulkDownload();
            }
            return;
        }
        // The folder is remembered even when the guard below keeps the download from starting.
        prefs.edit().putString("lastBulkDirKitKat", directory.getAbsolutePath()).apply();
        // Without a session, with a disconnected session, or with a bulk download already pending,
        // only the saved path remains; setting the pending flag before queuing keeps a second pick
        // from adding a second task.
        if (session == null || !session.connected || activity.bulkDownloadPending) {
            return;
        }
        activity.bulkDownloadPending = true;
        // The folder travels as a file Uri in the Intent's data, and the work runs on the app's
        // executor rather than inside this callback.
        activity.app.executor.execute(new DispatchRunnable(activity, new Intent().setData(Uri.fromFile(directory)), (byte) 14));
    }
}
