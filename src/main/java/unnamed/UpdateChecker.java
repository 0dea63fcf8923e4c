/*
 * Reacts to a finished update check. Failures are only logged, and a result equal to
 * UPDATE_AVAILABLE puts an indefinite snackbar on root whose action opens this package's store
 * page. onResult is reached through UpdateResultListener, which UpdateTask calls on the main
 * thread.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.ralrovik.cameraconnectcast.ConnectActivity;
import com.ralrovik.cameraconnectcast.R;

/**
 * The in-app update check of the connect screen: when the store reports a newer version, a bar
 * at the bottom of root offers to open the app's store page.
 */
public final class UpdateChecker {
    /**
     * Update availability as the store reports it: 2 means a newer version is available.
     */
    public static final int UPDATE_AVAILABLE = 2;
    public final ConnectActivity activity;
    public final View root;
    public final Object updateManager;

    public UpdateChecker(ConnectActivity activity, View root) {
        this.activity = activity;
        this.root = root;
        this.updateManager = new AppUpdateManager(activity);
    }

    public void onResult(UpdateTask task) {
        if (!task.isSuccessful()) {
            // An UpdateException supplies its own error code; any other exception is logged as
            // code 0.
            int code = task.exception instanceof UpdateException ? ((UpdateException) task.exception).errorCode : 0;
            activity.app.logInfoEvent("update_check", "error " + code);
            return;
        }
        // Only a boxed Integer equal to 2 counts; any other result, or a screen that is already
        // finishing, shows nothing, so no snackbar is attached to a view that is going away.
        if (!(task.result instanceof Integer) || (Integer) task.result != UPDATE_AVAILABLE || activity.isFinishing())
            return;
        activity.app.logTrackEvent("Connect", "update available");
        Snackbar.make(root, R.string.update_available, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.update_now, view -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (Exception e) {
                        // no store app
                    }
                })
                .show();
    }
}
