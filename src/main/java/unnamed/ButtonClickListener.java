/*
 * One listener class serves three buttons, chosen by kind. Each button reads or writes the
 * FocusStepDialog's fields, and only the start button hands values to the host.
 */
package unnamed;

import android.view.View;

/**
 * Buttons of the focus bracketing dialog: 0 cancel, 1 start (the choice is kept in the
 * preferences fb_numPics, fb_focusStep and fb_delay), 2 back to the defaults.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final FocusStepDialog dialog;
    public final byte kind;

    public ButtonClickListener(FocusStepDialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        FocusStepDialog dialog = this.dialog;
        switch (kind) {
            case 0:
                dialog.dismiss();
                // Cancel and start both dismiss the dialog before the host is told.
                dialog.host.closeDialog();
                return;
            case 1:
                // apply writes in the background. The values are stored before bracketing starts,
                // so the next dialog can open with them.
                dialog.prefs.edit().putInt("fb_numPics", dialog.numPics).putInt("fb_focusStep", dialog.focusStep)
                        .putInt("fb_delay", dialog.delay).apply();
                dialog.dismiss();
                dialog.host.closeDialog();
                dialog.host.startFocusBracketing(dialog.numPics, dialog.focusStep, dialog.delay);
                return;
            default:
                // Picker positions and fields are reset together so the fields match what is
                // shown: the first picture-count label and step index 3.
                dialog.picCountPicker.setValue(0);
                // Integer.valueOf throws NumberFormatException if the first label is not a plain
                // number.
                dialog.numPics = Integer.valueOf(dialog.picCountLabels[0]);
                dialog.stepPicker.setValue(3);
                dialog.focusStep = FocusStepDialog.FOCUS_STEP_OFFSETS[3];
                // The default delay is 1, raised to the picker's minimum when that is higher; a
                // minimum of 2 gives 2.
                dialog.delayPicker.setValue(Math.max(1, dialog.delayPicker.getMinValue()));
                // Read back from the picker, so the field holds whatever value the picker actually
                // accepted.
                dialog.delay = dialog.delayPicker.getValue();
                return;
        }
    }
}
