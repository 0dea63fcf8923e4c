/*
 * Base class of the live view control models, one subclass per camera family, chosen by
 * createModel from the camera's make and model strings. Every control reads or writes camera
 * properties through the CameraDownloadManager. The get...Code methods name the default property
 * and operation codes, so a subclass can point the shared logic at other codes by overriding them.
 * Most hooks are empty and most queries return fixed defaults here. The handler belongs to the
 * constructing thread. release() clears every reference, after which only the helpers that check
 * for null may be called.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ralrovik.cameraconnectcast.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public abstract class CameraModel {

    public final Handler handler;
    /**
     * host, callback and camera are the working references; activity and settings hold the same
     * two objects as host and callback, and release() nulls all five.
     */
    public AppContext host;
    public ShootingSettings callback;
    public CameraDownloadManager camera;
    /**
     * The same screen and settings as host and callback, under the names the camera models use.
     */
    public AppContext activity;
    public ShootingSettings settings;

    public CameraModel(AppContext host, ShootingSettings callback, CameraDownloadManager camera) {
        // new Handler() binds to the constructing thread's Looper, so construct on a thread that
        // has one.
        this.handler = new Handler();
        this.host = host;
        this.callback = callback;
        this.camera = camera;
        this.activity = host;
        this.settings = callback;
    }

    /**
     * Picks the subclass from the camera's make and model. Returns null when camera or its info is
     * missing, the info is invalid, or the make matches no branch.
     */
    public static CameraModel createModel(AppContext host, ShootingSettings callback, CameraDownloadManager camera) {
        CameraInfo info;
        // The assignment inside the condition reads cameraInfo once; a null camera, missing info
        // or invalid info skips to the final return null.
        if (camera != null && (info = camera.cameraInfo) != null && info.isValid()) {
            // Locale.ENGLISH makes the upper-casing, and so every comparison below, independent of
            // the device locale.
            String make = info.getMake().toUpperCase(Locale.ENGLISH);
            String model = info.getModel().toUpperCase(Locale.ENGLISH);
            // Branch order matters: R bodies are tested first, then three M models go to
            // CanonCompactParam, then the remaining M, PowerShot and listed EOS names.
            if (make.startsWith("CANON")) {
                // Names like "CANON EOS REBEL T6" also start with "CANON EOS R", so the REBEL
                // exclusion keeps them out of the R branch.
                if (model.startsWith("CANON EOS R") && !model.contains("REBEL")) {
                    return  new CanonRParam(host, callback, camera);
                } else if (!model.equals("CANON EOS M10") && !model.equals("CANON EOS M6") && !model.equals("CANON EOS M3")) {
                    if (model.startsWith("CANON EOS M")) {
                        return new CanonEosParam(host, callback, camera, (byte) 0);
                    } else if (model.startsWith("CANON POWERSHOT G")) {
                        // Tested before the plain POWER prefix, which "CANON POWERSHOT G..." also
                        // matches; a PowerShot SX model reaches CanonPowerParam below.
                        return new CanonEosParam(host, callback, camera, (byte) 2);
                    } else if (model.startsWith("CANON POWER")) {
                        return new CanonPowerParam(host, callback, camera);
                    } else if (model.equals("CANON EOS 1300D") || model.equals("CANON EOS REBEL T6") || model.equals("CANON EOS REBEL T3") || model.equals("CANON EOS KISS X80")
                            || model.equals("CANON EOS KISS X3") ||  model.equals("CANON EOS KISS X4") || model.equals("CANON EOS 1500D") || model.equals("CANON EOS 2000D") || model.equals("CANON EOS KISS X90") || model.equals("CANON EOS REBEL T7")
                            || model.equals("CANON EOS REBEL T100") || model.equals("CANON EOS REBEL T1I") || model.equals("CANON EOS REBEL T2I") ||  model.equals("CANON EOS 3000D") || model.equals("CANON EOS 4000D") || model.equals("CANON EOS 7D") || model.equals("CANON EOS 550D")
                            || model.equals("CANON EOS 500D") || model.equals("CANON EOS 450D") || model.equals("CANON EOS 400D") ||  model.equals("CANON EOS 1200D") || model.equals("CANON EOS 1100D") || model.equals("CANON EOS 1000D")) {
                        // Only the exact names listed get byte 1.
                        return new CanonEosParam(host, callback, camera, (byte) 1);
                    } else {
                        // Any other Canon body, such as "CANON EOS 5D MARK IV", gets the generic
                        // Canon controls.
                        return new CanonShootingControls(host, callback, camera);
                    }
                } else {
                    return new CanonCompactParam(host, callback, camera, (byte) 0);
                }
            } else if (make.startsWith("NIKON")) {
                // Nikon models are compared without a make prefix and by exact spelling, so "Z6_3"
                // and "Z 6_2" differ in spacing. Z models not listed fall through to SettingsItem.
                if (model.startsWith("Z")) {
                    if (model.equals("Z FC") || model.equals("Z 30")) {
                        return new ResolutionSelector(host, callback, camera, (byte) 1);
                    } else if (model.equals("Z 9") || model.equals("Z 8") || model.equals("Z6_3")) {
                        return new NikonZ8Param(host, callback, camera, (byte) 1);
                    } else if (model.equals("Z 6_2") || model.equals("Z 7_2")) {
                        return new NikonZ6Param(host, callback, camera, (byte) 1);
                    } else if (model.equals("Z 5")) {
                        return new NikonZ6Param(host, callback, camera, (byte) 0);
                    } else if (model.equals("Z50_2")) {
                        return new ResolutionSelector(host, callback, camera, (byte) 1);
                    } else if (model.equals("Z5_2")) {
                        return new NikonZ8Param(host, callback, camera, (byte) 0);
                    } else {
                        return new SettingsItem(host, callback, camera);
                    }
                } else if (model.equals("D780")) {
                    // The property callback is posted only after the control exists and before it
                    // is returned.
                    CameraFlashControl control = new CameraFlashControl(host, callback, camera);
                    camera.postPropertyCallback((short) -11843, new ControlMessage((byte) 20));
                    return control;
                } else if (model.equals("D90") || model.equals("D700") || model.equals("D5000") || model.equals("D5100") || model.equals("D300") || model.equals("D300S")) {
                    // The DelayedTask of kind 17 is built around the fragment itself, so it can
                    // only be attached after construction.
                    PendingActionFragment fragment = new PendingActionFragment(host, callback, camera);
                    fragment.pendingCallback2 = new DelayedTask(fragment, (byte) 17);
                    return fragment;
                } else {
                    return new NikonShootingSettings(host, callback, camera);
                }
            } else if (make.startsWith("HTTP_SONY")) {
                ExposureControl control = new ExposureControl(host, callback, camera);
                control.value = -1;
                control.pendingTask = new CleanupTask(control, (byte) 5);
                control.status = false;
                control.error = false;
                control.flag = false;
                // findViewById gives null when the layout lacks the view, and the cast keeps that
                // null.
                control.pendingPoll = (ImageButton) control.host.findViewById(R.id.iv_format1);
                // The zoom buttons are shown only when property 20 reads nonzero. INVISIBLE rather
                // than GONE keeps their layout space.
                boolean hasFeature = control.camera.getPropertyCurrent((short) 20) != 0;
                View btnT = control.host.findViewById(R.id.btn_zoom_t);
                if (btnT != null) {
                    btnT.setVisibility(hasFeature ? View.VISIBLE : View.INVISIBLE);
                    // Clearing the click listener leaves the touch listener as the button's only
                    // handler. Byte 0 is used for the T button and 1 for the W button.
                    btnT.setOnClickListener(null);
                    btnT.setOnTouchListener(new ZoomTouchListener(control, (byte) 0));
                }
                View btnW = control.host.findViewById(R.id.btn_zoom_w);
                if (btnW != null) {
                    btnW.setVisibility(hasFeature ? View.VISIBLE : View.INVISIBLE);
                    btnW.setOnClickListener(null);
                    btnW.setOnTouchListener(new ZoomTouchListener(control, (byte) 1));
                }
                // The depth-of-field button is hidden for this make and gives up its layout space.
                control.setViewVisibility(R.id.btn_dof_preview, View.GONE);
                return control;
            } else if (make.startsWith("SONY")) {
                LiveViewPresenter presenter = new LiveViewPresenter(host, callback, camera);
                presenter.holdingCapture = false;
                presenter.captureInProgress = false;
                presenter.holdSupported = false;
                presenter.busy = false;
                presenter.autoFocus = false;
                presenter.pendingRelease = false;
                presenter.resetTask = new DelayedTask(presenter, (byte) 18);
                presenter.valueList = null;
                presenter.cachedMode = -1;
                presenter.displayMode = 0;
                presenter.lastActionTime = 0L;
                short modeProp = (short) -11692;
                // deviceProps comes from camera.ptpDevice and is checked for null before its
                // supported set is read.
                presenter.deviceProps = presenter.camera.ptpDevice;
                // These five properties are cleared before the mode list and buttons are read from
                // the camera.
                presenter.camera.clearProperty((short) -249);
                presenter.camera.clearProperty((short) -248);
                presenter.camera.clearProperty((short) -252);
                presenter.camera.clearProperty((short) -253);
                presenter.camera.clearProperty((short) -251);
                presenter.modeButton = (ImageButton) presenter.host.findViewById(R.id.iv_format1);
                presenter.modeIcon = (ImageView) presenter.host.findViewById(R.id.iv_format2);
                presenter.lastPrimary = -1;
                presenter.lastSecondary = -1;
                DeviceState deviceState = presenter.deviceProps;
                if (deviceState != null && ((HashSet) deviceState.supported).contains(modeProp)) {
                    // A non-negative entry for the mode property turns the choice list on; a
                    // missing or negative one leaves hasList false and choices unset.
                    Long modeSize = (Long) presenter.camera.pendingProps.get(modeProp);
                    presenter.hasList = modeSize != null && modeSize.longValue() >= 0L;
                    if (presenter.hasList) {
                        presenter.choices = new ArrayList();
                        presenter.choices.add(0);
                        ArrayList vals = (ArrayList) presenter.camera.pendingProps2.get(modeProp);
                        // Each Long holds the choice in its upper 32 bits. For example
                        // 0x0000001900000000 >> 32 gives 25, which is kept; values below 20 are
                        // dropped. The list always starts with 0.
                        for (int i = 0; i < vals.size(); i++) {
                            int val = (int) ((Long) vals.get(i) >> 32);
                            if (val >= 20) {
                                presenter.choices.add(val);
                            }
                        }
                    }
                }
                ArrayList modeVals = presenter.camera.getChoiceValues((short) -12277);
                // This local hasList is separate from presenter.hasList. It only decides whether
                // the zoom buttons are shown.
                boolean hasList = modeVals != null && modeVals.size() > 0;
                View btnT = presenter.host.findViewById(R.id.btn_zoom_t);
                if (btnT != null) {
                    btnT.setVisibility(hasList ? View.VISIBLE : View.INVISIBLE);
                    btnT.setOnClickListener(null);
                    // As with the HTTP_SONY buttons, byte 0 serves the T button and 1 the W
                    // button; 2 below is the depth-of-field button.
                    btnT.setOnTouchListener(new TouchHandler(presenter, (byte) 0));
                }
                View btnW = presenter.host.findViewById(R.id.btn_zoom_w);
                if (btnW != null) {
                    btnW.setVisibility(hasList ? View.VISIBLE : View.INVISIBLE);
                    btnW.setOnClickListener(null);
                    btnW.setOnTouchListener(new TouchHandler(presenter, (byte) 1));
                }
                View dofBtn = presenter.host.findViewById(R.id.btn_dof_preview);
                if (dofBtn != null) {
                    // Unlike the zoom buttons, this button keeps its visibility and click listener
                    // and only gains a touch handler.
                    dofBtn.setOnTouchListener(new TouchHandler(presenter, (byte) 2));
                }
                return presenter;
            } else if (make.startsWith("FUJI")) {
                return new FujiParam(host, callback, camera);
            }
        }
        return null;
    }

    /**
     * Both builders use -12000 as a literal, the value getShutterCode returns, so overriding
     * getShutterCode does not change them.
     */
    public ButtonListAdapter createState() {
        return new ButtonListAdapter(host, this, callback, camera, (short) -12000, new ArrayList<>(), true);
    }

    public ButtonListAdapter createDefaultState() {
        return new ButtonListAdapter(host, this, callback, camera, (short) -12000, new ArrayList<>(), true);
    }

    /**
     * These lifecycle and event hooks are empty here; subclasses override the ones their camera
     * needs.
     */
    public void onTransition(ButtonListAdapter nextMode, ButtonListAdapter viewAdapter) {
    }

    public void onEvent(int status, LiveViewUpdater updater) {
    }

    public void onResult(boolean success, CameraEventListener listener) {
    }

    /**
     * Expects camera to be set; this holds until release().
     */
    public boolean isReady() {
        return camera.supportsFeature((short) -28328);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onMeter(boolean isBusy) {
    }

    public CameraHolder getOverlay() {
        return null;
    }

    public Drawable getOptionIcon(int value, short prop) {
        return null;
    }

    public String getOptionLabel(int value, short prop) {
        return null;
    }

    public boolean isMirror() {
        return camera.supportsFeature((short) -28331);
    }

    public boolean isBusy() {
        return false;
    }

    public boolean hasError() {
        return false;
    }

    public boolean isPaused() {
        return false;
    }

    public boolean isSelected() {
        return false;
    }

    public boolean isActive() {
        return false;
    }

    public boolean isConnected() {
        return camera.supportsFeature((short) -28327);
    }

    /**
     * Reports one fewer than the number of listed choices, e.g. 4 choices give 3. If the camera
     * has no list, it reports 2.
     */
    public int getOptionCount() {
        ArrayList modes = camera.getChoiceValues((short) -11708);
        // An empty list gives -1.
        return modes != null ? modes.size() - 1 : 2;
    }

    /**
     * Negative options are sent as their magnitude, others offset by 32768. For example -3 sends 3
     * and 5 sends 32773, so the two ranges never overlap.
     */
    public void setOptionValue(int option, CameraEventListener callback) {
        if (camera == null) {
            return;
        }
        if (option < 0) {
            // Posted under the code isMirror checks as a feature; 32768 is bit 0x8000.
            camera.postValue((short) -28331, -option, callback, false);
        } else {
            camera.postValue((short) -28331, option + 32768, callback, false);
        }
    }

    public int getMode() {
        // Property -11815 is also what getBaseCode names and what setBracketing writes and
        // getOptions lists.
        return camera.getPropertyCurrent((short) -11815);
    }

    public boolean isLocked() {
        return false;
    }

    /**
     * Only the low byte is tested. For example 0x0101 has low byte 1 and counts as bulb. Any other
     * prop gives false.
     */
    public boolean isBulbCode(int value, short prop) {
        if (prop == -11856) {
            return (value & 255) == 0 || (value & 255) == 1;
        }
        return false;
    }

    /**
     * True only when both adapters exist and at least one has more than one item.
     */
    public boolean isRange(ButtonListAdapter nextMode, ButtonListAdapter viewAdapter) {
        // Example: adapters with 1 and 3 items give true; 1 and 1 give false, as does a missing
        // adapter.
        return (nextMode == null || viewAdapter == null || (nextMode.getItemCount() <= 1 && viewAdapter.getItemCount() <= 1)) ? false : true;
    }

    public boolean isUnsupported() {
        return false;
    }

    /**
     * The camera property and the callback's lock state are set together so they stay in step.
     * isSelfTimer reports true while this property holds 4.
     */
    public void lockExposure() {
        camera.selectChoice((short) -11848, 4, null);
        callback.setLock(4, (short) -11848);
    }

    public void unlockExposure() {
        // Writing 0 makes isSelfTimer false again.
        camera.selectChoice((short) -11848, 0, null);
        callback.setLock(0, (short) -11848);
    }

    /**
     * This is the negation of isBulbCode only for prop -11856. For every other prop both methods
     * return false.
     */
    public boolean isNotBulb(int value, short prop) {
        return prop == -11856 && (value & 255) != 0 && (value & 255) != 1;
    }

    public boolean isEnabledState() {
        return true;
    }

    public boolean canUseRemote() {
        return true;
    }

    /**
     * isCanonEosR and isCanonR give the same answer.
     */
    public boolean isCanonEosR() {
        return this instanceof CanonRParam;
    }

    /**
     * LiveViewPresenter is what createModel builds for the SONY make.
     */
    public boolean isSonyR() {
        return this instanceof LiveViewPresenter;
    }

    public boolean isCanonR() {
        return this instanceof CanonRParam;
    }

    /**
     * Value 2 and every value other than 0, 1, 4 and 5 share the same drawable.
     */
    public Drawable getIconFor(int value) {
        // The full mapping: 0 to battery_level_0, 1 to level_2, 4 to level_3, 5 to level_1,
        // anything else to level_4.
        if (value != 0) {
            if (value != 1) {
                if (value != 2) {
                    Resources res = host.getResources();
                    if (value == 4) {
                        return res.getDrawable(R.drawable.battery_level_3);
                    }
                    return value == 5 ? res.getDrawable(R.drawable.battery_level_1) : res.getDrawable(R.drawable.battery_level_4);
                }
                return host.getResources().getDrawable(R.drawable.battery_level_4);
            }
            return host.getResources().getDrawable(R.drawable.battery_level_2);
        }
        return host.getResources().getDrawable(R.drawable.battery_level_0);
    }

    public boolean isSelfTimer() {
        return camera.getPropertyCurrent((short) -11848) == 4;
    }

    public boolean isInMotion() {
        return false;
    }

    /**
     * Requires a connected camera before asking about the feature.
     */
    public boolean isShutterLocked() {
        return camera != null && camera.connected && camera.supportsFeature((short) -28376);
    }

    public boolean isCapturing() {
        return false;
    }

    public boolean isFlagged() {
        return false;
    }

    public boolean isAvailable() {
        // Follows getSetCode, so a subclass that overrides it changes this check; startCaptureWith
        // posts the same code.
        return camera.supportsFeature(getSetCode());
    }

    /**
     * Returns false rather than failing when camera is null.
     */
    public boolean isIdle() {
        return camera != null && camera.getPropertyCurrent(getFocusCode()) == 0;
    }

    public boolean isRemoteOnly() {
        return false;
    }

    /**
     * True if property -11838 is positive or the meter property (getMeterCode) reads 20.
     */
    public boolean isFocusReady() {
        int shutter = camera.getPropertyCurrent((short) -12027);
        // Both properties are read as literals, so overriding getMeterCode does not change this
        // test.
        return camera.getPropertyCurrent((short) -11838) > 0 || 20 == shutter;
    }

    public int getMinValue() {
        return 0;
    }

    public float getMaxZoom() {
        return 5.0f;
    }

    public boolean isExposureReady() {
        // Only 1 counts as on; setExposureSim writes 1 or 3 to this same property.
        return camera != null && camera.connected && camera.getPropertyCurrent((short) -11844) == 1;
    }

    public boolean isBatteryLow() {
        return false;
    }

    public boolean isMultiExposure() {
        return false;
    }

    public boolean isSpecialCode(int value) {
        return value == 9 || value == 24 || value == 25 || value == 26;
    }

    /**
     * Drive values 24, 25 and 26 map to their own codes; anything else gets the default code.
     * isSpecialCode accepts the same three plus 9.
     */
    public short getSlotCode() {
        // Example: drive value 25 gives -11636, while 9, which isSpecialCode also accepts, falls
        // through to -12022.
        int slot = camera.getPropertyCurrent((short) -12023);
        if (slot == 24) {
            return (short) -11637;
        } else if (slot == 25) {
            return (short) -11636;
        } else {
            return slot == 26 ? (short) -11635 : (short) -12022;
        }
    }

    public boolean isTimerCode(int value) {
        return value == 3;
    }

    public boolean isRawCode(int value) {
        return value == 2 || value == 4;
    }

    public boolean isSingleModeCode(int value) {
        return value == 1;
    }

    public boolean isBulb() {
        return false;
    }

    public boolean isManualModeCode(int value) {
        return value == 3 || value == 4 || value == 7;
    }

    public boolean hasLiveView() {
        return false;
    }

    /**
     * Does nothing unless a camera is set and connected.
     */
    public void refreshLiveView() {
        if (camera != null && camera.connected) {
            camera.postCallbackWork(new ViewFinderStateListener(this, (byte) 0));
        }
    }

    public void onDestroy() {
    }

    public void stopLiveView() {
        if (camera != null && camera.connected) {
            // Skipped while disconnected, so a second stop or a stop after the link dropped does
            // nothing.
            camera.postRefresh(true);
        }
    }

    /**
     * Only option is written, to the same property getMode and getOptions read.
     */
    public void setBracketing(int value, int option) {
        // toHex is lower case without padding, so option 31 is logged as 0x1f.
        logPair("set bracketing", "0x".concat(CameraErrorCodes.toHex(option)));
        camera.selectChoice((short) -11815, option, null);
    }

    public void startCapture() {
        // startCapture posts the primary code with no listener; startCaptureWith posts the set
        // code and reports through its listener, and isSupported and isAvailable check the same
        // two codes.
        camera.postFlagCallback(getPrimaryCode(), null, true);
    }

    public void startCaptureWith(CameraEventListener listener) {
        camera.postFlagCallback(getSetCode(), listener, true);
    }

    public void onCreate() {
    }

    public ArrayList getOptions() {
        // Same property as getMode, so the listed choices and the current value match.
        return camera.getChoiceValues((short) -11815);
    }

    public void onReset() {
    }

    public Bitmap processBitmap(Bitmap bitmap) {
        return bitmap;
    }

    public void postTask(Runnable task) {
    }

    public void onZoom(int zoom) {
    }

    /**
     * Moves the format choice by next steps in both directions and clamps each result to the list
     * bounds. Example: five values with the current one at index 2 and next 1 selects index 1, and
     * the listener receives the value at index 3. A current value not in the list gives index -1,
     * which clamps to 0.
     */
    public void stepOption(int next) {
        if (camera != null) {
            int current = camera.getPropertyCurrent(getFormatCode());
            ArrayList values = camera.getChoiceValues(getFormatCode());
            if (values != null && !values.isEmpty()) {
                // The list holds Integers, as the casts below show, so indexOf finds current by
                // value.
                int index = values.indexOf(current);
                int prev = index - next;
                int next2 = index + next;
                if (prev < 0) {
                    prev = 0;
                }
                if (next2 >= values.size()) {
                    next2 = values.size() - 1;
                }
                int prevImage = (Integer) values.get(prev);
                int nextImage = (Integer) values.get(next2);
                // Only the lower neighbour is written now; the upper one and the old value travel
                // in the ShortCodeListener.
                camera.selectChoice(getFormatCode(), prevImage, new ShortCodeListener(this, nextImage, current, (byte) 0));
            }
        }
    }

    public void setCameraValue(short code, int value, CameraEventListener callback) {
        camera.selectChoice(code, value, callback);
    }

    public int getDefaultTimeout() {
        return 3500;
    }

    /**
     * Only the HTTP_SONY variant (ExposureControl) returns false.
     */
    public boolean isNotSony() {
        return !(this instanceof ExposureControl);
    }

    public boolean supportsCode(int value, short prop) {
        return false;
    }

    public int getSpeed(boolean isBulb) {
        return 1;
    }

    public void onListUpdated(short code, ArrayList values) {
    }

    public boolean hasFeature() {
        return false;
    }

    /**
     * 1 enables and 3 disables. isExposureReady treats only 1 as on.
     */
    public void setExposureSim(boolean enabled) {
        logPair("set exp sim", "" + enabled);
        if (enabled) {
            camera.selectChoice((short) -11844, 1, null);
            return;
        }
        camera.selectChoice((short) -11844, 3, null);
    }

    public boolean isSupported() {
        return camera.supportsFeature(getPrimaryCode());
    }

    /**
     * Returns a new list on each call, so callers may change it freely. The 31 values run from 216
     * to 253 and then from 0 to 40, in that order.
     */
    public ArrayList getIsoValues() {
        ArrayList list = new ArrayList();
        list.add(216);
        list.add(219);
        list.add(221);
        list.add(224);
        list.add(227);
        list.add(229);
        list.add(232);
        list.add(235);
        list.add(237);
        list.add(240);
        list.add(243);
        list.add(245);
        list.add(248);
        list.add(251);
        list.add(253);
        list.add(0);
        list.add(3);
        list.add(5);
        list.add(8);
        list.add(11);
        list.add(13);
        list.add(16);
        list.add(19);
        list.add(21);
        list.add(24);
        list.add(27);
        list.add(29);
        list.add(32);
        list.add(35);
        list.add(37);
        list.add(40);
        return list;
    }

    public boolean isRecording() {
        return false;
    }

    public void onFocus(int clientX, int clientY) {
    }

    public void onTouchEvent(MotionEvent event) {
    }

    public void onChange(ButtonListAdapter current, ButtonListAdapter next) {
    }

    public void onUpdate(ButtonListAdapter current, ButtonListAdapter next) {
    }

    public void onSetup() {
    }

    /**
     * The default codes. startCapture, isSupported, isAvailable, isIdle and stepOption read them
     * through these getters, so overriding one getter redirects all those uses.
     */
    public short getPrimaryCode() {
        return (short) -28320;
    }

    public short getLiveCode() {
        return (short) -11838;
    }

    public short getZoomCode() {
        return (short) -12023;
    }

    public short getSnapCode() {
        return (short) -12026;
    }

    public short getFocusCode() {
        return (short) -12029;
    }

    public short getExposureCode() {
        return (short) -12015;
    }

    public short getSetCode() {
        return (short) -28332;
    }

    public short getMeterCode() {
        return (short) -12027;
    }

    public short getHalfCode() {
        return (short) -12005;
    }

    public short getFormatCode() {
        return (short) -12030;
    }

    public short getApertureCode() {
        return (short) -12024;
    }

    public short getWhiteBalanceCode() {
        return (short) -12016;
    }

    public short getShutterCode() {
        return (short) -12000;
    }

    public short getDriveCode() {
        return (short) -12025;
    }

    public short getBracketCode() {
        return (short) -12028;
    }

    public short getDefaultCode() {
        return (short) -1;
    }

    public short getBaseCode() {
        return (short) -11815;
    }

    public short getNoneCode() {
        return (short) -1;
    }

    public short getLiveViewCode() {
        return (short) -12031;
    }

    /**
     * Draws white text centred on a 45 x 40 dp bitmap. Units 1 and 2 are TypedValue's dip and sp.
     */
    public final BitmapDrawable createLabelDrawable(String text) {
        // Unit 1 converts dp to pixels, so at a density of 2 the bitmap is 90 x 80 pixels.
        int width = (int) TypedValue.applyDimension(1, 45.0f, host.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(1, 40.0f, host.getResources().getDisplayMetrics());
        // A new ARGB_8888 bitmap starts fully transparent, so only the text shows.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(image);
        Paint paint = new Paint();
        paint.setColor(-1);
        // The size is picked before " AF" is trimmed. "SERVO AF" (8 characters) is therefore drawn
        // as "SERVO" at 12 sp, not 16.
        int size = text.length() > 4 ? 12 : 16;
        // The length test keeps short labels whole: "ONE AF" (6 characters) keeps its suffix and
        // is drawn at 12 sp.
        if (text.length() > 6 && text.endsWith(" AF")) {
            text = text.substring(0, text.length() - 3);
        }
        paint.setTextSize((int) TypedValue.applyDimension(2, size, host.getResources().getDisplayMetrics()));
        // The baseline sits at 66% of the height for 16 sp text and 60% for 12 sp.
        tempCanvas.drawText(text, (width / 2.0f) - (paint.measureText(text) / 2.0f), height * (size == 16 ? 0.66f : 0.6f), paint);
        return new BitmapDrawable(host.getResources(), image);
    }

    /**
     * The label shown for a value of a property: the model's label, or the number.
     */
    public String formatValue(int value, short code) {
        String label = getOptionLabel(value, code);
        // An empty label counts as missing, so value 5 with no label shows "5".
        return label != null && label.length() > 0 ? label : String.valueOf(value);
    }

    public final void logAction(String key, String value) {
        logPair(key, value);
    }

    /**
     * Whether the live view frames carry focus frames to draw; their size is the image size
     * divided by getFocusFrameDivisor.
     */
    public boolean hasFocusFrame() {
        return true;
    }

    public float getFocusFrameDivisor() {
        return 8.0f;
    }

    /**
     * Whether the camera gives focus positions as the centre of the frame rather than its top-left
     * corner.
     */
    public boolean usesCenterCoordinates() {
        return true;
    }

    /**
     * Whether the live image is shown in the sensor's aspect ratio instead of the frame's.
     */
    public boolean usesSensorAspect() {
        return false;
    }

    public void onLiveViewStarted() {
    }

    public boolean supportsTouchFocus() {
        return false;
    }

    /**
     * Forwards to onFocus, which is empty here, so a tap does nothing unless a subclass overrides
     * onFocus.
     */
    public void setFocusPoint(int x, int y) {
        onFocus(x, y);
    }

    /**
     * Whether the focus frame stays where the camera reports it after a tap.
     */
    public boolean keepsFocusFrame() {
        return false;
    }

    /**
     * Whether the exposure mode keeps the exposure fixed, so the live image is not brightened.
     */
    public boolean isExposureLocked() {
        return false;
    }

    public void cancelPendingCapture() {
    }

    public void onStateChanged(ButtonListAdapter current, ButtonListAdapter next) {
    }

    public final void logPair(String key, String value) {
        // callback is null after release(), so logging then does nothing.
        if (callback != null) {
            callback.log(key, value);
        }
    }

    public final void setViewVisibility(int viewId, int visibility) {
        // A missing host, as after release(), or a view the layout lacks, is skipped without an
        // exception.
        if (host != null) {
            View view = host.findViewById(viewId);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public final void logMessage(String message) {
        if (callback != null) {
            callback.log(message);
        }
    }

    /**
     * After this, methods that check for null fields return quietly. Those that use camera
     * directly, such as isReady, must not be called.
     */
    public void release() {
        host = null;
        callback = null;
        camera = null;
        activity = null;
        settings = null;
    }

    public final void setViewEnabled(int viewId, boolean enabled) {
        if (host != null) {
            View view = host.findViewById(viewId);
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }
}
