/*
 * Adapts one connected camera to the generic CameraModel contract. Most members return fixed
 * property codes or test the camera's current property values. The rest post commands for live
 * view, zoom, focus point, capture and exposure lock. Each command goes through camera.postCommand
 * with an argument array of one code, or that code followed by a zero when deviceProps reports
 * needsTrailingArg. Capture button events (onCreate, onDestroy, onPause, onResume) coordinate
 * through the flags holdingCapture, captureInProgress, busy, autoFocus and pendingRelease. Their
 * follow-up actions share lastActionTime through postThrottled, so consecutive actions stay spaced
 * apart.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.ralrovik.cameraconnectcast.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

public final class LiveViewPresenter extends CameraModel {
  /**
   * Set by onCreate only when holdSupported and isBulb are both true; cleared when onMeter or
   * onPause stops the hold. isCapturing reports it, and onDestroy returns early while it is set.
   */
  public boolean holdingCapture;
  /**
   * While true, onCreate will not start a new hold; onPause sets it after stopping a hold, and
   * onResume and onMeter clear it.
   */
  public boolean captureInProgress;
  public boolean holdSupported;
  /**
   * Set by runAfterLock before its callback is posted; while true, onCreate and onPause ignore
   * button input.
   */
  public boolean busy;
  /**
   * Blocks onCreate and onPause like busy does, and makes onDestroy post its release task with no
   * delay instead of 500 ms.
   */
  public boolean autoFocus;
  /**
   * Set by onCreate when a press arrives while busy or autoFocus; the next onDestroy consumes it
   * and schedules no release.
   */
  public boolean pendingRelease;
  /**
   * Updated by hasError and dropped by release; hasError does nothing while either view is null.
   */
  public ImageButton modeButton;
  public ImageView modeIcon;
  /**
   * Last values of properties -11693 and -11694 seen by hasError, so the icon is only redrawn when
   * one of them changes.
   */
  public int lastPrimary;
  public int lastSecondary;
  /**
   * When true, getOptionCount reports one fewer than the size of choices; getMaxZoom reads element
   * 1 of choices.
   */
  public boolean hasList;
  public ArrayList choices;
  public LiveViewUpdater pending;
  /**
   * Value of property -11763 saved by onEvent just before it forces that property to 0.
   */
  public int savedValue;
  public int spareValue;
  /**
   * Set by onEvent; onSetup does nothing unless it is true.
   */
  public boolean restoring;
  public DeviceState deviceProps;
  /**
   * onSetup removes this task from the handler and then runs it directly, so it runs once now
   * instead of later.
   */
  public DelayedTask resetTask;
  /**
   * Cache filled on the first getOptions call; later calls return the same instance.
   */
  public ArrayList valueList;
  /**
   * The value -1 means no value is stored: onZoom(0) sets it, and a later nonzero zoom stores
   * property 20490 here before switching.
   */
  public int cachedMode;
  /**
   * Last level passed to onZoom; onFocus posts an extra focus update only while it is above zero.
   */
  public int displayMode;
  /**
   * Time of the last (or next scheduled) throttled action; after a delayed post it can lie in the
   * future.
   */
  public long lastActionTime;

  public LiveViewPresenter(final AppContext context, final ShootingSettings callback, final CameraDownloadManager camera) {
    super(context, callback, camera);
  }

  @Override
  public short getSetCode() {
    return 0;
  }

  @Override
  public boolean isManualModeCode(final int n) {
    boolean b;
    // Accepts exactly six mode codes; getOptionIcon tests this predicate first, so a value it
    // accepts gets the manual icon even if another predicate also accepts it.
    if (n == 1 || 491603 == n || 622684 == n || 557187 == n || 819350 == n || 32903 == n) {
      b = true;
    }
    else {
      b = false;
    }
    return b;
  }

  @Override
  public int getDefaultTimeout() {
    return 1000;
  }

  @Override
  public boolean isSingleModeCode(final int n) {
    return n == 196612 || 491602 == n || 622683 == n || 557186 == n || 819349 == n || 32902 == n;
  }

  @Override
  public short getSlotCode() {
    return -11761;
  }

  @Override
  public boolean isSpecialCode(final int n) {
    return n == 32786;
  }

  @Override
  public int getMode() {
    return camera.getPropertyCurrent((short)20499);
  }

    public boolean hasChoiceList() {
    return hasList;
  }

  @Override
  public ArrayList getIsoValues() {
    // Builds a new list on each call: 31 values from -5000 to 5000 in steps of about 333, with 15
    // on each side of zero.
    final ArrayList<Integer> list = new ArrayList<Integer>();
    list.add(-5000);
    list.add(-4666);
    list.add(-4333);
    list.add(-4000);
    list.add(-3666);
    list.add(-3333);
    list.add(-3000);
    list.add(-2666);
    list.add(-2333);
    list.add(-2000);
    list.add(-1666);
    list.add(-1333);
    list.add(-1000);
    list.add(-666);
    list.add(-333);
    list.add(0);
    list.add(333);
    list.add(666);
    list.add(1000);
    list.add(1333);
    list.add(1666);
    list.add(2000);
    list.add(2333);
    list.add(2666);
    list.add(3000);
    list.add(3333);
    list.add(3666);
    list.add(4000);
    list.add(4333);
    list.add(4666);
    list.add(5000);
    return list;
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  public short getDefaultCode() {
    return 0;
  }

  @Override
  public int getSpeed(final boolean b) {
    return 0;
  }

  @Override
  public short getBaseCode() {
    return 20499;
  }

  @Override
  public boolean supportsCode(final int n, final short n2) {
    return false;
  }

  @Override
  public boolean isExposureReady() {
    return camera.getPropertyCurrent((short)(-11727)) == 1;
  }

  @Override
  public void onStateChanged(final ButtonListAdapter buttonListAdapter, final ButtonListAdapter buttonListAdapter2) {
    // Copies the current values of -11693 and -11694 into the two adapters, the same codes
    // createState and createDefaultState bind to.
    buttonListAdapter.setSelectedValue(camera.getPropertyCurrent((short)(-11693)));
    buttonListAdapter2.setSelectedValue(camera.getPropertyCurrent((short)(-11694)));
  }

  @Override
  public short getBracketCode() {
    return 20496;
  }

  @Override
  public int getMinValue() {
    // Zero means no fraction is set and returns 0 at once, which also avoids dividing by a zero
    // denominator.
    final int propertyCurrent = camera.getPropertyCurrent((short)(-11763));
    if (propertyCurrent == 0) {
      return 0;
    }
    // upper 16 bits: numerator, lower 16 bits: denominator
    final int i = (propertyCurrent & 0xFFFF0000) >> 16;
    final int j = propertyCurrent & 0xFFFF;
    if (i > 0 && j > 0) {
      // Scales the fraction to thousandths: a raw value with numerator 1 and denominator 10 gives
      // 100. With numerator 2 and denominator 1, len is 2000; if property -11941 equals 2, the
      // result becomes 1000 + 2000 * 2 = 5000.
      final int len = 1000 * i / j;
      if (camera.getPropertyCurrent((short)(-11941)) == 2 && len >= 1000) {
        return 1000 + len * 2;
      }
      return len;
    }
    return 0;
  }

  @Override
  public short getApertureCode() {
    return 20490;
  }

  @Override
  public void startCapture() {
    this.startCommand(-11583, false, null);
  }

  @Override
  public float getMaxZoom() {
    if (choices != null && choices.size() >= 2) {
      // The stored integer is in tenths, so 50 gives 5.0; with fewer than two choices the fixed
      // 5.0 is returned.
      return ((Integer) choices.get(1)) / 10.0f;
    }
    return 5.0f;
  }

  @Override
  public void startCaptureWith(final CameraEventListener cameraEventListener) {
    this.startCommand(-11583, true, cameraEventListener);
  }

  @Override
  public short getShutterCode() {
    return -11693;
  }

  @Override
  public void onStop() {
    // Selects choice 1 for property 20499 with no result listener.
    camera.selectChoice((short)20499, 1, null);
  }

  @Override
  public short getFocusCode() {
    return -11746;
  }

  @Override
  public int getOptionCount() {
    if (hasList) {
      // Counts all entries of choices but one, so a list of 4 gives 3.
      return this.choices.size() - 1;
    }
    return 0;
  }

  @Override
  public short getDriveCode() {
    return 20491;
  }

  @Override
  public void onZoom(final int n) {
    // The level is recorded before any command is posted, so onFocus sees the new value at once.
    displayMode = n;
    // Level 0 posts a StringCommand for 20490 and clears cachedMode. A nonzero level posts a
    // ControlPacket only on the first switch away from 0, storing 20490's current value first.
    if (n == 0) {
      final StringCommand stringCommand = new StringCommand(this);
      final int[] array = deviceProps == null || !deviceProps.needsTrailingArg() ? new int[] { 20490 } : new int[] { 20490, 0 };
      camera.postCommand((short)(-28155), array, stringCommand, null);
      cachedMode = -1;
    }
    else if (cachedMode == -1) {
      cachedMode = camera.getPropertyCurrent((short)20490);
      final ControlPacket controlPacket = new ControlPacket(2, (byte) 3);
      final int[] array = deviceProps == null || !deviceProps.needsTrailingArg() ? new int[] { 20490 } : new int[] { 20490, 0 };
      camera.postCommand((short)(-28155), array, controlPacket, null);
    }
    // The zoom task is built from the point last stored at -249 and -248 by onFocus, and is posted
    // for every level, including 0.
    final int propertyCurrent = camera.getPropertyCurrent((short)(-249));
    final int propertyCurrent2 = camera.getPropertyCurrent((short)(-248));
    final LiveViewZoomTask zoomTask = new LiveViewZoomTask(this, n, propertyCurrent, propertyCurrent2);
    final int[] array = deviceProps == null || !deviceProps.needsTrailingArg() ? new int[] { 53844 } : new int[] { 53844, 0 };
    camera.postCommand((short)(-28155), array, zoomTask, new ControlMessage((byte) 20));
  }

  @Override
  public short getPrimaryCode() {
    return 0;
  }

  @Override
  public void onFocus(final int n, final int n2) {
    // Does nothing unless the device lists -11556 among its supported properties.
    if (deviceProps != null && deviceProps.supports((short)(-11556))) {
      final int[] array = deviceProps == null || !deviceProps.needsTrailingArg() ? new int[] { -11556 } : new int[] { -11556, 0 };
      // Packs the point into one int with n in the upper 16 bits: n = 100, n2 = 50 gives 100 << 16
      // | 50 = 6553650. An n2 outside 0..65535 would spill into the upper half.
      camera.postCommand((short)(-28153), array, new IntValueTask((n << 16) | n2, (byte) 0), null);
      // Stores the point locally so later onZoom calls can read it back from -249 and -248.
      camera.setPropertyValue(n, (short)(-249));
      camera.setPropertyValue(n2, (short)(-248));
      if (displayMode > 0) {
        final FocusUpdateTask focusUpdateTask = new FocusUpdateTask(this, n, n2);
        final int[] array2 = deviceProps == null || !deviceProps.needsTrailingArg() ? new int[] { 53844 } : new int[] { 53844, 0 };
        camera.postCommand((short)(-28155), array2, focusUpdateTask, null);
      }
    }
  }

  @Override
  public short getWhiteBalanceCode() {
    return -12038;
  }

  @Override
  public void setBracketing(final int n, final int n2) {
    // Ignores n and selects n2 on property 20499.
    camera.selectChoice((short)20499, n2, null);
  }

  @Override
  public short getMeterCode() {
    return 20494;
  }

  @Override
  public void onMeter(final boolean holdSupported) {
    // Records the flag that onCreate later checks before starting a hold.
    this.holdSupported = holdSupported;
    if (holdingCapture) {
      Log.d("Lv-Sony", "btnCaptureHoldStop");
      // Both stop steps go through postThrottled, so the DeferredAction runs at least 350 ms after
      // the 500 ms delayed action.
      postDelayedAction(500, null);
      runWithDelay(new DeferredAction(this, (byte) 0), true);
      holdingCapture = false;
    }
    captureInProgress = false;
  }

  @Override
  public String getOptionLabel(final int n, final short n2) {
    // Values of -11761 are shown as plain decimal numbers.
    if (n2 == -11761) {
      return String.valueOf(n);
    }
    if (n2 == 20487) {
      // Shown as hundredths: 560 gives "5.6" and 1000 gives "10". A trailing ".0" is only trimmed
      // from 1000 up, so 400 stays "4.0". Negative values fall through to the empty label.
      if (n >= 0) {
        String s = String.valueOf("" + n / 100.0);
        if (n >= 1000 && s.endsWith(".0")) {
          s = s.substring(0, s.length() - 2);
        }
        return s;
      }
    }
    else if (n2 == -11763) {
      // -1 gives an empty label and 0 gives "BULB"; any other value is read as numerator and
      // denominator in the upper and lower 16 bits.
      if (n != -1) {
        if (n == 0) {
          return "BULB";
        }
        final int i = (n & 0xFFFF0000) >> 16;
        final int j = n & 0xFFFF;
        final double n3 = (double) i / j;
        // A fraction below one is shown by its reciprocal rounded to one decimal: numerator 1 and
        // denominator 250 gives "250", while 10 and 13 gives "1.3". Otherwise the quotient is
        // shown with a double quote, so 2 and 1 gives 2.0 followed by the quote.
        if (j > i) {
          String s2 = String.valueOf("" + Math.round(10.0D / n3) / 10.0D);
          if (s2.endsWith(".0")) {
            s2 = s2.substring(0, s2.length() - 2);
          }
          return s2;
        }
        return n3 + "\"";
      }
    }
    else {
      if (n2 == 20496) {
        // The cast keeps only the low 16 bits. -2000 gives "-2", while a value such as 1333 that
        // is not a multiple of 1000 gives ".".
        if ((short) n % 1000 == 0) {
          return "" + (short) n / 1000;
        }
        return ".";
      }
      int n4 = n;
      // For -11746 only the low 24 bits are used as the lookup key.
      if (n2 == -11746) {
        n4 = (n & 0xFFFFFF);
      }
      // Looks up the label table for this property code. A missing value is logged and returns an
      // empty label; a property with no table also returns an empty label.
      final Hashtable hashtable = (Hashtable) ShootingOption.codeIndex.get(n2);
      if (hashtable != null) {
        if (!hashtable.containsKey(n4)) {
          logPair("S Property Not Found", new StringBuilder(CameraErrorCodes.describeCode(n2)).append(" ").append(CameraErrorCodes.describeValue(n4)).toString());
          return "";
        }
        return ((ShootingOption) hashtable.get(n4)).label;
      }
    }
    return "";
  }

  @Override
  public void setExposureSim(final boolean b) {
    // Posts the flag for 53809 with no result listener.
    final SetLiveViewOp setLiveViewOp = new SetLiveViewOp(b);
    final int[] array = deviceProps == null || !deviceProps.needsTrailingArg() ? new int[] { 53809 } : new int[] { 53809, 0 };
    camera.postCommand((short)(-28155), array, setLiveViewOp, null);
  }

  @Override
  public Drawable getOptionIcon(final int n, final short n2) {
    // The nested tests dispatch on n2. 20494 gets exposure-mode icons, 20499 drive icons, 20491
    // metering icons and -11732 focus-area icons. 20485 gets white-balance icons, -11693
    // file-format icons, -11694 quality icons and -12038 look icons. 20490 gets a drawable of its
    // text label, and any other code the unknown icon.
    if (n2 != 20494) {
      if (n2 != 20499) {
        if (n2 != 20491) {
          if (n2 != -11732) {
            if (n2 != 20485) {
              if (n2 != -11693) {
                if (n2 != -11694) {
                  if (n2 != -12038) {
                    if (n2 != 20490) {
                      return host.getResources().getDrawable(R.drawable.value_unknown);
                    }
                    return createLabelDrawable(getOptionLabel(n, n2));
                  }
                  if (n == 9) {
                    return host.getResources().getDrawable(R.drawable.look_bw);
                  }
                  if (n == 1) {
                    return host.getResources().getDrawable(R.drawable.look_standard);
                  }
                  if (n == 257) {
                    return host.getResources().getDrawable(R.drawable.look_custom1);
                  }
                  if (n == 258) {
                    return host.getResources().getDrawable(R.drawable.look_custom2);
                  }
                  if (n == 259) {
                    return host.getResources().getDrawable(R.drawable.look_custom3);
                  }
                  if (n == 260) {
                    return host.getResources().getDrawable(R.drawable.look_custom4);
                  }
                  if (n == 261) {
                    return host.getResources().getDrawable(R.drawable.look_custom5);
                  }
                  if (n == 262) {
                    return host.getResources().getDrawable(R.drawable.look_custom6);
                  }
                  if (n == 6) {
                    return host.getResources().getDrawable(R.drawable.look_film);
                  }
                  if (n == 11) {
                    return host.getResources().getDrawable(R.drawable.look_film2);
                  }
                  if (n == 12) {
                    return host.getResources().getDrawable(R.drawable.look_film3);
                  }
                  if (n == 7) {
                    return host.getResources().getDrawable(R.drawable.look_instant);
                  }
                  if (n == 2) {
                    return host.getResources().getDrawable(R.drawable.look_portrait);
                  }
                  if (n == 3) {
                    return host.getResources().getDrawable(R.drawable.look_neutral);
                  }
                  if (n == 4) {
                    return host.getResources().getDrawable(R.drawable.look_vivid);
                  }
                  if (n == 5) {
                    return host.getResources().getDrawable(R.drawable.look_vivid2);
                  }
                  if (n == 8) {
                    return host.getResources().getDrawable(R.drawable.look_soft_highkey);
                  }
                  if (n == 10) {
                    return host.getResources().getDrawable(R.drawable.look_sepia);
                  }
                  return host.getResources().getDrawable(R.drawable.value_unknown);
                }
                else {
                  if (n == 2) {
                    return host.getResources().getDrawable(R.drawable.quality_fine);
                  }
                  if (n == 3) {
                    return host.getResources().getDrawable(R.drawable.quality_standard);
                  }
                  if (n == 4) {
                    return host.getResources().getDrawable(R.drawable.quality_light);
                  }
                  if (n == 1) {
                    return host.getResources().getDrawable(R.drawable.quality_extra_fine);
                  }
                  return host.getResources().getDrawable(R.drawable.value_unknown);
                }
              }
              else {
                if (n == 1) {
                  return host.getResources().getDrawable(R.drawable.quality_raw);
                }
                if (n == 2) {
                  return host.getResources().getDrawable(R.drawable.quality_raw_jpg);
                }
                if (n == 3) {
                  return host.getResources().getDrawable(R.drawable.quality_jpg);
                }
                if (n == 5) {
                  return host.getResources().getDrawable(R.drawable.quality_heif);
                }
                if (n == 4) {
                  return host.getResources().getDrawable(R.drawable.quality_raw_heif);
                }
                return host.getResources().getDrawable(R.drawable.value_unknown);
              }
            }
            else {
              if (n == 2) {
                return host.getResources().getDrawable(R.drawable.wb_auto);
              }
              if (n == 32784) {
                return host.getResources().getDrawable(R.drawable.wb_cloudy);
              }
              if (n == 32803 || n == 32800 || n == 32801 || n == 32802) {
                return host.getResources().getDrawable(R.drawable.wb_custom);
              }
              if (n == 7) {
                return host.getResources().getDrawable(R.drawable.wb_flash);
              }
              if (n == 6) {
                return host.getResources().getDrawable(R.drawable.wb_tungsten);
              }
              if (n == 5 || n == 32770 || n == 32769 || n == 32771 || n == 32772) {
                return host.getResources().getDrawable(R.drawable.wb_fluorescent);
              }
              if (n == 32786) {
                return host.getResources().getDrawable(R.drawable.wb_kelvin);
              }
              if (n == 32785) {
                return host.getResources().getDrawable(R.drawable.wb_shade);
              }
              if (n == 4) {
                return host.getResources().getDrawable(R.drawable.wb_daylight);
              }
              if (n == 32816) {
                return host.getResources().getDrawable(R.drawable.wb_underwater_auto);
              }
              return host.getResources().getDrawable(R.drawable.value_unknown);
            }
          }
          else {
            // Each focus-area icon accepts two codes; for example 1 and 513 both give the wide
            // icon.
            if (n != 1 && n != 513) {
              if (n != 2 && n != 514) {
                if (n == 3 || n == 515) {
                  return host.getResources().getDrawable(R.drawable.focusarea_center);
                }
                if (n != 259 && n != 518) {
                  if (n != 258 && n != 517) {
                    if (n != 257 && n != 516) {
                      if (n != 260 && n != 519) {
                        return host.getResources().getDrawable(R.drawable.value_unknown);
                      }
                      return host.getResources().getDrawable(R.drawable.focusarea_expand_flexible_spot);
                    }
                    else {
                      return host.getResources().getDrawable(R.drawable.focusarea_flexible_spot_s);
                    }
                  }
                  else {
                    return host.getResources().getDrawable(R.drawable.focusarea_flexible_spot_m);
                  }
                }
                else {
                  return host.getResources().getDrawable(R.drawable.focusarea_flexible_spot_l);
                }
              }
              else {
                return host.getResources().getDrawable(R.drawable.focusarea_zone);
              }
            }
            else {
              return host.getResources().getDrawable(R.drawable.focusarea_wide);
            }
          }
        }
        else if (n == 32769) {
          return host.getResources().getDrawable(R.drawable.metering_multi);
        }
        else if (n == 32770) {
          return host.getResources().getDrawable(R.drawable.metering_center_weighted);
        }
        else if (n == 2) {
          return host.getResources().getDrawable(R.drawable.metering_center_weighted);
        }
        else if (n == 32773) {
          return host.getResources().getDrawable(R.drawable.metering_spot_large);
        }
        else if (n == 32772) {
          return host.getResources().getDrawable(R.drawable.metering_spot_standard);
        }
        else if (n == 32774) {
          return host.getResources().getDrawable(R.drawable.metering_highlight);
        }
        else if (n == 32771) {
          return host.getResources().getDrawable(R.drawable.metering_entire_screen_avg);
        }
        else {
          return host.getResources().getDrawable(R.drawable.value_unknown);
        }
      }
      else if (1 == n) {
        // For 20499, the timer codes are tested before getOptions, so value 1, which getOptions
        // also contains, still gets the single-shot icon.
        return host.getResources().getDrawable(R.drawable.drive_single);
      }
      else if (65538 != n && 98321 != n) {
        if (98320 == n) {
          return host.getResources().getDrawable(R.drawable.drive_cont_hi_plus);
        }
        else if (98325 != n && 98326 != n) {
          if (98322 != n && 98327 != n) {
            if (98323 != n && 98324 != n) {
              if (229381 == n) {
                return host.getResources().getDrawable(R.drawable.drive_timer_2);
              }
              else if (229379 == n) {
                return host.getResources().getDrawable(R.drawable.drive_timer_5);
              }
              else if (229380 == n) {
                return host.getResources().getDrawable(R.drawable.drive_timer_10);
              }
              else if (getOptions().contains(n)) {
                return host.getResources().getDrawable(R.drawable.drive_bracket);
              }
              else {
                return host.getResources().getDrawable(R.drawable.value_unknown);
              }
            }
            else {
              return host.getResources().getDrawable(R.drawable.drive_cont);
            }
          }
          else {
            return host.getResources().getDrawable(R.drawable.drive_cont_lo);
          }
        }
        else {
          return host.getResources().getDrawable(R.drawable.drive_cont_mid);
        }
      }
      else {
        return host.getResources().getDrawable(R.drawable.drive_cont_hi);
      }
    }
    else {
      // The order of the tests matters for values accepted by more than one predicate: manual
      // first, then aperture via isRawCode, then shutter.
      if (isManualModeCode(n)) {
        return host.getResources().getDrawable(R.drawable.expmode_manual);
      }
      if (isRawCode(n)) {
        return host.getResources().getDrawable(R.drawable.expmode_aperture);
      }
      if (isSingleModeCode(n)) {
        return host.getResources().getDrawable(R.drawable.expmode_shutter);
      }
      if (294912 != n && 491604 != n && 622685 != n && 819351 != n) {
        if (294913 == n) {
          return host.getResources().getDrawable(R.drawable.expmode_auto);
        }
        else if (65538 != n && 491600 != n && 622681 != n && 557184 != n && 819347 != n && 32900 != n) {
          return host.getResources().getDrawable(R.drawable.value_unknown);
        }
        else {
          return host.getResources().getDrawable(R.drawable.expmode_program);
        }
      }
      else {
        return host.getResources().getDrawable(R.drawable.expmode_auto);
      }
    }
  }

  @Override
  public void setOptionValue(final int n, final CameraEventListener commandListener) {
    // encodes the step as an odd value carrying its sign
    final short step = (short) (n * 2 - (n < 0 ? -1 : 1));
    final int[] array = deviceProps == null || !deviceProps.needsTrailingArg() ? new int[] { -11567 } : new int[] { -11567, 0 };
    // Posted to -11567, the same code isMirror checks in deviceProps.
    camera.postCommand((short)(-28153), array, new ShortCommandTask(step, (byte) 0), commandListener);
  }

  @Override
  public short getFormatCode() {
    return -11763;
  }

  @Override
  public short getZoomCode() {
    return 20485;
  }

  @Override
  public boolean isSupported() {
    return true;
  }

  @Override
  public boolean hasFeature() {
    return false;
  }

  @Override
  public void lockExposure() {
    // lockExposure and unlockExposure send the same code -11576 and differ only in the flag passed
    // to SetLiveViewOp.
    this.startCommand(-11576, true, null);
  }

  @Override
  public void onResume() {
    // Cancels through runWithDelay with no follow-up runnable; onTouchEvent calls this too.
    if (camera != null && camera.connected) {
      Log.d("Lv-Canon", "btnCaptureCancel");
      runWithDelay(null, true);
      captureInProgress = false;
    }
  }

  @Override
  public boolean isConnected() {
    return true;
  }

  @Override
  public void unlockExposure() {
    this.startCommand(-11576, false, null);
  }

  @Override
  public void onPause() {
    if (camera == null) {
      return;
    }
    if (camera.connected) {
      // A press during a hold stops the hold and sets captureInProgress, so the matching onCreate
      // will not start another hold.
      if (holdingCapture) {
        Log.d("Lv-Canon", "btnCaptureHoldStop");
        postDelayedAction(500, null);
        runWithDelay(new DeferredAction(this, (byte) 3), true);
        holdingCapture = false;
        captureInProgress = true;
        return;
      }
      // While focusing or a runAfterLock action is pending, the press is dropped.
      if (autoFocus || busy) {
        return;
      }
      captureInProgress = false;
      Log.d("Lv-Canon", "btnCaptureDown");
      final DeferredAction deferredAction = new DeferredAction(this, (byte) 4);
      if (camera != null) {
        // The press action is wrapped with the flag true, whereas postTask wraps with false, and
        // is spaced 350 ms after the previous throttled action.
        final DeviceHolder deviceHolder = new DeviceHolder(this, true, deferredAction, (byte) 1);
        postThrottled(350, new DispatchTask3(this, deviceHolder, (byte) 4));
      }
    }
  }

  @Override
  public boolean isEnabledState() {
    return true;
  }

  @Override
  public void onCreate() {
    if (camera == null) {
      return;
    }
    if (camera.connected) {
      // If busy or focusing, the press is only remembered in pendingRelease so the next onDestroy
      // is swallowed.
      if (!this.autoFocus && !busy) {
        if (!captureInProgress) {
          Log.d("Lv-Sony", "btnCaptureHoldStart");
          runAfterLock(new ReleaseTask((byte) 3));
          // runAfterLock has just set busy, and holdingCapture is set only for hold-capable bulb
          // drive values.
          if (holdSupported && isBulb()) {
            holdingCapture = true;
          }
        }
      }
      else {
        pendingRelease = true;
      }
    }
  }

  @Override
  public void onDestroy() {
    if (camera == null) {
      return;
    }
    if (camera.connected) {
      Log.d("Lv-Sony", "btnCaptureHoldStop");
      // During a hold the release is ignored; the hold ends through onMeter or onPause.
      if (holdingCapture) {
        return;
      }
      if (!pendingRelease) {
        final IndexedTask indexedTask = new IndexedTask(this, 0, (byte) 13);
        long n;
        if (autoFocus) {
          n = 0L;
        }
        else {
          n = 500L;
        }
        // Posted directly on the handler, so lastActionTime is not updated and this post is not
        // throttled against other actions.
        handler.postDelayed(indexedTask, n);
        return;
      }
      pendingRelease = false;
    }
  }

  @Override
  public boolean isIdle() {
    if (camera == null) {
      return false;
    }
    // Idle means the low 24 bits of -11746 are all ones (0xFFFFFF); with no camera the result is
    // false.
    final int n = camera.getPropertyCurrent((short)(-11746)) & 0xFFFFFF;
    return n == 16777215;
  }

  @Override
  public void onSetup() {
    final DelayedTask delayedTask = this.resetTask;
    if (!restoring) {
      return;
    }
    callback.resetControls();
    // Removes the pending post before the direct run, so the task does not run a second time from
    // the handler.
    handler.removeCallbacks(delayedTask);
    pending = null;
    delayedTask.run();
  }

  @Override
  public void onTouchEvent(final MotionEvent motionEvent) {
    if (camera != null && camera.connected) {
      onResume();
    }
  }

  @Override
  public boolean isBusy() {
    return true;
  }

  @Override
  public boolean isNotSony() {
    return true;
  }

  @Override
  public boolean isUnsupported() {
    return isShutterLocked();
  }

  @Override
  public void onEvent(final int n, final LiveViewUpdater liveViewUpdater) {
    // Only acts when isShutterLocked is true. It saves -11763, forces it to 0 and hides and
    // disables the controls before the follow-up runs after the lock.
    if (isShutterLocked() && camera != null && camera.connected) {
      savedValue = camera.getPropertyCurrent((short)(-11763));
      camera.selectChoice((short)(-11763), 0, null);
      // savedValue is written even when callback is null; only the restore flag and the follow-up
      // depend on the callback.
      if (callback != null) {
        restoring = true;
        callback.setControlsVisible(false);
        callback.setControlsEnabled(false);
        runAfterLock(new DispatchRunnable2(this, liveViewUpdater, n, (byte) 12));
      }
    }
  }

  @Override
  public boolean isShutterLocked() {
    if (camera == null) {
      return false;
    }
    if (camera.connected) {
      // True only when connected and the choice list of -11763 contains 0, the value
      // getOptionLabel shows as "BULB".
      final ArrayList choiceValues = camera.getChoiceValues((short)(-11763));
      if (choiceValues != null && choiceValues.contains(0)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void postTask(final Runnable runnable) {
    if (camera != null && camera.connected) {
      // Wraps the caller's runnable so it runs through the same 350 ms throttle as the capture
      // actions.
      final RunnableRelay relay = new RunnableRelay(this, runnable, (byte) 3);
      if (camera != null) {
        final DeviceHolder deviceHolder = new DeviceHolder(this, false, relay, (byte) 1);
        postThrottled(350, new DispatchTask3(this, deviceHolder, (byte) 4));
      }
    }
  }

  @Override
  public boolean isCanonEosR() {
    return true;
  }

  @Override
  public boolean isCapturing() {
    return holdingCapture;
  }

  @Override
  public final boolean hasError() {
    // Returns true only when the icon was redrawn for -11693 values 1 to 5. A change to any other
    // positive value updates lastPrimary and lastSecondary but returns false, and a value of 0 or
    // less is ignored entirely.
    if (modeButton != null && modeIcon != null) {
      final int propertyCurrent = camera.getPropertyCurrent((short)(-11693));
      final int propertyCurrent2 = camera.getPropertyCurrent((short)(-11694));
      if ((lastPrimary != propertyCurrent || lastSecondary != propertyCurrent2) && propertyCurrent > 0) {
        lastPrimary = propertyCurrent;
        lastSecondary = propertyCurrent2;
        if (1 == propertyCurrent) {
          modeIcon.setImageDrawable(null);
          modeButton.setImageDrawable(host.getResources().getDrawable(R.drawable.quality_raw));
          return true;
        }
        if (2 == propertyCurrent) {
          modeIcon.setImageDrawable(null);
          modeButton.setImageDrawable(host.getResources().getDrawable(R.drawable.quality_raw_jpg));
          return true;
        }
        if (4 == propertyCurrent) {
          modeIcon.setImageDrawable(null);
          modeButton.setImageDrawable(host.getResources().getDrawable(R.drawable.quality_raw_heif));
          return true;
        }
        if (3 == propertyCurrent) {
          modeIcon.setImageDrawable(null);
          modeButton.setImageDrawable(host.getResources().getDrawable(R.drawable.quality_jpg));
          return true;
        }
        if (5 == propertyCurrent) {
          modeIcon.setImageDrawable(null);
          modeButton.setImageDrawable(host.getResources().getDrawable(R.drawable.quality_heif));
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void onTransition(final ButtonListAdapter buttonListAdapter, final ButtonListAdapter buttonListAdapter2) {
    if (camera != null && camera.connected) {
      // -11694 is sent first without a listener; the listener is attached only to the -11693
      // change sent after it.
      camera.selectChoice((short)(-11694), buttonListAdapter2.selectedValue, null);
      camera.selectChoice((short)(-11693), buttonListAdapter.selectedValue, new ResultCallback2(this, buttonListAdapter, buttonListAdapter2, (byte) 6));
    }
  }

  @Override
  public void release() {
    modeIcon = null;
    modeButton = null;
  }

  @Override
  public boolean isBulb() {
    // True for exactly the nine 20499 values that getOptionIcon shows with a continuous-drive
    // icon.
    final int propertyCurrent = camera.getPropertyCurrent((short)20499);
    boolean b;
    if (propertyCurrent != 98323 && propertyCurrent != 65538 && propertyCurrent != 98320 && propertyCurrent != 98321 && propertyCurrent != 98324 && propertyCurrent != 98325 && propertyCurrent != 98326 && propertyCurrent != 98322 && propertyCurrent != 98327) {
      b = false;
    }
    else {
      b = true;
    }
    return b;
  }

  public final void startCommand(final int n, final boolean b, final CameraEventListener cameraEventListener) {
    // The two-element form [n, 0] is used only when deviceProps asks for a trailing argument;
    // otherwise a one-element array is sent.
    final int[] array = new int[2];
    array[0] = n;
    array[1] = 0;
    int[] array2;
    if (deviceProps != null && deviceProps.needsTrailingArg()) {
      array2 = array;
    }
    else {
      array2 = new int[] { n };
    }
    // All callers (capture start and exposure lock) go through this single -28153 command and
    // differ only in code and flag.
    camera.postCommand((short)(-28153), array2, new SetLiveViewOp((byte) 1, b), cameraEventListener);
  }

  @Override
  public void onChange(final ButtonListAdapter buttonListAdapter, final ButtonListAdapter buttonListAdapter2) {
    onTransition(buttonListAdapter, buttonListAdapter2);
  }

  @Override
  public boolean isSelfTimer() {
    return camera.getPropertyCurrent((short)(-11747)) == 1;
  }

  public final void sendByteCommand(final byte b) {
    // Posts the byte as the value of -11555 with no result listener.
    final int[] array = deviceProps == null || !deviceProps.needsTrailingArg() ? new int[] { -11555 } : new int[] { -11555, 0 };
    camera.postCommand((short)(-28153), array, new SetBytePropertyOp(b, (byte) 0), null);
  }

  @Override
  public boolean isPaused() {
    // Any value other than -1 at -8183 counts as paused.
    return camera.getPropertyCurrent((short)(-8183)) != -1;
  }

  public final void postDelayedAction(final int n, final Runnable runnable) {
    if (camera != null) {
      // Throttled by n milliseconds rather than the fixed 350 used by runWithDelay; nothing
      // happens when camera is null.
      postThrottled(n, new DispatchTask3(this, new DeviceCallback(this, runnable, (byte) 0), (byte) 2));
    }
  }

  @Override
  public boolean isCanonR() {
    return true;
  }

  public final void runWithDelay(final Runnable runnable, final boolean b) {
    if (camera != null) {
      // The flag b is passed into DeviceHolder; both callers in this class pass true.
      postThrottled(350, new DispatchTask3(this, new DeviceHolder(this, b, runnable, (byte) 0), (byte) 3));
    }
  }

  @Override
  public ButtonListAdapter createState() {
    // Bound to -11693 and its current choice list; createDefaultState does the same for -11694.
    return new ButtonListAdapter(host, this, callback, camera, (short)(-11693), camera.getChoiceValues((short)(-11693)), false);
  }

  @Override
  public boolean isLocked() {
    // Casts propertyCodes to HashSet, so deviceProps must hold one there.
    return deviceProps != null && ((HashSet) deviceProps.propertyCodes).contains((short)(-11727));
  }

  public final void runAfterLock(final Runnable runnable) {
    if (camera != null) {
      // busy is set before the callback is queued, so button presses arriving in between are
      // already blocked.
      busy = true;
      camera.postCallback(new Action(this, new DeviceCallback(this, runnable, (byte) 1)));
    }
  }

  @Override
  public ButtonListAdapter createDefaultState() {
    return new ButtonListAdapter(host, this, callback, camera, (short)(-11694), camera.getChoiceValues((short)(-11694)), false);
  }

    public boolean isPreviewSupported() {
    return true;
  }

  // runs at once, or waits until delayMillis have passed since the last run
  public final void postThrottled(final int delayMillis, final Runnable runnable) {
    // elapsed is negative when an earlier call scheduled an action in the future. Example: the
    // last action was 100 ms ago and the delay is 350, so the runnable waits 250 ms. A second call
    // at once sees elapsed -250, waits 600 ms, and so runs 350 ms after the first.
    final long elapsed = System.currentTimeMillis() - lastActionTime;
    if (elapsed < delayMillis) {
      final long wait = delayMillis - elapsed;
      lastActionTime = System.currentTimeMillis() + wait;
      handler.postDelayed(runnable, wait);
      return;
    }
    lastActionTime = System.currentTimeMillis();
    // With no wait the runnable runs synchronously on the calling thread.
    runnable.run();
  }

  @Override
  public boolean isRange(final ButtonListAdapter buttonListAdapter, final ButtonListAdapter buttonListAdapter2) {
    // True when both adapters exist and at least one of them has items.
    return buttonListAdapter != null && buttonListAdapter2 != null && (buttonListAdapter.getItemCount() > 0 || buttonListAdapter2.getItemCount() > 0);
  }

  @Override
  public boolean isFocusReady() {
    // Tests 28 codes of property 20494; the set holds every code the manual, aperture and shutter
    // predicates accept except 1, 131075 and 196612.
    final int propertyCurrent = camera.getPropertyCurrent((short)(20494));
    boolean b;
    if (propertyCurrent != 688264 && propertyCurrent != 491603 && propertyCurrent != 491601 && propertyCurrent != 491602
        && propertyCurrent != 491600 && propertyCurrent != 491604 && propertyCurrent != 622684 && propertyCurrent != 622682
        && propertyCurrent != 622683 && propertyCurrent != 622681 && propertyCurrent != 622685 && propertyCurrent != 557187
        && propertyCurrent != 557185 && propertyCurrent != 557186 && propertyCurrent != 557184 && propertyCurrent != 32903
        && propertyCurrent != 32901 && propertyCurrent != 32902 && propertyCurrent != 32900 && propertyCurrent != 753802
        && propertyCurrent != 491664 && propertyCurrent != 622737 && propertyCurrent != 819347 && propertyCurrent != 819348
        && propertyCurrent != 819349 && propertyCurrent != 819350 && propertyCurrent != 819351 && propertyCurrent != 819346) {
      b = false;
    }
    else {
      b = true;
    }
    return b;
  }

  @Override
  public boolean isFlagged() {
    if (camera != null && camera.connected) {
      // True when connected and -11763 is 0, the same value onEvent forces.
      final int propertyCurrent = camera.getPropertyCurrent((short)(-11763));
      if (propertyCurrent == 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isBulbCode(final int n, final short n2) {
    return false;
  }

  @Override
  public short getSnapCode() {
    return 20499;
  }

  @Override
  public boolean isNotBulb(final int n, final short n2) {
    final boolean b = false;
    boolean b2;
    // True only for value 1 of property -11743.
    if (n2 == -11743 && n == 1) {
      b2 = true;
    }
    else {
      b2 = b;
    }
    return b2;
  }

  @Override
  public ArrayList getOptions() {
    if (this.valueList != null) {
      return this.valueList;
    }
    (this.valueList = new ArrayList()).add(1);
    this.valueList.add(295735);
    this.valueList.add(295799);
    this.valueList.add(295697);
    this.valueList.add(295745);
    this.valueList.add(295809);
    this.valueList.add(295713);
    this.valueList.add(295761);
    this.valueList.add(295825);
    this.valueList.add(295729);
    return this.valueList;
  }

  @Override
  public boolean isRemoteOnly() {
    return false;
  }

  @Override
  public short getNoneCode() {
    return -11732;
  }

  @Override
  public boolean isTimerCode(final int n) {
    // Accepts exactly three codes.
    return n == 1 || n == 32775 || n == 32774;
  }

  @Override
  public short getLiveCode() {
    return 20487;
  }

  @Override
  public boolean isMirror() {
    return deviceProps != null && deviceProps.supports((short)(-11567));
  }

  @Override
  public short getHalfCode() {
    return -11703;
  }

  @Override
  public Drawable getIconFor(final int i) {
    // Below 10 (negatives included) gives level 0, 10 to 25 level 1, 26 to 50 level 2, 51 to 75
    // level 3, and above 75 level 4.
    if (i < 10) {
      return host.getResources().getDrawable(R.drawable.battery_level_0);
    }
    if (i <= 25) {
      return host.getResources().getDrawable(R.drawable.battery_level_1);
    }
    if (i <= 50) {
      return host.getResources().getDrawable(R.drawable.battery_level_2);
    }
    if (i <= 75) {
      return host.getResources().getDrawable(R.drawable.battery_level_3);
    }
    return host.getResources().getDrawable(R.drawable.battery_level_4);
  }

  @Override
  public short getExposureCode() {
    return -11752;
  }

  @Override
  public boolean isRawCode(final int n) {
    // getOptionIcon tests this after isManualModeCode and uses it to pick the aperture-priority
    // icon.
    return n == 131075 || 491601 == n || 622682 == n || 557185 == n || 819348 == n || 32901 == n;
  }
}
