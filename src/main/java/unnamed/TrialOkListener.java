/*
 * Closes the trial dialog on OK and, only for the dialog shown at startup, goes on with the
 * activity's startup checks, the same as TrialCancelListener.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralrovik.cameraconnectcast.ConnectActivity;

/**
 * OK on the "trial expired" dialog; when it was shown at startup, the startup checks go on.
 */
public final class TrialOkListener implements DialogInterface.OnClickListener {
    public final ConnectActivity activity;
    public final boolean startup;

    public TrialOkListener(ConnectActivity activity, boolean startup) {
        this.activity = activity;
        this.startup = startup;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, so the checks run after it has closed.
        dialog.dismiss();
        if (startup)
            activity.runStartupChecks();
    }
}
