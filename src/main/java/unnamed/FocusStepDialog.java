/*
 * Builds a bracketing dialog hosted by a ShootingSettings activity with three wheels: picture
 * count, focus step and delay. onCreateView builds the picture-count labels up to maxPics,
 * restores all three wheels from shared preferences, and registers with the host for device
 * events. onDestroyView unregisters. Starting or pausing with closeOnPause set, cancelling and a
 * configuration change all notify the host through closeDialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.NumberPicker;

/**
 * Dialog for setting up a focus bracketing series: number of pictures,
 * focus step and delay.
 */
public class FocusStepDialog extends BaseDialogFragment implements DeviceEventListener {
  /**
   * Index 8, the value 10, is the last fixed count; larger counts are generated in onCreateView.
   */
  public static final int[] PIC_COUNTS = {2, 3, 4, 5, 6, 7, 8, 9, 10};
  /**
   * Picker positions 0 to 5 map to these offsets, which have no zero, matching the arrow labels
   * set below.
   */
  public static final int[] FOCUS_STEP_OFFSETS = {-3, -2, -1, 1, 2, 3};
  public SharedPreferences prefs;
  public NumberPicker stepPicker;
  public NumberPicker delayPicker;
  public ShootingSettings host;
  public NumberPicker picCountPicker;
  public String[] picCountLabels;
  public int numPics;
  public int focusStep;
  public int maxPics = 500;
  public int delay;
  /**
   * When true, onStart2 dismisses the dialog and tells the host to close it.
   */
  public boolean closeOnPause = true;

  @Override
  public final void onStart2() {
    if (closeOnPause) {
      dismiss();
      ((ShootingSettings) getActivity()).closeDialog();
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(com.ralrovik.cameraconnectcast.R.layout.fragment_focusstep_dialog, container);
    // The hosting activity must be a ShootingSettings, or this cast throws.
    host = (ShootingSettings) getActivity();
    prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());
    final boolean landscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

    ((android.widget.Button) view.findViewById(com.ralrovik.cameraconnectcast.R.id.btnCancel)).setOnClickListener(new ButtonClickListener(this, (byte) 0));
    ((android.widget.Button) view.findViewById(com.ralrovik.cameraconnectcast.R.id.btnStart)).setOnClickListener(new ButtonClickListener(this, (byte) 1));
    ((ImageButton) view.findViewById(com.ralrovik.cameraconnectcast.R.id.btnReset)).setOnClickListener(new ButtonClickListener(this, (byte) 2));

    final java.util.ArrayList<Integer> vals = new java.util.ArrayList<>();
    // The loop stops at the first count above maxPics, so vals holds the fixed counts that do not
    // exceed it, in ascending order.
    for (int i = 0; (i < PIC_COUNTS.length) && (this.maxPics >= PIC_COUNTS[i]); i++) {
      vals.add(PIC_COUNTS[i]);
    }
    // With the default 500 this adds 15, 20, …, 495, then 500, for 107 labels in all.
    if (maxPics > PIC_COUNTS[8]) {
      for (int i = 15; i < maxPics; i += 5)  // Steps of 5 from 15 below the maximum, then the maximum itself.
      {
        vals.add(i);
      }
      vals.add(maxPics);
    }
    this.picCountLabels = new String[vals.size()];
    for (int i = 0; i < picCountLabels.length; ++i) {
      picCountLabels[i] = vals.get(i).toString();
    }
    this.picCountPicker = view.findViewById(com.ralrovik.cameraconnectcast.R.id.np_piccount);
    this.picCountPicker.setMinValue(0);
    this.picCountPicker.setMaxValue(Math.max(picCountLabels.length - 1, 0));
    // If maxPics is below 2 the list is empty, and the wheel shows the single label "1" at index
    // 0.
    this.picCountPicker.setDisplayedValues(picCountLabels.length > 0 ? picCountLabels : new String[]{"1"});
    this.picCountPicker.setWrapSelectorWheel(true);
    this.picCountPicker.setOnValueChangedListener(new PickerValueListener(this, (byte) 0));

    this.stepPicker = view.findViewById(com.ralrovik.cameraconnectcast.R.id.np_steps);
    this.stepPicker.setMinValue(0);
    this.stepPicker.setMaxValue(FOCUS_STEP_OFFSETS.length - 1);
    this.stepPicker.setDisplayedValues(new String[]{"<<<", "<<", "<", ">", ">>", ">>>"});
    this.stepPicker.setWrapSelectorWheel(false);
    this.stepPicker.setOnValueChangedListener(new PickerValueListener(this, (byte) 1));

    final boolean zeroDelayAllowed = host.allowsZeroDelay();

    this.delayPicker = view.findViewById(com.ralrovik.cameraconnectcast.R.id.np_delay);
    this.delayPicker.setMinValue(zeroDelayAllowed ? 0 : 1);
    this.delayPicker.setMaxValue(9);
    this.delayPicker.setDisplayedValues((zeroDelayAllowed) ? new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"} : new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9"});
    this.delayPicker.setWrapSelectorWheel(false);
    this.delayPicker.setOnValueChangedListener(new PickerValueListener(this, (byte) 2));

    if (landscape) {
      delayPicker.setVisibility(View.GONE);
      view.findViewById(com.ralrovik.cameraconnectcast.R.id.tv_delay).setVisibility(View.GONE);
    }

    // Selects the last index whose count does not exceed the stored value. For example, 12 selects
    // 10 at index 8, and a value below 2 keeps index 0.
    numPics = Math.min(prefs.getInt("fb_numPics", 2), maxPics);
    int _val = 0;
    for (int i = 0; i < vals.size(); i++) {
      if (numPics >= vals.get(i)) {
        _val = i;
      }
    }
    picCountPicker.setValue(_val);

    // The default of 1 matches position 3, shown as ">".
    focusStep = prefs.getInt("fb_focusStep", 1);
    // Without a matching offset the picture-count index is kept.
    for (int i = 0; i < FOCUS_STEP_OFFSETS.length; i++) {
      if (FOCUS_STEP_OFFSETS[i] == focusStep) {
        _val = i;
      }
    }
    stepPicker.setValue(_val);

    delay = prefs.getInt("fb_delay", 1);
    // The delay wheel starts at 1 when zero is not allowed, so a stored 0 is raised to stay within
    // its range.
    if (!zeroDelayAllowed && delay == 0) {
      delay = 1;
    }
    // The displayed labels start at the wheel's minimum, so the wheel value equals the delay
    // shown.
    delayPicker.setValue(delay);
    ((ShootingSettings) getActivity()).registerListener(this);
    return view;
  }

  @Override
  public final void onDestroyView() {
    ((ShootingSettings) getActivity()).unregisterListener(this);
    super.onDestroyView();
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    ((ShootingSettings) getActivity()).closeDialog();
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    // The dialog is dismissed rather than rebuilt for the new orientation, and the host is told
    // before the superclass runs.
    dismiss();
    ((ShootingSettings) getActivity()).closeDialog();
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    final boolean landscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    // Fixed heights of 500 dp in portrait and 350 dp in landscape are converted to pixels. At
    // density 2 these are 1000 and 700 px.
    final int h = (int) android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500f, getResources().getDisplayMetrics());
    final int hLandscape = (int) android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350f, getResources().getDisplayMetrics());
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, landscape ? hLandscape : h);
    // Touches outside the dialog do not cancel it, so closing goes through the buttons or
    // onCancel.
    dialog.setCanceledOnTouchOutside(false);
    final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    // Dims whatever is behind the dialog by half and draws the dialog window at 90% opacity.
    params.dimAmount = 0.5f;
    params.alpha = 0.9f;
    params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    dialog.getWindow().setAttributes(params);
    return dialog;
  }
}
