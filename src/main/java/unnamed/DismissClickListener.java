/*
 * Handles a click by dismissing the popup dialog; any type other than 0 first calls
 * Logger3.log(2), but only when the dialog's preference is enabled.
 */
package unnamed;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final byte type;
    public final PopupDialog dialog;

    public DismissClickListener(PopupDialog dialog, byte type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0 -> {
                dialog.dismiss();
                return;
            }
            default -> {
                // The log call comes before dismissal and depends on the preference, while
                // dismissal happens in every case.
                if (dialog.preference.isEnabled()) {
                    dialog.logger.getClass();
                    Logger3.log(2);
                }
                dialog.dismiss();
            }
        }
    }
}
