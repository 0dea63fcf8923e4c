/*
 * Adapts the generic CameraModel to one camera family's property codes. It maps values of those
 * codes to labels and icons, reacts to property changes and choice-list updates from the
 * CameraDownloadManager held in camera, and sends selections back through it. Several code getters
 * switch between a standard and an alternate code when isOverrideActive holds and the matching
 * flag is set, so callers that use a getter instead of a literal follow that switch. Shared state
 * links the flows: expCompValue drives the ISO adjustment and the preview tint in processBitmap,
 * ready picks which quality table applies, and bulbActive, bulbTimer and timeoutTask coordinate
 * bulb and burst shooting across onCreate, onTouchEvent, onDestroy, startTimedBulb and stopBulb.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.ralrovik.cameraconnectcast.R;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Most behaviour hangs off the constructor's property reads. Later updates arrive through
 * supportsCode for single values and through onListUpdated for choice lists. Both paths rely on
 * the code getters below, so a code must be looked up through its getter wherever an override may
 * apply.
 */
public class NikonShootingSettings extends CameraModel {
    /**
     * Set by onCreate when a continuous burst starts. onDestroy subtracts it from the current time
     * to work out the frame count.
     */
    public long lastShutterTime;
    /**
     * Created and started by onCreate for the continuous drive values. onDestroy stops it and
     * removes its pending message of type 1.
     */
    public BulbTimer bulbTimer;
    /**
     * Quality button looked up in initViews. updateFormatButton repaints it, and release drops the
     * reference.
     */
    public ImageButton formatButton;
    /**
     * Quality value last drawn on formatButton. initViews sets it to -1, so the next
     * updateFormatButton redraws unless the camera also reports -1.
     */
    public int lastFormat;
    /**
     * Set by the shooting, setProperty and remote-mode paths, and read back through
     * hasPendingChanges.
     */
    public boolean settingsChanged;
    /**
     * Cleared when code -12124 reports 0; isMovieProhibited exposes it.
     */
    public boolean movieProhibited;
    /**
     * Position of the current value of code 20488 in its choice list, set in onListUpdated. It
     * falls back to 0 when the list is null or the value is not in it, and initViews also resets
     * it to 0.
     */
    public int focalIndex;
    public LiveViewUpdater pendingCallback;
    /**
     * Value of the getFormatCode property that was current before startTimedBulb switched it to
     * -1.
     */
    public int savedAperture;
    /**
     * True while a bulb exposure is running. onTouchEvent and onDestroy end it, and finishShot
     * skips its follow-up while it is set.
     */
    public boolean bulbActive;
    /**
     * Task that ends a timed bulb. startTimedBulb schedules it on handler, and stopBulb cancels
     * the schedule and runs it at once.
     */
    public final DelayedTask timeoutTask = new DelayedTask(this, (byte) 16);
    /**
     * Upper bound on the frame count written by onDestroy. initViews resets it to 10, and updates
     * on code -12183 clamp it to the range 3..25.
     */
    public int maxBulbSteps = 10;
    /**
     * Last step passed to onZoom. Only a move from 0 to 1 can post the continuous-focus task.
     */
    public int liveViewState = 0;
    public SharedPreferences prefs;
    /**
     * Stored in preferences under nikon_expsim, defaulting to true. It gates the tint in
     * processBitmap and is what isExposureReady returns.
     */
    public boolean expSimEnabled;
    /**
     * Selects how auto ISO is detected. When true, the camera's auto ISO property must read 1;
     * otherwise the displayed ISO must be -1. The constructor sets it false.
     */
    public boolean bulbMode;
    /**
     * When true, quality values are labelled and drawn with the extended table (0..13, starred
     * variants); when false, with the plain table. onListUpdated decides it from the quality
     * choice list.
     */
    public boolean ready;
    public boolean previewSupported;
    public boolean hasCompressionList;
    /**
     * Signed byte taken from code -11855 updates. It feeds adjustIsoForExposure and processBitmap,
     * and a code 20494 update sets it back to 0.
     */
    public int expCompValue;
    /**
     * Each of these flags, together with isOverrideActive, makes one code getter return its
     * alternate code. The constructor starts them all false.
     */
    public boolean shutterOverride;
    public boolean isoOverride;
    public boolean apertureOverride;
    public boolean exposureSimOverride;
    public boolean expCompOverride;
    public boolean meteringOverride;
    public boolean picStyleOverride;
    public boolean afAreaOverride;
    /**
     * When true, isOverrideActive also requires code -11866 to read 1. It is set by the
     * constructor and by any -11866 update in supportsCode.
     */
    public boolean modeOverride;
    /**
     * Set while a settings write is on its way to the camera.
     */
    public boolean pending;
    public boolean bulbSupported;
    public boolean bracketing;
    public boolean propertyApplied;
    public ShootingSettings poller;

    /**
     * Set true by the constructor.
     */
    public boolean isPreviewSupported() {
        return previewSupported;
    }

    public boolean isManualFocusMode(int i) {
        NikonProperty mode = NikonProperty.Mode_M;
        return i == 1;
    }

    /**
     * Value 32785 counts as continuous here. onZoom tests it against the current value of
     * getApertureCode.
     */
    public boolean isContinuousFocusMode(int i) {
        NikonProperty mode = NikonProperty.Mode_M;
        return i == 32785;
    }

    public final boolean isAperturePriorityMode(int i) {
        NikonProperty mode = NikonProperty.Mode_M;
        return i == 3;
    }

    public boolean usesExtendedQualityList() {
        return false;
    }

    public final boolean isLegacyModel() {
        return false;
    }

    @Override
    public final boolean isManualModeCode(int i) {
        NikonProperty mode = NikonProperty.Mode_M;
        return i == 1;
    }

    public final boolean isShutterPriorityMode(int i) {
        NikonProperty mode = NikonProperty.Mode_M;
        return i == 4;
    }

    public final boolean isLongExposureMode(int i) {
        NikonProperty mode = NikonProperty.Mode_M;
        return i == 32786;
    }

    /**
     * Returns 1 when settings is null or live view is not running. While live view runs, it
     * returns 10 if flag is set and 5 otherwise.
     */
    public int getPollInterval(boolean flag) {
        ShootingSettings settings = this.settings;
        if (settings == null || !settings.isLiveViewRunning()) {
            return 1;
        }
        if (flag) {
            return 10;
        }
        return 5;
    }

    /**
     * When live view is running and needsLiveViewPause matches, marks settingsChanged and stops
     * live view before the write. The caller's callback is then handed to a wrapping
     * CallbackRouter instead of being passed straight to selectChoice. Otherwise the value goes to
     * the camera unchanged with the caller's callback.
     */
    public final void setProperty(short propertyCode, int i, CallbackRouter callbackrouter) {
        if (!settings.isLiveViewRunning() || !needsLiveViewPause(i, propertyCode)) {
            camera.selectChoice(propertyCode, i, callbackrouter);
        } else {
            settingsChanged = true;
            stopLiveView();
            camera.selectChoice(propertyCode, i, new CallbackRouter(this, callbackrouter, (byte) 6));
        }
    }

    /**
     * Pause is needed for code -12195 only when the value is 3, and for code 20508 with any value.
     */
    public boolean needsLiveViewPause(int i, short propertyCode) {
        if (propertyCode == -12195) {
            NikonProperty mode = NikonProperty.Mode_M;
            if (i == 3) return true;
        }
        return propertyCode == 20508;
    }

    /**
     * These plain getters return fixed codes. Unlike the override-aware getters further down,
     * their result does not depend on isOverrideActive.
     */
    public final short getAfCancelOperation() {
        return -28154;
    }

    public final short getInfoProperty() {
        return -12258;
    }

    public final short getAfDriveOperation() {
        return -28479;
    }

    @Override
    public final short getSnapCode() {
        return 20499;
    }

    @Override
    public final short getShutterCode() {
        return 20484;
    }

    public final short getOverrideModeProperty() {
        return -11866;
    }

    @Override
    public final short getWhiteBalanceCode() {
        return -11776;
    }

    @Override
    public final short getMeterCode() {
        return 20494;
    }

    @Override
    public final short getZoomCode() {
        return 20485;
    }

    @Override
    public final short getBaseCode() {
        return -12095;
    }

    public final short getAuxiliaryProperty() {
        return -11791;
    }

    @Override
    public final short getExposureCode() {
        return 20481;
    }

    /**
     * Override-aware: the alternate code -11861 is returned only while isOverrideActive holds and
     * expCompOverride is set. The following getters follow the same pattern, each with its own
     * flag and code pair.
     */
    @Override
    public final short getBracketCode() {
        if (isOverrideActive() && expCompOverride)
            return (short) -11861;
        else
            return (short) 20496;
    }

    @Override
    public short getApertureCode() {
        if (isOverrideActive() && picStyleOverride)
            return (short) -11782;
        else
            return (short) 20490;
    }

    @Override
    public final short getFocusCode() {
        if (isOverrideActive() && isoOverride)
            return (short) -11862;
        else
            return (short) 20495;
    }

    @Override
    public final short getDriveCode() {
        if (isOverrideActive() && meteringOverride)
            return (short) -11857;
        else
            return (short) 20491;
    }

    @Override
    public final short getFormatCode() {
        if (isOverrideActive() && shutterOverride)
            return (short) -11864;
        else
            return (short) -12032;
    }

    @Override
    public short getNoneCode() {
        if (isOverrideActive() && afAreaOverride)
            return (short) -11784;
        else
            return (short) -12195;
    }

    @Override
    public final short getLiveViewCode() {
        if (isOverrideActive() && apertureOverride)
            return (short) -11863;
        else
            return (short) 20487;
    }

    public final short getAutoIsoProperty() {
        if (isOverrideActive() && exposureSimOverride)
            return (short) -12115;
        else
            return (short) -12204;
    }

    /**
     * Returns the current step from code -12095 only while code -12096 is nonzero; otherwise -1
     * marks bracketing as off.
     */
    public final int getBracketingStep() {
        if (camera.getPropertyCurrent((short) -12096) != 0)
            return camera.getPropertyCurrent((short) -12095);
        else
            return -1;
    }

    /**
     * True only for code -11870 with value 0; isNotBulb is the counterpart for value 1.
     */
    @Override
    public final boolean isBulbCode(int i, short propertyCode) {
        return propertyCode == -11870 && i == 0;
    }

    /**
     * Builds 31 values from -5000 to 5000 in thirds of 1000, with each third truncated (333, 666).
     * This is the same thousandths scale that formatValue prints for the bracket code.
     */
    public final ArrayList getExposureCompensationValues() {
        ArrayList arraylist = new ArrayList();
        arraylist.add(Integer.valueOf(-5000));
        arraylist.add(Integer.valueOf(-4666));
        arraylist.add(Integer.valueOf(-4333));
        arraylist.add(Integer.valueOf(-4000));
        arraylist.add(Integer.valueOf(-3666));
        arraylist.add(Integer.valueOf(-3333));
        arraylist.add(Integer.valueOf(-3000));
        arraylist.add(Integer.valueOf(-2666));
        arraylist.add(Integer.valueOf(-2333));
        arraylist.add(Integer.valueOf(-2000));
        arraylist.add(Integer.valueOf(-1666));
        arraylist.add(Integer.valueOf(-1333));
        arraylist.add(Integer.valueOf(-1000));
        arraylist.add(Integer.valueOf(-666));
        arraylist.add(Integer.valueOf(-333));
        arraylist.add(Integer.valueOf(0));
        arraylist.add(Integer.valueOf(333));
        arraylist.add(Integer.valueOf(666));
        arraylist.add(Integer.valueOf(1000));
        arraylist.add(Integer.valueOf(1333));
        arraylist.add(Integer.valueOf(1666));
        arraylist.add(Integer.valueOf(2000));
        arraylist.add(Integer.valueOf(2333));
        arraylist.add(Integer.valueOf(2666));
        arraylist.add(Integer.valueOf(3000));
        arraylist.add(Integer.valueOf(3333));
        arraylist.add(Integer.valueOf(3666));
        arraylist.add(Integer.valueOf(4000));
        arraylist.add(Integer.valueOf(4333));
        arraylist.add(Integer.valueOf(4666));
        arraylist.add(Integer.valueOf(5000));
        return arraylist;
    }

    /**
     * Handles a single property update, where i is the new value and s the code. Each block
     * matches one code, and several may run for one update. It returns true only for an ISO update
     * while the display shows auto; all other paths return false.
     */
    @Override
    public final boolean supportsCode(int i, short s) {
        // An override-mode update enables modeOverride and re-requests both the standard and the
        // alternate codes. Which code each getter returns now depends on the -11866 value.
        if (s == -11866) {
            modeOverride = true;
            camera.postPropertyCallback((short) 20487, new ControlMessage((byte) 20));
            camera.postPropertyCallback((short) -11863, new ControlMessage((byte) 20));
            camera.postPropertyCallback((short) -12032, new ControlMessage((byte) 20));
            camera.postPropertyCallback((short) -11864, new ControlMessage((byte) 20));
            camera.postPropertyCallback(getFocusCode(), new ControlMessage((byte) 20));
            camera.postPropertyCallback((short) -11862, new ControlMessage((byte) 20));
            camera.postPropertyCallback(getDriveCode(), new ControlMessage((byte) 20));
            camera.postPropertyCallback(getNoneCode(), new ControlMessage((byte) 20));
        }
        // Auto ISO value 1 makes the display show -1. Any other value shows the camera's current
        // ISO from getFocusCode.
        if (s == getAutoIsoProperty()) {
            if (i == 1) {
                settings.setIsoValue(-1);
            } else {
                int iso = camera.getPropertyCurrent(getFocusCode());
                settings.setIsoValue(iso);
            }
        }
        // While the display is auto, a negative ISO value is treated as a request for auto. In
        // bulbMode, auto ISO is reselected on the camera with value 1; otherwise the ISO is
        // recomputed from expCompValue.
        if (s == getFocusCode() && settings.getDisplayedIso() == -1) {
            if (i < 0) {
                if (bulbMode) {
                    CameraDownloadManager d = camera;
                    if (d != null && d.connected) {
                        d.selectChoice(getAutoIsoProperty(), 1, null);
                        return true;
                    }
                } else {
                    adjustIsoForExposure();
                }
            }
            return true;
        }
        // Code -251 only postpones the next refresh by 500.
        if (s == -251) {
            settings.delayRefresh(500);
        }
        // Code 20483 updates also repaint the quality button, which reads code 20484.
        if (s == 20483) {
            updateFormatButton();
        }
        // Keeps code 20504 in step with bracketing: 3 while -12096 is nonzero and 1 when it is 0.
        // These are the same pairs written by setBracketing and disableBracketing.
        if (s == -12096) {
            if (i != 0) {
                camera.selectChoice((short) 20504, 3, null);
            } else {
                camera.selectChoice((short) 20504, 1, null);
            }
            settings.refreshShootingMode();
        }
        if (s == -12124) {
            logPair("MovRecProhibitCondition", "" + i);
            // Only clears the flag; a nonzero value leaves movieProhibited as it was.
            if (i == 0 && movieProhibited) {
                movieProhibited = false;
            }
        }
        if (s == -11868) {
            logPair("LiveViewProhibitCondition", "" + i);
        }
        // An update on the getMeterCode property drops the exposure offset and re-reads the
        // exposure codes. The list matches the -11866 branch, except that two of its codes are
        // fixed alternates rather than getter results.
        if (s == 20494) {
            expCompValue = 0;
            camera.postPropertyCallback((short) 20487, new ControlMessage((byte) 20));
            camera.postPropertyCallback((short) -11863, new ControlMessage((byte) 20));
            camera.postPropertyCallback((short) -12032, new ControlMessage((byte) 20));
            camera.postPropertyCallback((short) -11864, new ControlMessage((byte) 20));
            camera.postPropertyCallback(getFocusCode(), new ControlMessage((byte) 20));
            camera.postPropertyCallback((short) -11862, new ControlMessage((byte) 20));
            camera.postPropertyCallback((short) -11857, new ControlMessage((byte) 20));
            camera.postPropertyCallback((short) -11784, new ControlMessage((byte) 20));
        }
        if (s != getFormatCode() && s != getLiveViewCode()) {
            getFocusCode();
        }
        // The low byte is kept as a signed value: 0x03 gives 3 and 0xFD gives -3. With preview on
        // and exposure not locked, half of it (integer division, so -3 gives -1) is added to the
        // brightness.
        if (s == -11855) {
            byte b = (byte) (expCompValue = (byte) (i & 0xff));
            if (settings.isExposurePreviewEnabled() && !isExposureLocked()) {
                int brightness = settings.getBrightness();
                settings.setBrightness(b / 2 + brightness);
            } else {
                // Otherwise the camera's own compensation (thousandths) is turned into sixths:
                // 1000 gives 6 and -333 gives -1. If that points the same way as expCompValue,
                // expCompValue is dropped. Values between -166 and 166 give 0 and leave it alone.
                short compensation = (short) camera.getPropertyCurrent(getBracketCode());
                int steps = compensation * 6 / 1000;
                if (compensation != 0 && (steps > 0 && expCompValue > 0 || steps < 0 && expCompValue < 0)) {
                    expCompValue = 0;
                }
            }
            // Auto ISO outside bulbMode is then re-derived from the new offset.
            if (settings.getDisplayedIso() == -1 && !bulbMode) {
                adjustIsoForExposure();
            }
        }
        // Clamps the camera value to 3..25: 40 gives 25 and 1 gives 3.
        if (s == -12183) {
            maxBulbSteps = Math.max(3, Math.min(25, i));
        }
        return false;
    }

    /**
     * Handles a new choice list for code i, mostly by enabling or disabling the matching view
     * depending on whether the camera reports the property as available. The ISO and quality
     * branches also change the list or the ready flag.
     */
    @Override
    public final void onListUpdated(short i, ArrayList arraylist) {
        Integer integer2 = 2;
        Integer integer1 = 1;
        Integer integer0 = 0;
        if (i == -27618) {
            int size = arraylist.size();
        }
        // arraylist is changed in place. -1, which formatValue shows as A, is put first when
        // exposure preview or bulbMode is on, the list has more than two entries and it lacks 0.
        // The display is then resynced from the camera.
        if (i == getFocusCode()) {
            PropertyDescriptor info = camera.getPropertyDesc(getFocusCode());
            if (info != null && info.isAvailable()) {
                if (settings.isExposurePreviewEnabled() || bulbMode) {
                    if (arraylist.size() > 2) {
                        if (!arraylist.contains(integer0)) {
                            arraylist.add(0, Integer.valueOf(-1));
                            if (bulbMode) {
                                if (camera.getPropertyCurrent(getAutoIsoProperty()) == 1) {
                                    settings.setIsoValue(-1);
                                }
                            } else {
                                int o = camera.getPropertyCurrent(getFocusCode());
                                settings.setIsoValue(o);
                            }
                        }
                    }
                }
                setViewEnabled(R.id.wv_iso, true);
            } else {
                logMessage("cannot set Iso");
                setViewEnabled(R.id.wv_iso, false);
            }
        }
        // Focal-length support shows both zoom buttons; visibility 0 is View.VISIBLE.
        if (i == (short) 20488) {
            PropertyDescriptor info = camera.getPropertyDesc((short) 20488);
            if (info != null && info.isAvailable()) {
                logMessage("can set focallength");
                setViewVisibility(R.id.btn_zoom_w, 0);
                setViewVisibility(R.id.btn_zoom_t, 0);
                ArrayList l = camera.getChoiceValues((short) 20488);
                int index = 0;
                if (l != null)
                    index = l.indexOf(Integer.valueOf(camera.getPropertyCurrent((short) 20488)));
                focalIndex = index;
                if (focalIndex < 0)
                    focalIndex = 0;
            }
        }
        if (i == 20484) {
            PropertyDescriptor info = camera.getPropertyDesc((short) 20484);
            if (info == null || !info.isAvailable()) {
                logMessage("cannot set CompressionSetting");
                setViewEnabled(R.id.iv_format1, false);
            }
            // ready is true when the list has more than six entries and no 6, or ten or more
            // entries. For example, [0,1,2,4,5,6,7] gives false (plain table) and
            // [0,1,2,3,4,5,7,8] gives true.
            ready = arraylist.size() > 6 && !arraylist.contains(6) || arraylist.size() >= 10;
            // Exact list shapes override that rule: {0,1,2} forces plain and {0..5} forces
            // extended.
            if (arraylist.size() == 3) {
                if (arraylist.contains(integer0) &&
                        arraylist.contains(integer1) &&
                        arraylist.contains(integer2)) {
                    ready = false;
                }
            }
            if (arraylist.size() == 6) {
                if (arraylist.contains(integer0) &&
                        arraylist.contains(integer1) &&
                        arraylist.contains(integer2) &&
                        arraylist.contains(3) &&
                        arraylist.contains(4) &&
                        arraylist.contains(5)) {
                    ready = true;
                }
            }
            // The quality view is refreshed after ready is decided, so it uses the matching table.
            settings.refreshQualityView();
        }
        if (i == (short) 20483) {
            PropertyDescriptor info = camera.getPropertyDesc((short) 20483);
            if (info == null || !info.isAvailable()) {
                logMessage("cannot set ImageSize");
                setViewEnabled(R.id.iv_format2, false);
            }
            settings.refreshSizeView();
        }
        // Availability is checked on the getter's current code, so an active override switches
        // which property enables the view.
        if (i == getLiveViewCode()) {
            PropertyDescriptor info = camera.getPropertyDesc(getLiveViewCode());
            if (info != null && info.isAvailable())
                setViewEnabled(R.id.wv_aperture, true);
            else {
                logMessage("cannot set Aperture");
                setViewEnabled(R.id.wv_aperture, false);
            }
        }
        if (i == getFormatCode()) {
            PropertyDescriptor info = camera.getPropertyDesc(getFormatCode());
            if (info != null && info.isAvailable()) {
                if (arraylist != null) {
                    int size = arraylist.size();
                }
            }
            if (info != null && info.isAvailable())
                setViewEnabled(R.id.wv_shutterspeed, true);
            else {
                logMessage("cannot set Shutter");
                setViewEnabled(R.id.wv_shutterspeed, false);
            }
        }
        if (i == getBracketCode()) {
            PropertyDescriptor info = camera.getPropertyDesc(getBracketCode());
            if (info == null || !info.isAvailable()) {
                logMessage("cannot set ExposureCompensation");
                setViewEnabled(R.id.wv_exposure, false);
            }
        }
        if (i == getDriveCode()) {
            PropertyDescriptor info = camera.getPropertyDesc(getDriveCode());
            if (info == null || !info.isAvailable()) {
                logMessage("cannot set Metering");
                setViewEnabled(R.id.iv_metering, false);
            }
        }
        if (i == 20499) {
            PropertyDescriptor info = camera.getPropertyDesc((short) 20499);
            if (info == null || !info.isAvailable()) {
                logMessage("cannot set DriveMode");
                setViewEnabled(R.id.iv_drivemode, false);
            }
        }
        if (i == 20485) {
            PropertyDescriptor info = camera.getPropertyDesc((short) 20485);
            if (info == null || !info.isAvailable()) {
                logMessage("cannot set WhiteBalance");
                setViewEnabled(R.id.iv_wb, false);
            }
        }
        if (i == -11776) {
            PropertyDescriptor info = camera.getPropertyDesc((short) -11776);
            if (info == null || !info.isAvailable()) {
                logMessage("cannot set PicStyle");
                setViewEnabled(R.id.iv_picstyle, false);
            }
        }
        if (i == getNoneCode()) {
            PropertyDescriptor info = camera.getPropertyDesc(getNoneCode());
            if (info == null || !info.isAvailable()) {
                logMessage("cannot set afarea");
                setViewEnabled(R.id.iv_afarea, false);
            }
        }
    }

    @Override
    public boolean isExposureReady() {
        return expSimEnabled;
    }

    @Override
    public final void onStateChanged(ButtonListAdapter uv, ButtonListAdapter uv1) {
        uv.setSelectedValue(camera.getPropertyCurrent((short) 20484));
        uv1.setSelectedValue(camera.getPropertyCurrent((short) 20483));
    }

    /**
     * Tints only when expCompValue is nonzero and expSimEnabled is set. Otherwise, or if building
     * the copy throws, the input bitmap is returned unchanged.
     */
    @Override
    public Bitmap processBitmap(Bitmap bitmap) {
        if (expCompValue != 0 && expSimEnabled) {

            // Positive offsets also scale RGB: 2 gives 1.2. Negative offsets keep a scale of 1 and
            // only darken through the added term.
            float s;
            if (expCompValue < 0)
                s = 1.0f;
            else
                s = 1.0f + expCompValue / 10.0f;
            // The added term is three units per step: 2 adds 6 and -3 subtracts 9 from each colour
            // channel, while alpha keeps its value.
            float y = expCompValue * 3.0f;
            try {
                float colorGrading[] = {
                        s, 0, 0, 0, y,
                        0, s, 0, 0, y,
                        0, 0, s, 0, y,
                        0, 0, 0, 1, 0
                };
                ColorMatrix colorMatrix = new ColorMatrix(colorGrading);
                // A new bitmap of the same size and config receives the filtered drawing, so the
                // source bitmap is not modified.
                Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint();
                ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
                paint.setColorFilter(colorMatrixColorFilter);
                canvas.drawBitmap(bitmap, 0, 0, paint);
                return output;
            } catch (Exception ex) {
                return bitmap;
            }
        }
        return bitmap;
    }

    /**
     * Turns the current shutter value into thousandths of its fraction. The Time (-3) and Bulb
     * (-1) markers give 0.
     */
    @Override
    public final int getMinValue() {
        int i = camera.getPropertyCurrent(getFormatCode());
        if (i == -3)
            return 0;
        if (i == -1)
            return 0;
        // upper 16 bits hold the numerator, lower 16 bits the denominator
        int j = (0xffff0000 & i) >> 16;
        i &= 0xffff;
        // Numerator 1 over 250 gives 1000/250 = 4, and 2 over 1 gives 2000. A zero or negative
        // part, including a set top bit that makes the shifted numerator negative, gives 0.
        if (j > 0 && i > 0)
            return (j * 1000) / i;
        else
            return 0;
    }

    /**
     * Writes 0 to code -11869, the value onZoom also uses for every step other than 1 and 2.
     */
    public void resetLiveViewMode() {
        camera.selectChoice((short) -11869, 0, new CameraPropertyListener(this, (byte) 21));
    }

    @Override
    public float getMaxZoom() {
        return 5.5F;
    }

    /**
     * Same writes as setBracketing with a step and a negative level: -12096 off and 20504 back to
     * 1.
     */
    public final void disableBracketing() {
        camera.selectChoice((short) -12096, 0, null);
        camera.selectChoice((short) 20504, 1, null);
    }

    public int getStepDivider() {
        return 2;
    }

    /**
     * Does nothing when disconnected. Otherwise it queues a read of -11868 before the base refresh
     * and posts a background listener after it.
     */
    @Override
    public void refreshLiveView() {
        if (camera == null || !camera.connected) {
            return;
        }
        camera.dispatcher.post(new PropertyRequestTask(camera, (short) -11868, (byte) 9));
        super.refreshLiveView();
        camera.postCallbackBackground(new CameraPropertyListener(this, (byte) 17));
    }

    /**
     * Maps step 1 to 4, step 2 to 5 and anything else to 0 on code -11869. liveViewState is stored
     * first, so only the first change from 0 to 1 posts the extra task, and only if the
     * getApertureCode value counts as continuous focus.
     */
    @Override
    public void onZoom(int i) {
        if (liveViewState == 0 && i == 1 && isContinuousFocusMode(camera.getPropertyCurrent(getApertureCode())))
            handler.post(new DelayedTask2(this, (byte) 0));
        liveViewState = i;
        if (i == 1)
            camera.selectChoice((short) -11869, 4, null);
        else if (i == 2)
            camera.selectChoice((short) -11869, 5, null);
        else
            camera.selectChoice((short) -11869, 0, null);
    }

    /**
     * Sends both coordinates as a range operation without a callback. isChangeAfAreaSupported
     * checks the same code.
     */
    public final void changeAfArea(int i, int j) {
        camera.postRange((short) -28155, i, j, null, false);
    }

    /**
     * Both levels negative does nothing. A level with no step turns bracketing off. A step with no
     * level first turns bracketing on (-12096 to 1, 20504 to 3) and then writes the step. When
     * both are given, only the step is written.
     */
    @Override
    public final void setBracketing(int i, int j) {
        if (i < 0 && j < 0)
            return;
        if (i >= 0 && j < 0) {
            camera.selectChoice((short) -12096, 0, null);
            camera.selectChoice((short) 20504, 1, null);
            return;
        }
        if (i < 0 && j >= 0) {
            camera.selectChoice((short) -12096, 1, null);
            camera.selectChoice((short) 20504, 3, null);
        }
        camera.selectChoice((short) -12095, j, null);
    }

    /**
     * Turns value i of code ii into display text. Known codes use fixed strings or string
     * resources, and unknown values are logged and give an empty string. Other codes fall back to
     * NikonProperty.propertyTable, or to ExceptionFactory.format when the table has no entry.
     */
    @Override
    public final String formatValue(int i, short ii) {
        if (ii == getFormatCode()) {
            if (i == -3)
                return "Time";
            if (i == -1)
                return "Bulb";
            // Values pack the numerator in the high half and the denominator in the low half, as
            // in getMinValue.
            int j = (0xffff0000 & i) >> 16;
            i &= 0xffff;
            double d1 = j / (double) i;
            // Fractions under one are shown as the reciprocal to one decimal, with a trailing .0
            // trimmed: 1/250 gives 250 and 10/25 gives 2.5. Otherwise the quotient gets a seconds
            // mark, so 30/1 gives 30.0".
            if (i > j) {
                String s = "" + (Math.round(10D / d1) / 10D);
                if (s.endsWith(".0"))
                    s = s.substring(0, -2 + s.length());
                return s;
            } else {
                return d1 + "\"";
            }
        }
        // Values are hundredths: 560 gives 5.6. The .0 is trimmed only from 1000 up, so 1100 gives
        // 11 while 800 stays 8.0.
        if (ii == getLiveViewCode()) {
            String s1 = "" + (i / 100D);
            if (i >= 1000 && s1.endsWith(".0"))
                s1 = s1.substring(0, -2 + s1.length());
            return s1;
        }
        // Only whole multiples of 1000 get a number (2000 gives 2); thirds give a dot.
        if (ii == getBracketCode()) {
            if (i % 1000 == 0)
                return "" + i / 1000;
            else
                return ".";
        }
        // -1 is the auto entry added by onListUpdated.
        if (ii == getFocusCode()) {
            if (i == -1)
                return "A";
            else
                return ExceptionFactory.format(i, "");
        }
        if (ii == 20499) {
            NikonProperty mode = NikonProperty.Mode_M;
            if (i == 1)
                return activity.getString(R.string.dm_single);
            if (i == 2)
                return activity.getString(R.string.dm_contH);
            if (i == 32784)
                return activity.getString(R.string.dm_contL);
            if (i == 32785)
                return activity.getString(R.string.dm_timer);
            if (i == 32788)
                return activity.getString(R.string.dm_remote);
            if (i == 32789)
                return activity.getString(R.string.dm_delayed);
            if (i == 32790)
                return activity.getString(R.string.dm_quiet);
            if (i == 32786)
                return activity.getString(R.string.dm_mup);
            if (i == 32792)
                return activity.getString(R.string.dm_quiet_cont);
            if (i == 32793)
                return activity.getString(R.string.dm_contH);
            logPair("N Dm Not Found", CameraErrorCodes.describe(i));
            return "";
        }
        if (ii == getDriveCode()) {
            NikonProperty mode = NikonProperty.Mode_M;
            if (i == 2)
                return activity.getString(R.string.mt_center);
            if (i == 3)
                return activity.getString(R.string.mt_matrix);
            if (i == 4)
                return activity.getString(R.string.mt_spot);
            if (i == 32784)
                return activity.getString(R.string.mt_hwm);
            logPair("N Mt Not Found", CameraErrorCodes.describe(i));
            return "";
        }
        if (ii == -11776) {
            NikonProperty mode = NikonProperty.Mode_M;
            if (i == 1)
                return activity.getString(R.string.ps_s);
            if (i == 2)
                return activity.getString(R.string.ps_n);
            if (i == 3)
                return activity.getString(R.string.ps_v);
            if (i == 4)
                return activity.getString(R.string.ps_m);
            if (i == 5)
                return activity.getString(R.string.ps_p);
            if (i == 6)
                return activity.getString(R.string.ps_l);
            if (i == 7)
                return activity.getString(R.string.ps_fl);
            if (i == 8)
                return activity.getString(R.string.ps_a);
            logPair("N Ps Not Found", CameraErrorCodes.describe(i));
            return "";
        }
        if (ii == 20485) {
            NikonProperty mode = NikonProperty.Mode_M;
            if (i == 2)
                return activity.getString(R.string.wb_auto);
            if (i == 4)
                return activity.getString(R.string.wb_sunny);
            if (i == 5)
                return activity.getString(R.string.wb_fluorescent);
            if (i == 6)
                return activity.getString(R.string.wb_incandescent);
            if (i == 7)
                return activity.getString(R.string.wb_flash);
            if (i == 32784)
                return activity.getString(R.string.wb_cloudy);
            if (i == 32785)
                return activity.getString(R.string.wb_Shade);
            if (i == 32786)
                return activity.getString(R.string.wb_kelvin);
            if (i == 32787)
                return activity.getString(R.string.wb_preset);
            if (i == 32790)
                return activity.getString(R.string.wb_nla);
            logPair("N Wb Not Found", CameraErrorCodes.describe(i));
            return "";
        }
        // The inner tables are picked by the code getNoneCode returned. Values not found in the
        // matching table fall through to the log line.
        if (ii == getNoneCode()) {
            if (ii == 20508) {
                NikonProperty mode = NikonProperty.Mode_M;
                if (i == 32784)
                    return activity.getString(R.string.aa_singlepoint);
                if (i == 32786)
                    return activity.getString(R.string.aa_3d);
                if (i == 32785)
                    return activity.getString(R.string.aa_auto);
                if (i == 2)
                    return activity.getString(R.string.aa_dynamic9);
                if (i == 32787)
                    return activity.getString(R.string.aa_dynamic21);
                if (i == 32788)
                    return activity.getString(R.string.aa_dynamic39);
                if (i == 32792)
                    return activity.getString(R.string.aa_wides);
                if (i == 32793)
                    return activity.getString(R.string.aa_widel);
                if (i == 32791)
                    return activity.getString(R.string.aa_pin);
            } else if (ii == -12195) {
                NikonProperty mode = NikonProperty.Mode_M;
                if (i == 32784)
                    return activity.getString(R.string.aa_singlepoint);
                if (i == 32791)
                    return activity.getString(R.string.aa_pin);
                if (i == 32792)
                    return activity.getString(R.string.aa_wides);
                if (i == 32793)
                    return activity.getString(R.string.aa_widel);
                if (i == 32785)
                    return activity.getString(R.string.aa_auto);
                if (i == 32801)
                    return activity.getString(R.string.aa_auto_animal);
                if (i == 32800)
                    return activity.getString(R.string.aa_auto_person);
                if (i == 32795)
                    return activity.getString(R.string.aa_widel_animal);
                if (i == 32794)
                    return activity.getString(R.string.aa_widel_person);
                if (i == 1)
                    return activity.getString(R.string.aa_wide);
                if (i == 2)
                    return activity.getString(R.string.aa_normal);
                if (i == 0)
                    return activity.getString(R.string.aa_face);
                if (i == 3)
                    return activity.getString(R.string.aa_subject);
            }
            logPair("N AfArea Not Found", CameraErrorCodes.describe(i));
            return "";
        }
        // With ready, or when usesExtendedQualityList is true, the extended numbering applies,
        // where 4 is Fine. Otherwise the plain numbering applies, where 4 is Raw.
        if (ii == 20484) {
            if (ready || usesExtendedQualityList()) {
                NikonProperty mode = NikonProperty.Mode_M;
                if (i == 0)
                    return "Basic";
                if (i == 1)
                    return "Basic*";
                if (i == 2)
                    return "Normal";
                if (i == 3)
                    return "Normal*";
                if (i == 4)
                    return "Fine";
                if (i == 5)
                    return "Fine*";
                if (i == 7)
                    return "Raw";
                if (i == 8)
                    return "Raw+Basic";
                if (i == 9)
                    return "Raw+Basic*";
                if (i == 10)
                    return "Raw+Normal";
                if (i == 11)
                    return "Raw+Normal*";
                if (i == 12)
                    return "Raw+Fine";
                if (i == 13)
                    return "Raw+Fine*";
                logPair("N NIf Not Found", CameraErrorCodes.describe(i));
                return "";
            }
            NikonProperty mode = NikonProperty.Mode_M;
            if (i == 0)
                return "Basic";
            if (i == 1)
                return "Normal";
            if (i == 2)
                return "Fine";
            if (i == 4)
                return "Raw";
            if (i == 5)
                return "Raw+Basic";
            if (i == 6)
                return "Raw+Normal";
            if (i == 7)
                return "Raw+Fine";
            logPair("N If Not Found", CameraErrorCodes.describe(i));
            return "";
        }
        // The info code is looked up in the shared property table without the null check the
        // general fallback has below.
        if (ii == -12258) {
            Hashtable table = NikonProperty.propertyTable;
            if (((Hashtable) table.get(ii)).containsKey(i))
                return ((NikonProperty) ((Hashtable) table.get(ii)).get(i)).label;
            return ExceptionFactory.format(i, "");
        }
        // General fallback: a per-code table maps values to NikonProperty labels. A missing table
        // or value gives ExceptionFactory.format.
        Hashtable hashtable = (Hashtable) NikonProperty.propertyTable.get(ii);
        if (hashtable == null)
            return ExceptionFactory.format(i, "");
        if (!hashtable.containsKey(Integer.valueOf(i)))
            return ExceptionFactory.format(i, "");
        else
            return ((NikonProperty) hashtable.get(Integer.valueOf(i))).label;
    }

    /**
     * Stores the flag in memory and in preferences, so the constructor restores it on the next
     * start.
     */
    @Override
    public void setExposureSim(boolean enabled) {
        this.expSimEnabled = enabled;
        prefs.edit().putBoolean("nikon_expsim", enabled).apply();
    }

    /**
     * Gives icons for the same codes and values that formatValue labels. Unmatched values give
     * value_unknown instead of an empty result, and the aperture code gets a text drawable built
     * from its formatted label.
     */
    @Override
    public final Drawable getOptionIcon(int i, short propertyCode) {
        if (propertyCode == 20499) {
            NikonProperty mode = NikonProperty.Mode_M;
            if (i == 1)
                return activity.getResources().getDrawable(R.drawable.drive_single_frame);
            if (i == 2)
                return activity.getResources().getDrawable(R.drawable.drive_cont_h);
            if (i == 32784)
                return activity.getResources().getDrawable(R.drawable.drive_cont_l);
            if (i == 32785)
                return activity.getResources().getDrawable(R.drawable.drive_timer);
            if (i == 32788)
                return activity.getResources().getDrawable(R.drawable.drive_remote);
            if (i == 32789)
                return activity.getResources().getDrawable(R.drawable.drive_delayed_remote);
            if (i == 32790)
                return activity.getResources().getDrawable(R.drawable.drive_quiet);
            if (i == 32786)
                return activity.getResources().getDrawable(R.drawable.drive_mirror_up);
            if (i == 32792)
                return activity.getResources().getDrawable(R.drawable.drive_quiet_cont);
            else if (i == 32793)
                return activity.getResources().getDrawable(R.drawable.drive_cont_hi_plus);
            else if (i == 33024 || i == 33039 || i == 33054)
                return activity.getResources().getDrawable(R.drawable.drive_cont);
            else
                return activity.getResources().getDrawable(R.drawable.value_unknown);
        }
        if (propertyCode == getDriveCode()) {
            NikonProperty mode = NikonProperty.Mode_M;
            if (i == 2)
                return activity.getResources().getDrawable(R.drawable.metering_center_weighted_avg);
            if (i == 3)
                return activity.getResources().getDrawable(R.drawable.metering_matrix);
            if (i == 4)
                return activity.getResources().getDrawable(R.drawable.metering_spot_center);
            if (i == 32784)
                return activity.getResources().getDrawable(R.drawable.metering_highlight_weighted);
            else
                return activity.getResources().getDrawable(R.drawable.value_unknown);
        }
        if (propertyCode == -11776) {
            NikonProperty mode = NikonProperty.Mode_M;
            if (i == 1)
                return activity.getResources().getDrawable(R.drawable.picctrl_standard);
            if (i == 2)
                return activity.getResources().getDrawable(R.drawable.picctrl_neutral);
            if (i == 3)
                return activity.getResources().getDrawable(R.drawable.picctrl_vivid);
            if (i == 4)
                return activity.getResources().getDrawable(R.drawable.picctrl_monochrome);
            if (i == 5)
                return activity.getResources().getDrawable(R.drawable.picctrl_portrait);
            if (i == 6)
                return activity.getResources().getDrawable(R.drawable.picctrl_landscape);
            if (i == 7)
                return activity.getResources().getDrawable(R.drawable.picctrl_flat);
            if (i == 8)
                return activity.getResources().getDrawable(R.drawable.picctrl_auto);
            if (i == 201)
                return activity.getResources().getDrawable(R.drawable.picctrl_201);
            if (i == 202)
                return activity.getResources().getDrawable(R.drawable.picctrl_202);
            if (i == 203)
                return activity.getResources().getDrawable(R.drawable.picctrl_203);
            if (i == 204)
                return activity.getResources().getDrawable(R.drawable.picctrl_204);
            if (i == 205)
                return activity.getResources().getDrawable(R.drawable.picctrl_205);
            if (i == 206)
                return activity.getResources().getDrawable(R.drawable.picctrl_206);
            if (i == 207)
                return activity.getResources().getDrawable(R.drawable.picctrl_207);
            if (i == 208)
                return activity.getResources().getDrawable(R.drawable.picctrl_208);
            if (i == 209)
                return activity.getResources().getDrawable(R.drawable.picctrl_209);
            if (i == 101)
                return activity.getResources().getDrawable(R.drawable.picctrl_101);
            if (i == 102)
                return activity.getResources().getDrawable(R.drawable.picctrl_102);
            if (i == 103)
                return activity.getResources().getDrawable(R.drawable.picctrl_103);
            if (i == 104)
                return activity.getResources().getDrawable(R.drawable.picctrl_104);
            if (i == 105)
                return activity.getResources().getDrawable(R.drawable.picctrl_105);
            if (i == 106)
                return activity.getResources().getDrawable(R.drawable.picctrl_106);
            if (i == 107)
                return activity.getResources().getDrawable(R.drawable.picctrl_107);
            if (i == 108)
                return activity.getResources().getDrawable(R.drawable.picctrl_108);
            if (i == 109)
                return activity.getResources().getDrawable(R.drawable.picctrl_109);
            if (i == 110)
                return activity.getResources().getDrawable(R.drawable.picctrl_110);
            if (i == 111)
                return activity.getResources().getDrawable(R.drawable.picctrl_111);
            if (i == 112)
                return activity.getResources().getDrawable(R.drawable.picctrl_112);
            if (i == 113)
                return activity.getResources().getDrawable(R.drawable.picctrl_113);
            if (i == 114)
                return activity.getResources().getDrawable(R.drawable.picctrl_114);
            if (i == 115)
                return activity.getResources().getDrawable(R.drawable.picctrl_115);
            if (i == 116)
                return activity.getResources().getDrawable(R.drawable.picctrl_116);
            if (i == 117)
                return activity.getResources().getDrawable(R.drawable.picctrl_117);
            if (i == 118)
                return activity.getResources().getDrawable(R.drawable.picctrl_118);
            if (i == 119)
                return activity.getResources().getDrawable(R.drawable.picctrl_119);
            if (i == 120)
                return activity.getResources().getDrawable(R.drawable.picctrl_120);
            if (i == 9)
                return activity.getResources().getDrawable(R.drawable.picctrl_monochrome);
            if (i == 10)
                return activity.getResources().getDrawable(R.drawable.picctrl_monochrome);
            if (i == 11)
                return activity.getResources().getDrawable(R.drawable.picctrl_portrait);
            else
                return activity.getResources().getDrawable(R.drawable.value_unknown);
        }
        if (propertyCode == 20485) {
            NikonProperty mode = NikonProperty.Mode_M;
            if (i == 2)
                return activity.getResources().getDrawable(R.drawable.wb_auto);
            if (i == 4)
                return activity.getResources().getDrawable(R.drawable.wb_daylight);
            if (i == 5)
                return activity.getResources().getDrawable(R.drawable.wb_fluorescent);
            if (i == 6)
                return activity.getResources().getDrawable(R.drawable.wb_tungsten);
            if (i == 7)
                return activity.getResources().getDrawable(R.drawable.wb_flash);
            if (i == 32784)
                return activity.getResources().getDrawable(R.drawable.wb_cloudy);
            if (i == 32785)
                return activity.getResources().getDrawable(R.drawable.wb_shade);
            if (i == 32786)
                return activity.getResources().getDrawable(R.drawable.wb_kelvin);
            if (i == 32787)
                return activity.getResources().getDrawable(R.drawable.wb_preset);
            if (i == 32790)
                return activity.getResources().getDrawable(R.drawable.wb_natural_light_auto);
            else
                return activity.getResources().getDrawable(R.drawable.value_unknown);
        }
        // Uses the same ready test as formatValue, so the icon and the label use one numbering.
        if (propertyCode == 20484) {
            if (ready || usesExtendedQualityList())
                return getExtendedQualityIcon(i);
            else
                return getQualityIcon(i);
        }
        if (propertyCode == 20483) {
            NikonProperty mode = NikonProperty.Mode_M;
            if (i == 0)
                return activity.getResources().getDrawable(R.drawable.imagesize_0);
            if (i == 1)
                return activity.getResources().getDrawable(R.drawable.imagesize_1);
            if (i == 2)
                return activity.getResources().getDrawable(R.drawable.imagesize_2);
            else
                return activity.getResources().getDrawable(R.drawable.value_unknown);
        }
        if (propertyCode == 20494) {
            NikonProperty mode = NikonProperty.Mode_M;
            if (i == 1)
                return activity.getResources().getDrawable(R.drawable.expmode_manual);
            if (i == 3)
                return activity.getResources().getDrawable(R.drawable.expmode_aperture);
            if (i == 4)
                return activity.getResources().getDrawable(R.drawable.expmode_shutter);
            if (i == 2)
                return activity.getResources().getDrawable(R.drawable.expmode_program);
            if (i == 32790)
                return activity.getResources().getDrawable(R.drawable.expmode_canon_15);
            if (i == 32791)
                return activity.getResources().getDrawable(R.drawable.expmode_nikon_32791);
            if (i == 32786)
                return activity.getResources().getDrawable(R.drawable.expmode_canon_13);
            if (i == 32785)
                return activity.getResources().getDrawable(R.drawable.expmode_nikon_32785);
            if (i == 32789)
                return activity.getResources().getDrawable(R.drawable.expmode_canon_10);
            if (i == 32787)
                return activity.getResources().getDrawable(R.drawable.expmode_canon_14);
            if (i == 32788)
                return activity.getResources().getDrawable(R.drawable.expmode_canon_11);
            if (i == 32784)
                return activity.getResources().getDrawable(R.drawable.expmode_auto);
            if (i == 32793)
                return activity.getResources().getDrawable(R.drawable.expmode_nikon_32793);
            if (i == 32792)
                return activity.getResources().getDrawable(R.drawable.expmode_nikon_32792);
            if (i == 32848)
                return activity.getResources().getDrawable(R.drawable.expmode_nikon_32848);
            if (i == 32849)
                return activity.getResources().getDrawable(R.drawable.expmode_nikon_32848);
            if (i == 32850)
                return activity.getResources().getDrawable(R.drawable.expmode_nikon_32848);
            else
                return activity.getResources().getDrawable(R.drawable.value_unknown);
        }
        if (propertyCode == getApertureCode())
            return createLabelDrawable(formatValue(i, propertyCode));
        if (propertyCode == getNoneCode()) {
            if (propertyCode == 20508) {
                NikonProperty mode = NikonProperty.Mode_M;
                if (i == 32784)
                    return activity.getResources().getDrawable(R.drawable.afarea_singlepoint);
                if (i == 32786)
                    return activity.getResources().getDrawable(R.drawable.afarea_3d);
                if (i == 32785)
                    return activity.getResources().getDrawable(R.drawable.afarea_auto);
                if (i == 2)
                    return activity.getResources().getDrawable(R.drawable.afarea_dynamic9);
                if (i == 32787)
                    return activity.getResources().getDrawable(R.drawable.afarea_dynamic21);
                if (i == 32788)
                    return activity.getResources().getDrawable(R.drawable.afarea_dynamic39);
                if (i == 32792)
                    return activity.getResources().getDrawable(R.drawable.afarea_wides);
                if (i == 32793)
                    return activity.getResources().getDrawable(R.drawable.afarea_widel);
                if (i == 32791)
                    return activity.getResources().getDrawable(R.drawable.afarea_pin);
            } else {
                NikonProperty mode = NikonProperty.Mode_M;
                if (i == 32792)
                    return activity.getResources().getDrawable(R.drawable.afarea_wides);
                if (i == 32793)
                    return activity.getResources().getDrawable(R.drawable.afarea_widel);
                if (i == 32791)
                    return activity.getResources().getDrawable(R.drawable.afarea_pin);
                if (i == 32785)
                    return activity.getResources().getDrawable(R.drawable.afarea_auto);
                if (i == 32801)
                    return activity.getResources().getDrawable(R.drawable.afarea_auto_animal);
                if (i == 32800)
                    return activity.getResources().getDrawable(R.drawable.afarea_auto_person);
                if (i == 32795)
                    return activity.getResources().getDrawable(R.drawable.afarea_widel_animal);
                if (i == 32794)
                    return activity.getResources().getDrawable(R.drawable.afarea_widel_person);
                if (i == 32784)
                    return activity.getResources().getDrawable(R.drawable.afarea_singlepoint);
                if (i == 0)
                    return activity.getResources().getDrawable(R.drawable.afarea_face);
                if (i == 1)
                    return activity.getResources().getDrawable(R.drawable.afarea_wide);
                if (i == 2)
                    return activity.getResources().getDrawable(R.drawable.afarea_singlepoint);
                if (i == 3)
                    return activity.getResources().getDrawable(R.drawable.afarea_subject);
                if (i == 32786)
                    return activity.getResources().getDrawable(R.drawable.afarea_3d);
                if (i == 32787)
                    return activity.getResources().getDrawable(R.drawable.afarea_dynamic21);
                if (i == 32788)
                    return activity.getResources().getDrawable(R.drawable.afarea_dynamic39);
                if (i == 32798)
                    return activity.getResources().getDrawable(R.drawable.afarea_wide);
                if (i == 32799)
                    return activity.getResources().getDrawable(R.drawable.afarea_wide);
            }
            return activity.getResources().getDrawable(R.drawable.value_unknown);
        } else {
            return activity.getResources().getDrawable(R.drawable.value_unknown);
        }
    }

    /**
     * Does nothing when manual focus drive is unsupported; in that case listener is not posted
     * either. A negative i drives with direction 1 and a positive i with direction 2, and a
     * magnitude of 1, 2 or 3 gives a step of 10, 50 or 200. Other values send no drive, but
     * listener is still posted.
     */
    public final void setOptionValue(int i, CameraEventListener listener) {
        if (!isManualFocusDriveSupported()) {
            return;
        }
        if (i == -3) {
            camera.postRange((short) -28156, 1, 200, null, false);
        }
        if (i == -2) {
            camera.postRange((short) -28156, 1, 50, null, false);
        }
        if (i == -1) {
            camera.postRange((short) -28156, 1, 10, null, false);
        }
        if (i == 3) {
            camera.postRange((short) -28156, 2, 200, null, false);
        }
        if (i == 2) {
            camera.postRange((short) -28156, 2, 50, null, false);
        }
        if (i == 1) {
            camera.postRange((short) -28156, 2, 10, null, false);
        }
        camera.postCallbackBackground(listener);
    }

    /**
     * Plain numbering: 3 has no icon here, and 4 to 7 are the raw variants.
     */
    public final Drawable getQualityIcon(int i) {
        NikonProperty mode = NikonProperty.Mode_M;
        if (i == 0)
            return activity.getResources().getDrawable(R.drawable.quality_basic);
        if (i == 1)
            return activity.getResources().getDrawable(R.drawable.quality_normal);
        if (i == 2)
            return activity.getResources().getDrawable(R.drawable.quality_fine);
        if (i == 4)
            return activity.getResources().getDrawable(R.drawable.quality_raw);
        if (i == 5)
            return activity.getResources().getDrawable(R.drawable.quality_raw_basic);
        if (i == 6)
            return activity.getResources().getDrawable(R.drawable.quality_raw_normal);
        if (i == 7)
            return activity.getResources().getDrawable(R.drawable.quality_raw_fine);
        else
            return activity.getResources().getDrawable(R.drawable.value_unknown);
    }

    /**
     * Extended numbering: odd values up to 13 are starred variants, and 6 has no icon.
     */
    public final Drawable getExtendedQualityIcon(int i) {
        NikonProperty mode = NikonProperty.Mode_M;
        if (i == 0)
            return activity.getResources().getDrawable(R.drawable.quality_basic);
        if (i == 1)
            return activity.getResources().getDrawable(R.drawable.quality_basic_star);
        if (i == 2)
            return activity.getResources().getDrawable(R.drawable.quality_normal);
        if (i == 3)
            return activity.getResources().getDrawable(R.drawable.quality_normal_star);
        if (i == 4)
            return activity.getResources().getDrawable(R.drawable.quality_fine);
        if (i == 5)
            return activity.getResources().getDrawable(R.drawable.quality_fine_star);
        if (i == 7)
            return activity.getResources().getDrawable(R.drawable.quality_raw);
        if (i == 8)
            return activity.getResources().getDrawable(R.drawable.quality_raw_basic);
        if (i == 9)
            return activity.getResources().getDrawable(R.drawable.quality_raw_basic_star);
        if (i == 10)
            return activity.getResources().getDrawable(R.drawable.quality_raw_normal);
        if (i == 11)
            return activity.getResources().getDrawable(R.drawable.quality_raw_normal_star);
        if (i == 12)
            return activity.getResources().getDrawable(R.drawable.quality_raw_fine);
        if (i == 13)
            return activity.getResources().getDrawable(R.drawable.quality_raw_fine_star);
        else
            return activity.getResources().getDrawable(R.drawable.value_unknown);
    }

    /**
     * Level thresholds: up to 5 gives level 0, up to 20 level 1, up to 35 level 2, up to 80 level
     * 3, and above that level 4. For example, 50 gives level 3.
     */
    @Override
    public final Drawable getIconFor(int i) {
        if (i <= 0)
            return activity.getResources().getDrawable(R.drawable.battery_level_0);
        if (i <= 5)
            return activity.getResources().getDrawable(R.drawable.battery_level_0);
        if (i <= 20)
            return activity.getResources().getDrawable(R.drawable.battery_level_1);
        if (i <= 35)
            return activity.getResources().getDrawable(R.drawable.battery_level_2);
        if (i <= 80)
            return activity.getResources().getDrawable(R.drawable.battery_level_3);
        else
            return activity.getResources().getDrawable(R.drawable.battery_level_4);
    }

    public final boolean supportsZoom() {
        return true;
    }

    public final boolean supportsAfArea() {
        return true;
    }

    public final boolean isChangeAfAreaSupported() {
        return camera.supportsFeature((short) -28155);
    }

    public final boolean showsAutoIso() {
        return isAutoIso();
    }

    /**
     * Reads the camera's auto ISO property in bulbMode, and otherwise the displayed ISO.
     */
    public final boolean isAutoIso() {
        if (bulbMode ? camera.getPropertyCurrent(getAutoIsoProperty()) == 1 : settings.getDisplayedIso() == -1)
            return true;
        return false;
    }

    public final boolean hasQualityList() {
        return hasCompressionList;
    }

    /**
     * Bulb counts as supported only when the shutter choice list contains -1.
     */
    public final boolean supportsBulbShutter() {
        if (camera == null || !camera.connected)
            return false;
        ArrayList values = camera.getChoiceValues(getFormatCode());
        return values != null && values.contains(-1);
    }

    public final boolean isTerminateCaptureSupported() {
        if (camera == null || !camera.connected) {
            return false;
        }
        return camera.supportsFeature((short) -28148);
    }

    /**
     * Repaints only when the quality value differs from lastFormat and returns true in that case.
     * It returns false when the button is missing or the value is unchanged.
     */
    public final boolean updateFormatButton() {
        if (formatButton != null) {
            int j = camera.getPropertyCurrent((short) 20484);
            if (lastFormat != j) {
                lastFormat = j;
                if (ready || usesExtendedQualityList())
                    formatButton.setImageDrawable(getExtendedQualityIcon(j));
                else
                    formatButton.setImageDrawable(getQualityIcon(j));
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the selected quality with a callback that receives both adapters. The image size goes
     * out without a callback, and only when the quality value is not 4.
     */
    @Override
    public final void onChange(ButtonListAdapter uv, ButtonListAdapter uv1) {
        if (camera == null || !camera.connected) {
            return;
        }
        camera.setPropertyValue((short) 20484, uv.selectedValue, new ResultCallback2(this, uv, uv1, (byte) 4));
        if (uv.selectedValue != 4) {
            camera.selectChoice((short) 20483, uv1.selectedValue, null);
        }
    }

    /**
     * Drops the references held here before the base release.
     */
    @Override
    public final void release() {
        pendingCallback = null;
        formatButton = null;
        prefs = null;
        super.release();
    }

    /**
     * Always replaces the camera's pending listener. The background follow-up and the
     * settingsChanged mark are skipped while a bulb exposure is running.
     */
    public void finishShot() {
        camera.setPendingListener(new ControlMessage((byte) 20));
        if (!bulbActive) {
            settingsChanged = true;
            camera.postCallbackBackground(new CameraPropertyListener(this, (byte) 15));
        }
    }

    public final void selectFormat(ButtonListAdapter uv, ButtonListAdapter uv1) {
        onChange(uv, uv1);
    }

    public final boolean isMovieProhibited() {
        return movieProhibited;
    }

    public final boolean supportsBracketing() {
        return true;
    }

    public final boolean supportsTimedBulb() {
        return true;
    }

    /**
     * True when both adapters exist and at least one has items.
     */
    @Override
    public final boolean isRange(ButtonListAdapter uv, ButtonListAdapter uv1) {
        if (uv != null && uv1 != null && (uv.getItemCount() > 0 || uv1.getItemCount() > 0))
            return true;
        else
            return false;
    }

    /**
     * Needs a connected camera that supports -28150. It also needs keepOpen, unless
     * requiresKeepOpen returns false. While modeOverride is set, it further needs code -11866 to
     * read 1.
     */
    public final boolean isOverrideActive() {
        return camera != null && camera.connected && camera.supportsFeature((short) -28150)
                && (camera.keepOpen || !requiresKeepOpen())
                && (!modeOverride || camera.getPropertyCurrent((short) -11866) == 1);
    }

    /**
     * Returns true here, so isOverrideActive requires keepOpen.
     */
    public boolean requiresKeepOpen() {
        return true;
    }

    /**
     * Both -1 and -2 count as long exposure.
     */
    public final boolean isLongExposureShutter() {
        if (camera == null || !camera.connected) {
            return false;
        } else {
            int j = camera.getPropertyCurrent(getFormatCode());
            return j == -1 || j == -2;
        }
    }

    @Override
    public final boolean isNotBulb(int i, short propertyCode) {
        return propertyCode == -11870 && i == 1;
    }

    public final boolean hasPendingChanges() {
        return settingsChanged;
    }

    public final boolean isManualFocusDriveSupported() {
        return camera.supportsFeature((short) -28156);
    }

    /**
     * Does nothing without an activity. The resets here (lastFormat, maxBulbSteps, focalIndex) are
     * what later updates compare against, and code 20488 is requested so onListUpdated can place
     * the zoom buttons.
     */
    public void initViews() {
        if (activity == null)
            return;
        formatButton = (ImageButton) activity.findViewById(R.id.iv_format1);
        lastFormat = -1;
        maxBulbSteps = 10;
        focalIndex = 0;
        camera.postPropertyCallback((short) 20488, null);
        Button btn = (Button) activity.findViewById(R.id.btn_zoom_t);
        if (btn != null) {
            // Any touch listener is removed first, so each zoom button only reacts to clicks.
            btn.setOnTouchListener(null);
            btn.setOnClickListener(new ZoomClickListener(this, (byte) 0));
        }
        btn = (Button) activity.findViewById(R.id.btn_zoom_w);
        if (btn != null) {
            btn.setOnTouchListener(null);
            btn.setOnClickListener(new ZoomClickListener(this, (byte) 1));
        }
        setViewVisibility(R.id.btn_dof_preview, View.GONE);
    }

    /**
     * True only when this object is a ResolutionSelector. The constructor then skips reading code
     * -12202.
     */
    public boolean isLimitedModel() {
        return this instanceof ResolutionSelector;
    }

    /**
     * Returns null when hasCompressionList is false. Otherwise the set depends on code -12202: a
     * value other than 0 and -1 gives [-1,1,3,4,5,7], and 0 or -1 gives [-1,0,2,3,4,6,7].
     */
    public ArrayList getQualityChoices() {
        Integer rawFine = 7;
        Integer fine = 4;
        Integer normal = 3;
        Integer none = -1;
        ArrayList availableValues = new ArrayList();
        if (!hasCompressionList)
            return null;
        int value = camera.getPropertyCurrent((short) -12202);
        if (value != 0 && value != -1) {
            availableValues.add(none);
            availableValues.add(Integer.valueOf(1));
            availableValues.add(normal);
            availableValues.add(fine);
            availableValues.add(Integer.valueOf(5));
            availableValues.add(rawFine);
            return availableValues;
        }
        availableValues.add(none);
        availableValues.add(Integer.valueOf(0));
        availableValues.add(Integer.valueOf(2));
        availableValues.add(normal);
        availableValues.add(fine);
        availableValues.add(Integer.valueOf(6));
        availableValues.add(rawFine);
        return availableValues;
    }

    public void enableRemoteMode(CameraDownloadManager d, ResultCallback2 mw) {
        if (d == null)
            return;
        // When the descriptor for -11792 is already known, 1 is written directly with mw.
        // Otherwise the property is requested first and mw is handed to the CallbackRouter that
        // receives it.
        if (d.getPropertyDesc((short) -11792) != null)
            d.setPropertyValue((short) -11792, 1, mw);
        else
            d.postPropertyCallback((short) -11792, new CallbackRouter(d, mw, (byte) 8));
    }

    /**
     * Writes 0 to the same code; d is used without a null check.
     */
    public void disableRemoteMode(CameraDownloadManager d, CameraPropertyListener mw) {
        d.selectChoice((short) -11792, 0, mw);
    }

    /**
     * The wrapper and listener are built before the connection check, so nothing is sent when
     * disconnected. A camera supporting -28153 gets a range operation on it; otherwise a flag
     * request on 4110 is posted. Either way the answer goes through the same listener.
     */
    @Override
    public void postTask(Runnable runnable) {
        DispatchRunnable pr1
                = new DispatchRunnable(this, runnable, (byte) 28);
        CaptureAnswerListener be
                = new CaptureAnswerListener(this, pr1);
        if (camera == null || !camera.connected)
            return;
        boolean inVideoMode = camera.supportsFeature((short) -28153);
        if (inVideoMode) {
            camera.postRange((short) -28153, -1, 0, be, false);
        } else {
            camera.postFlagCallback((short) 4110, be, false);
        }
    }

    /**
     * Saves the current shutter value, switches to -1 (Bulb), disables controls and the shutter
     * button, and starts the indicator. The end is scheduled after second * 1000 + 350 ms: 30
     * gives 30350.
     */
    public void startTimedBulb(int second, LiveViewUpdater liveViewUpdater) {
        savedAperture = camera.getPropertyCurrent(getFormatCode());
        camera.selectChoice(getFormatCode(), -1, null);
        camera.setPendingListener(null);
        settingsChanged = true;
        pendingCallback = liveViewUpdater;
        bulbActive = true;
        settings.setControlsEnabled(false);
        settings.setShutterEnabled(false);
        settings.startBulbIndicator();
        handler.postDelayed(timeoutTask, second * 1000 + 350);
    }

    /**
     * Runs only while a bulb is active. The scheduled run is cancelled first so the task runs only
     * once, and pendingCallback is cleared before the task runs.
     */
    public void stopBulb() {
        if (!bulbActive) {
            return;
        }
        handler.removeCallbacks(timeoutTask);
        pendingCallback = null;
        timeoutTask.run();
        settings.stopBulbIndicator();
    }

    /**
     * Marks settingsChanged before posting the background listener; disconnected cameras are
     * skipped.
     */
    public final void waitForCamera() {
        if (camera == null || !camera.connected) {
            return;
        }
        settingsChanged = true;
        camera.postCallbackBackground(new CameraEventListener2(this, camera, (byte) 3));
    }

    /**
     * While a bulb exposure is running, it ends it: a terminate capture on -28148 is sent when
     * supported, and the flag and indicator are cleared. It returns without finishShot in that
     * case.
     */
    public final void onDestroy() {
        if (bulbActive) {
            if (isTerminateCaptureSupported()) {
                camera.postRange((short) -28148, 0, 0, null, false);
            }
            bulbActive = false;
            settings.stopBulbIndicator();
            return;
        }

        // After a continuous burst started by onCreate, the timer is stopped and the frame count
        // is written to 20504.
        if (bulbTimer != null && bulbTimer.running) {
            long l = System.currentTimeMillis() - lastShutterTime;
            if (bulbTimer != null) {
                bulbTimer.running = false;
                bulbTimer.handler.removeMessages(1);
            }
            // The count is (elapsed - 50) / 350 + 3, capped by maxBulbSteps. For example, 1100 ms
            // gives 1050/350 = 3, plus 3 = 6, and anything under 400 ms gives 3.
            int bulbCount = Math.min(maxBulbSteps, (int) ((l - 50L) / 350L + 3L));
            camera.selectChoice((short) 20504, bulbCount, null);
        }
        finishShot();
    }

    /**
     * Marks settingsChanged and enables remote mode, with a listener chained into the result
     * callback.
     */
    public final void startRemoteMode() {
        if (camera == null || !camera.connected) {
            return;
        }
        CameraDownloadManager d = camera;
        CameraEventListener2 listener = new CameraEventListener2(this, d, (byte) 4);
        settingsChanged = true;
        enableRemoteMode(d, new ResultCallback2(this, d, listener));
    }

    public final void onHalfPress() {
    }

    public final void onHalfRelease() {
    }

    /**
     * Acts as a toggle for bulb. A second call while bulbActive terminates the capture when
     * supported and clears the state.
     */
    public final void onTouchEvent(MotionEvent motionevent) {
        if (bulbActive) {
            if (isTerminateCaptureSupported()) {
                camera.postRange((short) -28148, 0, 0, null, false);
            }
            bulbActive = false;
            settings.stopBulbIndicator();
            return;
        }
        // Bulb starts only when the shutter reads -1 and terminate capture is supported. Without
        // support, the flag is cleared and the shot is not finished.
        bulbActive = camera.getPropertyCurrent(getFormatCode()) == -1;
        if (bulbActive && !isTerminateCaptureSupported()) {
            bulbActive = false;
            return;
        }
        if (bulbActive) {
            settings.startBulbIndicator();
        }
        finishShot();
    }

    /**
     * Does nothing when disconnected. A bulb shutter without terminate support returns here with
     * bulbActive still set, so the next onDestroy only clears it.
     */
    @Override
    public final void onCreate() {
        if (camera == null || !camera.connected) {
            return;
        }
        int j = camera.getPropertyCurrent(getFormatCode());
        bulbActive = j == -1;
        if (bulbActive && !isTerminateCaptureSupported()) {
            return;
        }
        if (bulbActive) {
            settings.startBulbIndicator();
            finishShot();
            return;
        }
        int driveMode = camera.getPropertyCurrent((short) 20499);
        NikonProperty mode = NikonProperty.Mode_M;
        // These drive values are the ones formatValue labels as continuous (high, low, quiet
        // continuous).
        boolean continuous = driveMode == 2 || driveMode == 32784 || driveMode == 32792 || driveMode == 32793;
        // The burst timer runs only when bracketing (-12096) is off. onDestroy later reads
        // lastShutterTime and bulbTimer.
        if (camera.getPropertyCurrent((short) -12096) <= 0 && continuous) {
            lastShutterTime = System.currentTimeMillis();
            bulbTimer = new BulbTimer(this, (byte) 2);
            bulbTimer.start();
        }
    }

    @Override
    public final ButtonListAdapter createState() {
        return new ButtonListAdapter(activity, this, settings, camera, (short) 20484,
                camera.getChoiceValues((short) 20484), false);
    }

    @Override
    public final ButtonListAdapter createDefaultState() {
        return new ButtonListAdapter(activity, this, settings, camera, (short) 20483,
                camera.getChoiceValues((short) 20483), false);
    }

    /**
     * Restores the exposure-simulation preference, sets up the views and requests every property
     * the callbacks and getters rely on. The override flags are still false here, so getFocusCode,
     * getNoneCode and getApertureCode give their standard codes.
     */
    public NikonShootingSettings(AppContext res, ShootingSettings bg, CameraDownloadManager d1) {
        super(res, bg, d1);
        expSimEnabled = (prefs = PreferenceManager.getDefaultSharedPreferences(res)).getBoolean("nikon_expsim", true);
        initViews();
        bulbMode = false;
        d1.postPropertyCallback((short) -12204, new CameraPropertyListener(this, (byte) 0));
        d1.postPropertyCallback(getFocusCode(), new CameraPropertyListener(this, (byte) 24));
        d1.postPropertyCallback((short) -12032, new CameraPropertyListener(this, (byte) 7));
        d1.postPropertyCallback((short) 20487, new CameraPropertyListener(this, (byte) 8));
        d1.postPropertyCallback((short) 20481, null);
        d1.postPropertyCallback((short) 20485, new CameraPropertyListener(this, (byte) 10));
        d1.postPropertyCallback((short) 20496, new CameraEventListener2(this, d1, (byte) 2));
        d1.postPropertyCallback((short) 20494, null);
        d1.postPropertyCallback((short) -11791, new CameraPropertyListener(this, (byte) 11));
        d1.postPropertyCallback((short) 20491, new CameraPropertyListener(this, (byte) 12));
        d1.postPropertyCallback((short) 20499, new CameraPropertyListener(this, (byte) 13));
        d1.postPropertyCallback((short) -11776, new CameraPropertyListener(this, (byte) 14));
        d1.postPropertyCallback((short) -12258, new CameraPropertyListener(this, (byte) 9));
        d1.postPropertyCallback(getNoneCode(), new CameraPropertyListener(this, (byte) 16));
        // ready starts false, so quality labels use the plain table until onListUpdated sees a
        // list.
        ready = false;
        previewSupported = true;
        d1.postPropertyCallback((short) 20484, null);
        d1.postPropertyCallback((short) 20483, null);
        d1.postPropertyCallback(getApertureCode(), null);
        hasCompressionList = true;
        d1.postPropertyCallback((short) -12096, null);
        // Limited models skip code -12202, which getQualityChoices reads.
        if (!isLimitedModel()) {
            d1.postPropertyCallback((short) -12202, new ControlMessage((byte) 20));
        }
        d1.postPropertyCallback((short) -12095, new CameraPropertyListener(this, (byte) 19));
        d1.postPropertyCallback((short) -12168, new PropertyCommand(d1, (byte) 12));
        d1.postPropertyCallback((short) 20488, null);
        d1.postPropertyCallback((short) -11855, null);
        d1.postPropertyCallback((short) 20504, new CameraEventListener2(this, d1, (byte) 6));
        d1.postPropertyCallback((short) -12183, new ControlMessage((byte) 21));
        d1.postPropertyCallback((short) -12021, new CameraEventListener2(this, d1, (byte) 7));

        expCompValue = 0;

        shutterOverride = false;
        d1.postPropertyCallback((short) -11864, new CameraPropertyListener(this, (byte) 22));
        isoOverride = false;
        d1.postPropertyCallback((short) -11862, new CameraPropertyListener(this, (byte) 23));
        apertureOverride = false;
        d1.postPropertyCallback((short) -11863, new CameraPropertyListener(this, (byte) 1));
        exposureSimOverride = false;
        d1.postPropertyCallback((short) -12115, new CameraPropertyListener(this, (byte) 2));
        expCompOverride = false;
        d1.postPropertyCallback((short) -11861, new CameraEventListener2(this, d1, (byte) 0));
        meteringOverride = false;
        d1.postPropertyCallback((short) -11857, new CameraPropertyListener(this, (byte) 3));
        picStyleOverride = false;
        d1.postPropertyCallback((short) -11782, new CameraPropertyListener(this, (byte) 4));
        afAreaOverride = false;
        d1.postPropertyCallback((short) -11784, new CameraPropertyListener(this, (byte) 5));

        // Set after all the registrations, so from here on isOverrideActive also depends on the
        // -11866 value, which is requested next.
        modeOverride = true;

        d1.postPropertyCallback((short) -11866, new CameraPropertyListener(this, (byte) 6));
        d1.postPropertyCallback((short) -11860, new CameraEventListener2(this, d1, (byte) 1));
    }

    /**
     * Runs only when connected, outside bulbMode, with a nonzero offset and auto ISO on. It moves
     * the ISO along its choice list by half of expCompValue, using integer division, so 1 or -1
     * changes nothing.
     */
    public final void adjustIsoForExposure() {
        if (camera == null || !camera.connected)
            return;
        if (bulbMode)
            return;
        if (expCompValue == 0)
            return;
        if (!isAutoIso())
            return;
        short iso = getFocusCode();
        ArrayList part = camera.getChoiceValues(iso);
        if (part != null) {
            int j = part.indexOf(camera.getPropertyCurrent(getFocusCode()));
            // The highest index allowed is the position of 6400, or the last entry when 6400 is
            // not in the list.
            int k = part.indexOf(6400);
            if (k < 0)
                k = part.size() - 1;
            if (j >= 0) {
                // A positive offset moves to a lower index. With [-1,100,200,400,…] and 400 at
                // index 3, an offset of 4 gives index 1 (ISO 100) and -6 gives index 6.
                int nextValueIndex = j - expCompValue / 2;
                // Index 0 is never chosen, since onListUpdated can put the -1 auto entry there.
                // The result is clamped to 1..k, and a write is sent only when the index changes.
                if (nextValueIndex <= 0)
                    nextValueIndex = 1;
                if (nextValueIndex > k)
                    nextValueIndex = k;
                if (nextValueIndex != j) {
                    int v = (Integer) part.get(nextValueIndex);
                    this.camera.selectChoice(iso, v, null);
                }
            }
        }
    }

    /**
     * Only in bulbMode on a connected camera; it writes 0 to the auto ISO property.
     */
    public final void disableAutoIso() {
        if (camera == null || !camera.connected || !bulbMode)
            return;
        camera.selectChoice(getAutoIsoProperty(), 0, null);
    }
}
