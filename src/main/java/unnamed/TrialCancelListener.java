/*
 * Treats a back-key cancel of the trial dialog the same way TrialOkListener treats OK. It has no
 * dismiss call, because a cancelled dialog is already closed.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralrovik.cameraconnectcast.ConnectActivity;

/**
 * Cancelling the "trial expired" dialog (back key) acts like OK.
 */
public final class TrialCancelListener implements DialogInterface.OnCancelListener {
    public final ConnectActivity activity;
    public final boolean startup;

    public TrialCancelListener(ConnectActivity activity, boolean startup) {
        this.activity = activity;
        this.startup = startup;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The startup checks resume only when the dialog was shown during startup; otherwise
        // cancelling just closes it.
        if (startup)
            activity.runStartupChecks();
    }
}
