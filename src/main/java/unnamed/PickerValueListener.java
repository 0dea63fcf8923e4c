/*
 * Listens for value changes on FocusStepDialog pickers, chosen by mode. Mode 0 sets the picture
 * count from the label at the picker's index. Mode 1 maps the index through the focus step
 * offsets. Other modes copy the delay directly. Each reads the picker's current value.
 */
package unnamed;

import android.widget.NumberPicker;

public final class PickerValueListener implements NumberPicker.OnValueChangeListener {
    public final FocusStepDialog owner;
    public final byte mode;

    public PickerValueListener(FocusStepDialog focusStepDialog, byte mode) {
        this.mode = mode;
        owner = focusStepDialog;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (mode) {
        case 0:
            FocusStepDialog dialog = owner;
            dialog.numPics = Integer.valueOf(dialog.picCountLabels[dialog.picCountPicker.getValue()]);
            return;
        case 1:
            FocusStepDialog dialog1 = owner;
            int value = dialog1.stepPicker.getValue();
            dialog1.focusStep = FocusStepDialog.FOCUS_STEP_OFFSETS[value];
            return;
        default:
            FocusStepDialog dialog2 = owner;
            dialog2.delay = dialog2.delayPicker.getValue();
            return;
        }
    }
}
