/*
 * Dismisses the dialog whichever button was pressed, so one class can serve as the close button of
 * any dialog.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Button of a dialog that only closes the dialog. The kind tells the dialogs apart and changes
 * nothing.
 */
public final class DismissListener implements DialogInterface.OnClickListener {
    public final byte kind;

    public DismissListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
