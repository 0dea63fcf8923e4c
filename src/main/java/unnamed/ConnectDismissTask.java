/*
 * Closes the progress dialog if it is still showing and, for kind 0, switches the connect screen
 * to automatic mode the way a tap on that radio button would.
 */
package unnamed;

import android.app.ProgressDialog;

/**
 * Runs a second after the phone joined the camera's Wi-Fi (below API 29): the progress dialog
 * closes, and for kind 0 the automatic camera search starts on the new network.
 */
public final class ConnectDismissTask implements Runnable {
    public final ConnectWifiReceiver receiver;
    public final ProgressDialog progressDialog;
    public final byte kind;

    public ConnectDismissTask(ConnectWifiReceiver receiver, ProgressDialog progressDialog, byte kind) {
        this.receiver = receiver;
        this.progressDialog = progressDialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is gone already
            }
        }
        // setChecked alone runs no click handling, so onRadioButtonClicked is called directly; a
        // finishing activity or a null radioAutomatic skips both steps.
        if (kind == 0 && !receiver.activity.isFinishing() && receiver.activity.radioAutomatic != null) {
            receiver.activity.radioAutomatic.setChecked(true);
            receiver.activity.onRadioButtonClicked(receiver.activity.radioAutomatic);
        }
    }
}
