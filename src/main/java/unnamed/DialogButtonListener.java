/*
 * Handles one button of an interval settings dialog, with the action code set at construction
 * choosing the branch: 0 closes the dialog, 1 saves the fragment's values to preferences, closes
 * the dialog and passes the values to the activity, and any other code resets the dialog's
 * controls to defaults. Each branch reads and writes the fragment's fields directly.
 */
package unnamed;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public DialogButtonListener(IntervalFragment f, byte b) {
        action = b;
        fragment = f;
    }
    /**
     * Any value other than 0 or 1 selects the reset branch.
     */
    public final byte action;
    public final IntervalFragment fragment;
    @Override
    public final void onClick(View view) {
        switch (this.action) {
        case 0:
            // Cancel: close the dialog without saving
            fragment.dialog.dismiss();
            ((ShootingSettings) fragment.getActivity()).refreshView();
            return;
        case 1:
        {
            // OK: persist the settings and apply them
            fragment.preferences.edit().putInt("interval", fragment.interval).putInt("numPics", fragment.numPics).putInt("bulbTime", fragment.bulbTime)
            .putBoolean("skipFirst", fragment.skipFirst).putBoolean("useBulb", fragment.useBulb).apply();
            fragment.dialog.dismiss();
            ((ShootingSettings) fragment.getActivity()).refreshView();
            ShootingSettings activity = (ShootingSettings) fragment.getActivity();
            // Passes the same fragment fields that were just written to preferences.
            activity.applyParameters(fragment.interval, fragment.numPics, fragment.bulbTime, fragment.skipFirst, fragment.useBulb);
            return;
        }
        default:
            // Reset: restore the default values
            fragment.delayPicker.setValue(0);
            fragment.countPicker.setValue(5);
            fragment.modePicker.setValue(0);
            fragment.bulbCheck.setChecked(true);
            fragment.hintText.setText("30");
            fragment.skipCheck.setChecked(false);
            // The count picker's minimum drops to 0 when the selected mode value is 1 or a delay
            // is set; otherwise settings supply it based on the skip box, which was just
            // unchecked.
            if (Integer.valueOf(fragment.modeValues[fragment.modePicker.getValue()]) == 1 || fragment.delayPicker.getValue() > 0) {
                fragment.countPicker.setMinValue(0);
            } else {
                fragment.countPicker.setMinValue(fragment.settings.minIntervalFor(fragment.skipCheck.isChecked()));
            }
            fragment.setPicker(5, 1, true);
            fragment.setBulbTime(30, false);
            fragment.updateUi();
            return;
        }
    }
}
