/*
 * Dismisses the speedlite dialog on click, then tells the host activity through onDialogClosed if
 * that activity is a ShootingSettings.
 */
package unnamed;

import android.view.View;

/**
 * Close button of the speedlite dialog.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final SpeedliteDialogFragment dialog;
    public final byte kind;

    public CloseClickListener(SpeedliteDialogFragment dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (dialog.getActivity() instanceof ShootingSettings) {
            ((ShootingSettings) dialog.getActivity()).onDialogClosed();
        }
    }
}
