/*
 * Sends a dialog's cancel and any of its button clicks to the same closed() step, which branches
 * on the held target's type: a ConnectActivity resumes its Wi-Fi search, and any other target is
 * handled as an ImageViewerActivity.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralrovik.cameraconnectcast.ConnectActivity;
import com.ralrovik.cameraconnectcast.ImageViewerActivity;

/**
 * Closing of a dialog that needs no action: in the viewer (kinds 0 to 3, cancel or a plain button)
 * the menu is enabled again; the start screen's "no USB host" notice (kind 0 there) goes on with
 * the Wi-Fi search.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    public final Object target;
    public final byte kind;

    public DialogCancelListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        closed();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        closed();
    }

    public void closed() {
        if (target instanceof ConnectActivity) {
            ((ConnectActivity) target).startWifiSearch();
            return;
        }
        // Every target that is not a ConnectActivity is cast here, so a target of another type
        // throws ClassCastException.
        ImageViewerActivity activity = (ImageViewerActivity) target;
        // Cleared first, so the menu rebuild requested next already sees dialogShown as false.
        activity.dialogShown = false;
        activity.invalidateOptionsMenu();
    }
}
