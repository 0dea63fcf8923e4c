/*
 * A dialog fragment for choosing interval shots. onCreateView wires the three buttons, sets the
 * picker ranges, loads the stored values, and only then attaches the listeners. Every picker or
 * box change runs updateUi, which rereads all controls into the fields interval, numPics,
 * bulbTime, skipFirst and useBulb, and then adjusts the enabled state and the picture count's
 * minimum. The host activity must implement ShootingSettings. The dialog closes itself on pause,
 * when closeOnPause is set, and on a configuration change, asking the host to refresh its view.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;

import com.ralrovik.cameraconnectcast.R;

/**
 * Dialog of the interval and bulb timer: minutes (delayPicker) and seconds (modePicker) of the
 * interval, the number of pictures, bulb with its seconds, and whether the first picture waits one
 * interval too. The values are kept in the preferences interval, numPics, bulbTime, skipFirst
 * and useBulb.
 */
public class IntervalFragment extends BaseDialogFragment implements NumberPicker.OnValueChangeListener,
        CompoundButton.OnCheckedChangeListener, TextWatcher {
    /**
     * The second picker's choices; the picker value is an index, and the string at that index is
     * parsed as seconds.
     */
    public static final String[] SECONDS = {"1", "2", "3", "4", "5", "10", "15", "20", "30", "45"};

    public CameraModel cameraInfo;
    public ShootingSettings settings;
    public SharedPreferences preferences;
    public Dialog dialog;
    public NumberPicker delayPicker;
    public NumberPicker modePicker;
    public NumberPicker countPicker;
    public CheckBox bulbCheck;
    public CheckBox skipCheck;
    public EditText hintText;
    /**
     * setPicker picks the last entry not above the remainder, so the values must stay ascending
     * for that to be the nearest one below.
     */
    public String[] modeValues = SECONDS;
    /**
     * Upper bound of the picture picker; setPicker also caps stored counts to it.
     */
    public int maxPics = 1500;
    /**
     * A lower bound in milliseconds for the starting interval; for example 3500 becomes 3 s, and
     * anything under 1000 still gives at least 1 s.
     */
    public int minValue;
    /**
     * When false, the dialog survives onPause.
     */
    public boolean closeOnPause = true;
    public int interval;
    public int numPics;
    public int bulbTime;
    public boolean skipFirst;
    public boolean useBulb;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is set, which is why this happens
        // right after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interval_dialog, container);
        // The host activity must implement ShootingSettings, or this cast throws; updateUi later
        // relies on settings.
        settings = (ShootingSettings) getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ((Button) view.findViewById(R.id.btnCancel)).setOnClickListener(new DialogButtonListener(this, (byte) 0));
        ((Button) view.findViewById(R.id.btnStart)).setOnClickListener(new DialogButtonListener(this, (byte) 1));
        ((ImageButton) view.findViewById(R.id.btnReset)).setOnClickListener(new DialogButtonListener(this, (byte) 2));

        delayPicker = (NumberPicker) view.findViewById(R.id.np_delay);
        delayPicker.setMinValue(0);
        // Whole minutes of the interval, 0 to 59; setPicker clamps larger minute counts to this
        // maximum.
        delayPicker.setMaxValue(59);
        modePicker = (NumberPicker) view.findViewById(R.id.np_interval);
        modePicker.setMinValue(0);
        // The picker works on indexes 0 to length-1, and setDisplayedValues shows the second
        // strings in their place.
        modePicker.setMaxValue(modeValues.length - 1);
        modePicker.setDisplayedValues(modeValues);
        countPicker = (NumberPicker) view.findViewById(R.id.np_piccount);
        // Only the maximum is set here; updateUi sets the minimum from the current interval.
        countPicker.setMaxValue(maxPics);
        bulbCheck = (CheckBox) view.findViewById(R.id.cb_bulb);
        skipCheck = (CheckBox) view.findViewById(R.id.cb_skipfirst);
        hintText = (EditText) view.findViewById(R.id.et_bulbtime);

        // The stored interval defaults to 5 s; for example, a stored 2 with minValue 3500 opens at
        // 3 s.
        int seconds = Math.max(preferences.getInt("interval", 5), Math.max(1, minValue / 1000));
        setPicker(preferences.getInt("numPics", 5), seconds, false);
        skipCheck.setChecked(preferences.getBoolean("skipFirst", false));
        bulbCheck.setChecked(preferences.getBoolean("useBulb", false));
        setBulbTime(preferences.getInt("bulbTime", 30), false);
        // Listeners are attached only after the stored values are loaded, so loading fires no
        // callbacks; updateUi then runs once by hand.
        delayPicker.setOnValueChangedListener(this);
        modePicker.setOnValueChangedListener(this);
        countPicker.setOnValueChangedListener(this);
        bulbCheck.setOnCheckedChangeListener(this);
        skipCheck.setOnCheckedChangeListener(this);
        hintText.addTextChangedListener(this);
        updateUi();
        return view;
    }

    /**
     * Shows count pictures and an interval of the given seconds (split into minutes and the
     * nearest seconds value at or below the rest).
     */
    public final void setPicker(int count, int seconds, boolean keepMinutes) {
        // With keepMinutes the minute picker stays as it is and only the seconds are matched
        // against what remains.
        if (!keepMinutes) {
            // For example, 4000 s gives 66 minutes, clamped to 59, which leaves 460 s and selects
            // "45", so the result is 3585 s.
            delayPicker.setValue(Math.min(seconds / 60, delayPicker.getMaxValue()));
        }
        // If the kept minutes already exceed seconds, rest is negative and the loop leaves index
        // 0, which is "1".
        int rest = seconds - delayPicker.getValue() * 60;
        int index = 0;
        for (int i = 0; i < modeValues.length; i++) {
            // Takes the last value not above rest; for example 125 s gives 2 minutes and rest 5,
            // so index 4 and 125 s; 60 s gives rest 0, so index 0 and 61 s.
            if (Integer.valueOf(modeValues[i]) <= rest) {
                index = i;
            }
        }
        modePicker.setValue(index);
        // Counts above maxPics are capped; a count below the picker's current minimum is clamped
        // by NumberPicker itself.
        countPicker.setValue(Math.min(count, maxPics));
        readValues();
    }

    /**
     * Stores the seconds, and unless keepText is set, writes them into the text field too.
     */
    public final void setBulbTime(int seconds, boolean keepText) {
        bulbTime = seconds;
        if (!keepText) {
            hintText.setText("" + seconds);
        }
    }

    /**
     * Takes the values from the controls; the bulb seconds field needs only to hold a number.
     */
    public final void readValues() {
        // Minutes times 60 plus the chosen seconds value; for example 1 minute with index 5 ("10")
        // gives 70.
        interval = delayPicker.getValue() * 60 + Integer.valueOf(modeValues[modePicker.getValue()]);
        numPics = countPicker.getValue();
        skipFirst = skipCheck.isChecked();
        useBulb = bulbCheck.isChecked();
        try {
            // An empty or non-numeric field throws here and is ignored; surrounding spaces are
            // trimmed first.
            bulbTime = Integer.parseInt(hintText.getText().toString().trim());
        } catch (NumberFormatException e) {
            // the last valid value stays
        }
    }

    public final void updateUi() {
        readValues();
        // The bulb seconds can only be edited while bulb is checked.
        hintText.setEnabled(useBulb);
        // A 1 s value or any whole minute lets the count go down to 0; otherwise the lowest count
        // comes from settings.minIntervalFor with the skip-first state.
        if (Integer.valueOf(modeValues[modePicker.getValue()]) == 1 || delayPicker.getValue() > 0) {
            countPicker.setMinValue(0);
        } else {
            countPicker.setMinValue(settings.minIntervalFor(skipCheck.isChecked()));
        }
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        updateUi();
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        updateUi();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Text edits only reread the values; they change neither the enabled state nor the count's
        // minimum.
        readValues();
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        ((ShootingSettings) getActivity()).refreshView();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // The dialog is dismissed rather than rebuilt for the new configuration, and the host
        // refreshes its own view.
        dismiss();
        ((ShootingSettings) getActivity()).refreshView();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The null and isShowing checks keep dismiss from running when the dialog was never
        // created or is already gone.
        if (closeOnPause && dialog != null && dialog.isShowing()) {
            dismiss();
        }
    }
}
