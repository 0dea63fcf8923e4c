/*
 * Serves as both a View click listener and a dialog button listener. The View callback always
 * casts target to WifiScanListener and dismisses its search's Wi-Fi dialog, while the dialog
 * callback cancels whichever dialog it is attached to.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

/**
 * Cancel buttons: kind 1 the Wi-Fi password dialog of the camera search (target is its
 * WifiScanListener), any other kind a dialog's own cancel button.
 */
public final class CancelClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final Object target;
    public final byte kind;

    public CancelClickListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Leaves target null, so an instance built this way suits only the dialog callback.
     */
    public CancelClickListener(byte kind) {
        this(null, kind);
    }

    @Override
    public void onClick(View view) {
        ((WifiScanListener) target).search.wifiDialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
