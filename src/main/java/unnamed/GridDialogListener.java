/*
 * Handles a dialog button by kind alone, because the which argument is never read. The trial
 * choices are logged before anything else. Kind 7 is also the fallback for any unlisted value.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.PurchaseActivity;

import java.util.ArrayList;

/**
 * Buttons of the grid's dialogs: 2 cancels the cache building and leaves, 3 skips it, 4 declines
 * the trial, 5 opens the purchase screen to start the trial (result 5030), 6 disconnects after
 * back and leaves, 7 deletes the selected photos on the camera.
 */
public final class GridDialogListener implements DialogInterface.OnClickListener {
    public final GridActivity activity;
    public final byte kind;

    public GridDialogListener(GridActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GridActivity activity = this.activity;
        switch (kind) {
            case 2:
                activity.dismissAndFinish(dialog);
                return;
            case 3:
                activity.dismissAndRefresh(dialog);
                return;
            case 4:
                activity.app.logTrackEvent("Grid", "starttrialdialog no");
                dialog.dismiss();
                return;
            case 5:
                activity.app.logTrackEvent("Grid", "starttrialdialog yes");
                dialog.dismiss();
                activity.startActivityForResult(new Intent(activity, PurchaseActivity.class), 5030);
                return;
            case 6:
                dialog.dismiss();
                if (activity.session != null) {
                    // The session is closed before finish is called, so the screen never finishes
                    // with the session still open.
                    activity.session.closeSession(false);
                }
                activity.finish();
                return;
            default:
                dialog.dismiss();
                CameraDownloadManager session = activity.session;
                if (session != null && session.connected) {
                    // The loop runs over a copy of the selection, so changes to the set during the
                    // loop cannot break it. While disconnected no delete is sent, but the count is
                    // still logged and the selection still closes.
                    for (Integer handle : new ArrayList<Integer>(activity.selectedHandles)) {
                        session.deleteObject(handle);
                    }
                }
                // The count is read before closeSelection runs, so the log shows how many photos
                // were chosen, even if none were sent.
                activity.app.logInfoEvent("Delete", "" + activity.selectedHandles.size());
                activity.closeSelection();
                return;
        }
    }
}
