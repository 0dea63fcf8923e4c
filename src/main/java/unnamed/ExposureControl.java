/*
 * Adapts a camera whose settings arrive as choice lists keyed by short property ids: icons, labels
 * and mode tests look up the name at an index in camera.getChoiceNames and match it against fixed
 * strings. A bulb flow runs across onEvent, supportsCode and onSetup. onEvent saves the current
 * property-3 index in option and selects "BULB". supportsCode waits for property 18 to report
 * "IDLE", then restores option and re-enables the controls. onSetup cuts the exposure short by
 * running pendingTask at once. The flags status, flag, error and state are set and cleared by
 * these callbacks and read by isRemoteOnly, isRecording and isSelfTimer, while hasError polls
 * property 15 to keep pendingPoll's icon current.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.ralrovik.cameraconnectcast.R;

import java.util.ArrayList;

public final class ExposureControl extends CameraModel {
  /**
   * Last property-15 index seen by hasError, kept so that only a change triggers an icon refresh.
   */
  public int value;
  /**
   * Button whose icon mirrors property 15; while null, hasError does nothing, and release clears
   * it.
   */
  public ImageButton pendingPoll;
  /**
   * While true, property-18 reports in supportsCode are read as the end of a bulb exposure, and
   * onSetup may cut the exposure short.
   */
  public boolean status;
  /**
   * Run after the bulb exposure ends in supportsCode; onSetup and release null it so that it is
   * skipped.
   */
  public LiveViewUpdater savedValue;
  /**
   * Property-3 index saved by onEvent before switching to BULB, selected again when the exposure
   * ends.
   */
  public int option;
  /**
   * Scheduled on handler; onSetup removes it from the queue and runs it directly.
   */
  public CleanupTask pendingTask;
  /**
   * Set when property 18 reports "MovieRecording" while flag is armed; returned by both
   * isRecording and isSelfTimer.
   */
  public boolean error;
  /**
   * Returned by isRemoteOnly; set by onCreate in bulb mode and by postTask, cleared when a bulb
   * exposure ends.
   */
  public boolean state;
  /**
   * Armed by lockExposure and unlockExposure so that supportsCode watches for recording
   * transitions; each transition it sees disarms it.
   */
  public boolean flag;

  /**
   * Returns true only when property 15 changed since the last call; for example, with value 2 and
   * a current index of 3, the icon for index 3 is set and true is returned, and the next call with
   * 3 returns false.
   */
  @Override
  public final boolean hasError() {
    if (pendingPoll == null) return false;

    int current = camera.getPropertyCurrent((short) 15);
    if (value != current) {
      value = current;
      pendingPoll.setImageDrawable(getOptionIcon(current, (short) 15));
      return true;
    }

    return false;
  }

  public final boolean isGetIsoReady() {
    return false;
  }

  @Override
  public final ArrayList getOptions() {
    return null;
  }

  public final ArrayList getExtraOptions() {
    return null;
  }

  @Override
  public final void lockExposure() {
    // Armed before the post so that the property-18 report it causes is checked for a recording
    // transition.
    flag = true;
    camera.postFlagCallback((short) 17, null, true);
  }

  @Override
  public final void unlockExposure() {
    flag = true;
    camera.postFlagCallback((short) 18, null, true);
  }

  public final void onDragFocus(int x, int y) {
  }

  public final boolean isGetOrientationReady() {
    return false;
  }

  public final void setIndicatorCallback(int index, Object flags) {
  }

  public final boolean exposureIndicatorStreamReturnsHistograms() {
    return false;
  }

  /**
   * Every path returns false; the method works only through side effects on the flags, the
   * controls and the zoom buttons.
   */
  @Override
  public final boolean supportsCode(int position, short id) {
    if (id == 18) {
      if (status) {
        ArrayList choices = camera.getChoiceNames(id);
        // The position is bounds-checked before the lookup, so an out-of-range report is ignored.
        if (choices != null && position >= 0 && position < choices.size() && "IDLE".equals(choices.get(position))) {
          // Bulb exposure has ended: restore the previous shutter speed.
          status = false;
          state = false;
          callback.setControlsEnabled(true);
          callback.setShutterEnabled(true);
          // Selects the property-3 index saved in option by onEvent, undoing its switch to BULB.
          camera.selectChoice((short) 3, option, null);
          if (savedValue != null) {
            savedValue.run();
            return false;
          }
        }
      } else if (flag) {
        ArrayList choices = camera.getChoiceNames(id);
        if (choices != null && position >= 0 && position < choices.size()) {
          String current = (String) choices.get(position);
          // The first "MovieRecording" report sets error and disarms flag, so later reports skip
          // this branch until flag is armed again.
          if (!error && "MovieRecording".equals(current)) {
            error = true;
            flag = false;
          }

          // Reached only while flag is set; a report of anything but "MovieRecording" then clears
          // error and disarms flag.
          if (error && !"MovieRecording".equals(current)) {
            error = false;
            flag = false;
            return false;
          }
        }
      }
    } else if (id == 20) {
      // Position 0 hides both zoom buttons and any other position shows them; INVISIBLE keeps
      // their layout space.
      setViewVisibility(R.id.btn_zoom_w, position != 0 ? View.VISIBLE : View.INVISIBLE);
      setViewVisibility(R.id.btn_zoom_t, position != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    return false;
  }

  @Override
  public final void onSetup() {
    CleanupTask task = pendingTask;

    // pendingTask is read first, but nothing happens unless a bulb exposure is marked as running.
    if (!status) return;

    // Removing the queued copy first stops the task from running a second time; clearing
    // savedValue stops supportsCode from running the restore callback.
    handler.removeCallbacks(task);
    savedValue = null;
    task.run();
    callback.onBulbStopped();
  }

  @Override
  public final void stepOption(int delta) {
    // When the callback asks for default stepping, the superclass handles property 7 instead.
    if (callback.usesDefaultStep()) {
      super.stepOption(delta);
      return;
    }

    if (camera != null) {
      int currentProp = camera.getPropertyCurrent((short) 7);
      ArrayList values = camera.getChoiceValues((short) 7);
      if (values != null && !values.isEmpty()) {
        // indexOf compares against the boxed int, so values must hold Integers; if the current
        // value is absent, currentIndex is -1.
        int currentIndex = values.indexOf(currentProp);
        // target lies delta places lower, clamped at 0, and fallback delta places higher, clamped
        // at the last index; for example, index 3, delta 1 and size 5 give target 2 and fallback
        // 4.
        int target = currentIndex - delta;
        int fallback = currentIndex + delta;
        if (target < 0) target = 0;
        if (fallback >= values.size()) fallback = values.size() - 1;
        int prevValue = (Integer) values.get(target);
        int nextValue = (Integer) values.get(fallback);

        // Selects the lower value and passes the higher value and the original value to the
        // listener.
        camera.selectChoice((short) 7, prevValue,
            new ShortCodeListener(this, nextValue, currentProp, (byte) 1)
        );
      }
    }
  }

  @Override
  public final void onFocus(int x, int y) {
    // The touch coordinates become the range posted for property 8.
    camera.postRange((short) 8, x, y, null, false);
  }

  @Override
  public final void onStart() {
    camera.postFlagCallback((short) 7, null, false);
  }

  @Override
  public final void onStop() {
    camera.postFlagCallback((short) 6, null, false);
  }

  @Override
  public final void onCreate() {
    // Property 7 is always posted; then a camera already in BULB gets property 15 and sets state,
    // and any other camera gets property 3.
    camera.postFlagCallback((short) 7, null, false);
    if (isFlagged()) {
      state = true;
      camera.postFlagCallback((short) 15, null, true);
      return;
    }
    camera.postFlagCallback((short) 3, null, true);
  }

  @Override
  public final void onDestroy() {
    // In BULB mode, property 16 is posted with a BulbStopCallback; otherwise property 4 is posted
    // with no callback.
    if (isFlagged()) {
      camera.postFlagCallback((short) 16, new BulbStopCallback(this, (byte) 1), true);
      return;
    }
    camera.postFlagCallback((short) 4, null, true);
  }

  @Override
  public final void onTouchEvent(MotionEvent event) {
    camera.postFlagCallback((short) 7, null, false);
  }

  @Override
  public final ButtonListAdapter createState() {
    // Builds the list over the choice values of property 15; createDefaultState does the same for
    // property 16.
    return new ButtonListAdapter(host, this, callback, camera, (short) 15, camera.getChoiceValues((short) 15), false);
  }

  @Override
  public final ButtonListAdapter createDefaultState() {
    return new ButtonListAdapter(host, this, callback, camera, (short) 16, camera.getChoiceValues((short) 16), false);
  }

  @Override
  public final void postTask(Runnable task) {
    // state is set before forwarding, so isRemoteOnly reports true from the moment the task is
    // handed to the camera.
    state = true;
    camera.forwardCallback(new CallbackRouter(this, task, (byte) 10));
  }

  @Override
  public final void release() {
    // Both references are dropped before the superclass release, so hasError no longer touches the
    // button and no pending restore callback runs.
    savedValue = null;
    pendingPoll = null;
    super.release();
  }

  /**
   * Each keyId branch looks up the choice name at index; a missing list or an out-of-range index
   * gives value_unknown. Unmatched names give the program icon for key 4 and fall through to
   * value_unknown for keys 9 and 13.
   */
  @Override
  public final Drawable getOptionIcon(int index, short keyId) {
    if (keyId == 4) {
      ArrayList modes = camera.getChoiceNames((short) 4);
      if (modes == null) return host.getResources().getDrawable(R.drawable.value_unknown);

      if (index < 0 || index >= modes.size()) return host.getResources().getDrawable(R.drawable.value_unknown);

      String sel = (String) modes.get(index);
      if ("Manual".equals(sel)) {
        return host.getResources().getDrawable(R.drawable.expmode_manual);
      } else if ("Aperture".equals(sel)) {
        return host.getResources().getDrawable(R.drawable.expmode_aperture);
      } else if ("Shutter".equals(sel)) {
        return host.getResources().getDrawable(R.drawable.expmode_shutter);
      } else if ("Intelligent Auto".equals(sel)) {
        return host.getResources().getDrawable(R.drawable.expmode_auto);
      } else {
        return host.getResources().getDrawable(R.drawable.expmode_program);
      }
    }

    if (keyId == 9) {
      ArrayList balances = camera.getChoiceNames((short) 9);
      if (balances == null) return host.getResources().getDrawable(R.drawable.value_unknown);

      if (index < 0 || index >= balances.size()) return host.getResources().getDrawable(R.drawable.value_unknown);

      String sel = (String) balances.get(index);
      if ("Auto WB".equals(sel)) {
        return host.getResources().getDrawable(R.drawable.wb_auto);
      } else if ("Daylight".equals(sel)) {
        return host.getResources().getDrawable(R.drawable.wb_daylight);
      } else if ("Shade".equals(sel)) {
        return host.getResources().getDrawable(R.drawable.wb_shade);
      } else if ("Cloudy".equals(sel)) {
        return host.getResources().getDrawable(R.drawable.wb_cloudy);
      } else if ("Incandescent".equals(sel)) {
        return host.getResources().getDrawable(R.drawable.wb_tungsten);
      } else if (sel != null && sel.startsWith("Fluorescent")) {
        return host.getResources().getDrawable(R.drawable.wb_fluorescent);
      } else if ("Flash".equals(sel)) {
        return host.getResources().getDrawable(R.drawable.wb_flash);
      } else if ("Color Temperature".equals(sel)) {
        return host.getResources().getDrawable(R.drawable.wb_kelvin);
      } else if (sel != null && sel.startsWith("Custom")) {
        return host.getResources().getDrawable(R.drawable.wb_custom);
      }
    }

    if (keyId == 13) {
      ArrayList drives = camera.getChoiceNames((short) 13);
      if (drives == null) return host.getResources().getDrawable(R.drawable.value_unknown);

      if (index < 0 || index >= drives.size()) return host.getResources().getDrawable(R.drawable.value_unknown);

      String sel = (String) drives.get(index);
      if (sel == null) return host.getResources().getDrawable(R.drawable.value_unknown);

      if ("Single".equals(sel)) {
        return host.getResources().getDrawable(R.drawable.drive_single);
      }
      // A "Continuous" name without a Hi, Mid or Low suffix falls through to the final
      // value_unknown.
      if (sel.startsWith("Continuous")) {
        if (sel.endsWith("Hi")) return host.getResources().getDrawable(R.drawable.drive_cont_hi);
        else if (sel.endsWith("Mid")) return host.getResources().getDrawable(R.drawable.drive_cont_mid);
        else if (sel.endsWith("Low")) return host.getResources().getDrawable(R.drawable.drive_cont_lo);
      }
      if (sel.startsWith("Selftimer")) {
        if (sel.endsWith("2")) return host.getResources().getDrawable(R.drawable.drive_timer_2);
        else if (sel.endsWith("5")) return host.getResources().getDrawable(R.drawable.drive_timer_5);
        else if (sel.endsWith("10")) return host.getResources().getDrawable(R.drawable.drive_timer_10);
        else return host.getResources().getDrawable(R.drawable.drive_timer);
      }
    }

    if (keyId == 14) {
      ArrayList labels = camera.getChoiceNames((short) 14);
      if (labels == null) return host.getResources().getDrawable(R.drawable.value_unknown);

      if (index < 0 || index >= labels.size()) return host.getResources().getDrawable(R.drawable.value_unknown);

      String sel = (String) labels.get(index);
      if (sel == null) return host.getResources().getDrawable(R.drawable.value_unknown);

      return createLabelDrawable(sel);
    }

    if (keyId == 16) {
      ArrayList timers = camera.getChoiceNames((short) 16);
      if (timers == null) return host.getResources().getDrawable(R.drawable.value_unknown);

      if (index < 0 || index >= timers.size()) return host.getResources().getDrawable(R.drawable.value_unknown);

      String timer = (String) timers.get(index);
      if (timer == null) return host.getResources().getDrawable(R.drawable.value_unknown);

      // List 17 is read at the same index as list 16, so the two lists must line up; if list 17 is
      // shorter, the icon is unknown.
      ArrayList auto = camera.getChoiceNames((short) 17);
      if (auto == null) return host.getResources().getDrawable(R.drawable.value_unknown);

      if (index >= auto.size()) return host.getResources().getDrawable(R.drawable.value_unknown);

      String autoValue = (String) auto.get(index);
      if (autoValue == null) return host.getResources().getDrawable(R.drawable.value_unknown);

      DisplayMetrics metrics = host.getResources().getDisplayMetrics();
      // A 45 by 40 dp bitmap converted to pixels; at a density of 2.0 that is 90 by 80 px.
      int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, metrics);
      int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, metrics);

      // Two centred text lines: the upper from list 16, the lower from list 17.
      Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bmp);

      Paint paint = new Paint();
      paint.setColor(0xFFFFFFFF);
      int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metrics);
      paint.setTextSize(fontSize);
      float textWidth = paint.measureText(timer);
      // Subtracting half the text width from the centre centres each line; with h = 80 the
      // baselines fall at 36 and 64 px.
      canvas.drawText(timer, w / 2f - textWidth / 2f, h * 0.45f, paint);
      textWidth = paint.measureText(autoValue);
      canvas.drawText(autoValue, w / 2f - textWidth / 2f, h * 0.8f, paint);

      return new BitmapDrawable(host.getResources(), bmp);
    }

    return host.getResources().getDrawable(R.drawable.value_unknown);
  }

  public final void setPropertyCallbackUnused() {
  }

  /**
   * The getters below return fixed property ids; some share a value, such as 19 for the record and
   * shooting modes and 0 for white balance, shutter and base.
   */
  public final short getZoomProperty() {
    return 20;
  }

  @Override
  public final short getSlotCode() {
    return 10;
  }

  public final short getRecordModeProperty() {
    return 19;
  }

  @Override
  public final short getSnapCode() {
    return 13;
  }

  @Override
  public final short getBracketCode() {
    return 7;
  }

  @Override
  public final short getWhiteBalanceCode() {
    return 0;
  }

  public final short getQuickButtonProperty() {
    return 15;
  }

  @Override
  public final short getFocusCode() {
    return 5;
  }

  @Override
  public final short getApertureCode() {
    return 14;
  }

  public final short getShootingModeProperty() {
    return 19;
  }

  @Override
  public final short getShutterCode() {
    return 0;
  }

  @Override
  public final short getMeterCode() {
    return 4;
  }

  @Override
  public final short getFormatCode() {
    return 3;
  }

  @Override
  public final short getZoomCode() {
    return 9;
  }

  @Override
  public final short getBaseCode() {
    return 0;
  }

  @Override
  public final short getLiveViewCode() {
    return 6;
  }

  @Override
  public final short getNoneCode() {
    return 12;
  }

  public final short getFlashModeProperty() {
    return 11;
  }

  @Override
  public final boolean hasLiveView() {
    return true;
  }

  @Override
  public final boolean supportsTouchFocus() {
    return true;
  }

  @Override
  public final boolean isAvailable() {
    // True only if property 19 offers a choice named exactly "movie"; the comparison is
    // case-sensitive.
    ArrayList modes = camera.getChoiceNames((short) 19);
    if (modes == null) return false;
    return modes.contains("movie");
  }

  @Override
  public final boolean isConnected() {
    return false;
  }

  public final boolean isNextScreenReady() {
    return false;
  }

  @Override
  public final boolean isIdle() {
    if (camera == null) return false;
    // Reads the raw property map rather than a choice list and compares the value with "AUTO".
    return "AUTO".equals((String) camera.propertyValues.get((short) 5));
  }

  @Override
  public final boolean isRecording() {
    return error;
  }

  @Override
  public final boolean isSelfTimer() {
    return error;
  }

  @Override
  public final boolean isRange(ButtonListAdapter first, ButtonListAdapter second) {
    // True when at least one adapter exists and has items.
    return (first != null && first.getItemCount() > 0) || (second != null && second.getItemCount() > 0);
  }

  public final boolean isPrimaryOption(int index, short id) {
    return id == 1 && index == 0;
  }

  public final boolean isSecondaryOption(int index, short id) {
    return id == 1 && index == 1;
  }

  public final boolean isOptionEnabled(int index) {
    return true;
  }

  @Override
  public final void onStateChanged(ButtonListAdapter first, ButtonListAdapter second) {
  }

  @Override
  public final void onChange(ButtonListAdapter first, ButtonListAdapter second) {
  }

  @Override
  public final void onUpdate(ButtonListAdapter first, ButtonListAdapter second) {
  }

  public final void onOptionSelected(int index) {
  }

  public final void onLiveViewChanged(boolean enabled) {
  }

  @Override
  public final boolean isRemoteOnly() {
    return state;
  }

  @Override
  public final boolean isShutterLocked() {
    // True when BULB is offered at all, whereas isFlagged checks whether BULB is the current
    // choice.
    return isExposureReady();
  }

  @Override
  public final boolean isExposureReady() {
    ArrayList config = camera.getChoiceNames((short) 3);
    if (config == null) return false;
    return config.contains("BULB");
  }

  @Override
  public final int getDefaultTimeout() {
    return 1000;
  }

  @Override
  public final boolean isFlagged() {
    ArrayList config = camera.getChoiceNames((short) 3);
    if (config == null) return false;

    int current = camera.getPropertyCurrent((short) 3);
    // The current index is bounds-checked before the comparison, so an out-of-range index counts
    // as not bulb.
    return current >= 0 && current < config.size() && "BULB".equals(config.get(current));
  }

  @Override
  public final int getOptionCount() {
    return 0;
  }

  public final int getDefaultOption() {
    return 0;
  }

  @Override
  public final void onEvent(int index, LiveViewUpdater callback) {
    if (camera == null) return;
    if (!camera.connected) return;

    // option is overwritten before the null and BULB checks, so it changes even when the method
    // then returns early.
    option = camera.getPropertyCurrent((short) 3);
    ArrayList config = camera.getChoiceNames((short) 3);
    if (config == null) return;
    int newOption = config.indexOf("BULB");
    // A camera that offers no BULB choice makes the method a no-op.
    if (newOption == -1) return;

    camera.selectChoice((short) 3, newOption, null);
    camera.postFlagCallback((short) 15, new BulbTask(this, callback, index, (byte) 1), true);
  }

  @Override
  public final boolean isInMotion() {
    return false;
  }

  /**
   * Converts the current property-3 label to milliseconds: "1/250" gives 1000/250 = 4 through
   * integer division, so "1/4000" gives 0; "2\"" gives 2000, and "0,5\"" becomes "0.5" and gives
   * 500. A label with neither form gives 0.
   */
  @Override
  public final int getMinValue() {
    String value = getOptionLabel(camera.getPropertyCurrent((short) 3), (short) 3);
    int slash = value.indexOf('/');

    if (slash > 0) {
      String denominator = value.substring(slash + 1).replace(",", ".");
      return 1000 / Integer.parseInt(denominator);
    } else {
      int quote = value.indexOf('"');
      if (quote > 0) {
        String part = value.substring(0, quote).replace(",", ".");
        double seconds = Double.parseDouble(part);
        return (int) (seconds * 1000);
      }
    }

    return 0;
  }

  @Override
  public final int getSpeed(boolean toText) {
    return 1;
  }

  @Override
  public final Drawable getIconFor(int keyId) {
    // The ranges are ≤10, 11–25, 26–50, 51–75 and above 75; for example, 30 selects
    // battery_level_2.
    if (keyId <= 10) {
      return host.getResources().getDrawable(R.drawable.battery_level_0);
    } else if (keyId <= 25) {
      return host.getResources().getDrawable(R.drawable.battery_level_1);
    } else if (keyId <= 50) {
      return host.getResources().getDrawable(R.drawable.battery_level_2);
    } else if (keyId <= 75) {
      return host.getResources().getDrawable(R.drawable.battery_level_3);
    } else {
      return host.getResources().getDrawable(R.drawable.battery_level_4);
    }
  }

  @Override
  public final String getOptionLabel(int index, short id) {
    // For property 7, the divisor is 3 unless property 8 is currently 2, in which case it is 2.
    if (id == 7) {
      int value = camera.getPropertyCurrent((short) 8);

      // Only every divisor-th step gets a numeric label.
      int divisor = 3;
      if (value == 2) {
        divisor = 2;
      }

      // With divisor 3, indices 0, 3 and 6 are labelled "0", "1" and "2", and every other index
      // gets "."; with divisor 2, index 4 is labelled "2".
      if (index % divisor == 0) {
        int wholeIndex = index / divisor;
        return "" + wholeIndex;
      } else {
        return ".";
      }
    } else if (id == 10) {
      return ExceptionFactory.format(index, "");
    } else {
      // Any other id returns the choice name, or "" for a missing list or an out-of-range index.
      ArrayList values = camera.getChoiceNames(id);
      if (values == null) return "";

      if (index < 0 || index >= values.size()) return "";

      return (String) values.get(index);
    }
  }

  /**
   * This and the three tests below return true only when the name at index matches exactly:
   * "Shutter", "Aperture" or "Manual" in property 4, or "Color Temperature" in property 9.
   */
  @Override
  public final boolean isSingleModeCode(int index) {
    ArrayList names = camera.getChoiceNames((short) 4);
    if (names == null) return false;

    if (index >= 0 && index < names.size()) {
      return "Shutter".equals((String) names.get(index));
    }

    return false;
  }

  @Override
  public final boolean isRawCode(int index) {
    ArrayList names = camera.getChoiceNames((short) 4);
    if (names == null) return false;

    if (index >= 0 && index < names.size()) {
      return "Aperture".equals((String) names.get(index));
    }

    return false;
  }

  public final boolean isTimer() {
    return true;
  }

  @Override
  public final boolean isManualModeCode(int index) {
    ArrayList names = camera.getChoiceNames((short) 4);
    if (names == null) return false;

    if (index >= 0 && index < names.size()) {
      return "Manual".equals((String) names.get(index));
    }

    return false;
  }

  @Override
  public final boolean isSpecialCode(int index) {
    ArrayList names = camera.getChoiceNames((short) 9);
    if (names == null) return false;

    if (index >= 0 && index < names.size()) {
      return "Color Temperature".equals((String) names.get(index));
    }

    return false;
  }

  public ExposureControl(AppContext host, ShootingSettings callback, CameraDownloadManager camera) {
    super(host, callback, camera);
  }
}
