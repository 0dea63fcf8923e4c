/*
 * Drives the camera's shooting controls on screen and turns camera property values into button
 * states, labels and icons. The constructor reads the current choices of several properties to set
 * up format, zoom and depth-of-field buttons, and later property and list updates keep those
 * buttons in step. Every capture step (prepare, start hold, stop hold, post action) goes through
 * runThrottled, which uses the shared lastActionTime to keep queued steps at least 350 ms apart.
 * The hold-capture flags are shared state read and written by onCreate, onDestroy, onPause,
 * onMeter and onResume, so the outcome of each call depends on the calls before it. Image formats
 * flow one way through onStateChanged, which fills two selection adapters from the camera, and
 * back the other way through onTransition, which packs the chosen values into a byte-wise array
 * for the camera.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ralrovik.cameraconnectcast.R;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Works through the inherited camera, handler, activity and callback fields, and hands most camera
 * work to small task objects told apart by a trailing byte argument.
 */
public class CanonShootingControls extends CameraModel {
	/**
	 * Only ever cleared in this class, by onSetup, just before releaseTask runs.
	 */
	public LiveViewUpdater pendingCapture;
	/**
	 * onSetup does nothing unless this is true; nothing in this class sets it.
	 */
	public boolean activeSurfaceCalibration;
	/**
	 * Holds the value of property -12030 from just before onEvent switched that property to 12.
	 */
	public int selectedExposureMode;
	/**
	 * Index last passed to onZoom; a value of 2 makes processBitmap crop each frame to its centre.
	 */
	public int burstMode;
	/**
	 * May sit queued on the handler; onSetup removes any queued copy before running it directly,
	 * so it runs once at that point.
	 */
	public final DelayedTask releaseTask = new DelayedTask(this, (byte) 15);
	/**
	 * True only after this object switched property -11831 from 1 to 0; release uses it to set the
	 * property back to 1.
	 */
	public boolean lensLocked;
	/**
	 * Set by onCreate when a hold starts in a drive mode isBulb accepts while holdEnabled is on;
	 * while set, onDestroy leaves the hold running, and the next onPause or onMeter stops it and
	 * clears the flag.
	 */
	public boolean holdCapturePending;
	/**
	 * onCreate will not start a hold while this is true. onPause sets it after ending a pending
	 * hold; onMeter, onResume and a plain onPause clear it.
	 */
	public boolean captureInProgress;
	/**
	 * Last pressed state reported to onMeter; onCreate reads it to decide whether a hold stays
	 * pending.
	 */
	public boolean holdEnabled;
	/**
	 * Wall-clock time in ms of the last throttled step, or of the next step already scheduled, so
	 * it can lie in the future.
	 */
	public long lastActionTime;
	public boolean isPaused;
	public boolean downloading;
	/**
	 * Choices of property -12000 whose label starts with "R"; jpegFormatIds holds the rest. Both
	 * are rebuilt by the constructor, by createState and when the -12000 list changes, and release
	 * sets them to null.
	 */
	public ArrayList<Integer> rawFormatIds;
	public ArrayList<Integer> jpegFormatIds;
	/**
	 * Shows the icon of the first value of property -12000, while btnFocusMinus shows the second;
	 * hasError does nothing while either one is null.
	 */
	public ImageButton btnFocusPlus;
	public ImageView btnFocusMinus;
	/**
	 * Last two format values drawn by hasError; -1 in both forces the first redraw, and lastChi2
	 * stays -1 while only one format is set.
	 */
	public int lastChi1;
	public int lastChi2;
	/**
	 * Created once in the constructor and handed out by getOverlay.
	 */
	public final CameraHolder bracketOverlay;
	/**
	 * Rebuilt in supportsCode each time property -11829 reports a value.
	 */
	public DeviceProperties deviceProperties;
	/**
	 * Written by onResult. While true and live view is off, postTask and onEvent wait 2000 ms
	 * through runAfterDelay before their work.
	 */
	public boolean dofPreviewActive;
	/**
	 * zoomSteps is the single choice value of property -12203 and zoomPosition its current value;
	 * supportsCode keeps zoomPosition up to date.
	 */
	public int zoomSteps;
	public int zoomPosition;

	/**
	 * Nothing happens unless a camera is connected. Without feature -28376 the work goes straight
	 * to the camera as a BulbTask. Otherwise four throttled steps are queued with one shared
	 * CaptureStep, and the final step carries r and the delay. Queued one after another, they run
	 * at 0, 350, 700 and 1050 ms, because each call pushes lastActionTime further ahead.
	 */
	public final void runAfterDelay(int delay, Runnable r) {

		if (camera != null && camera.connected) {
			if (!camera.supportsFeature((short) -28376)) {
				camera.forwardCallback(new BulbTask(this, r, delay, (byte) 0));
				return;
			}
			CaptureStep startStep = new CaptureStep((byte) 3);
			prepareCapture(startStep);
			startHoldCapture(startStep);
			stopHoldCapture(startStep);
			postCaptureAction(new DispatchRunnable2(this, r, delay, (byte) 9));
		}
	}

	/**
	 * The delay comes from the exposure length. For example, a shutter label of 1"5 gives
	 * getMinValue 1500, and the task is passed on with 1700. With depth-of-field preview on and
	 * live view off, a fixed 2000 is used instead, and the task is wrapped first.
	 */
	@Override
	public final void postTask(Runnable task) {
		if (camera != null && camera.connected) {
			if (dofPreviewActive && !callback.isLiveViewActive()) {
				runAfterDelay(2000, new DispatchRunnable(this, task, (byte) 22));
				return;
			}
			runAfterDelay(getMinValue() + 200, task);
		}
	}

	public CanonShootingControls(AppContext activity, ShootingSettings callback, CameraDownloadManager camera) {
		super(activity, callback, camera);

		// Only ExtendedCanonShooting instances do this. lensLocked records the switch so that
		// release can restore the value 1, and supportsCode repeats the check if the value later
		// returns to 1.
		if (camera.getPropertyCurrent((short) -11831) == 1 && this instanceof ExtendedCanonShooting) {
			lensLocked = true;
			camera.selectChoice((short) -11831, 0, null);
		}

		// Sets property -11974, the one onResult drives for depth-of-field preview, back to 0.
		// This is skipped for LegacyCanonShooting.
		if (resetsDofPreview()) {
			camera.selectChoice((short) -11974, 0, new ControlCallback(this, (byte) 1));
		}

		// initialize format options
		rawFormatIds = getRawFormats();
		// createDefaultState reads these lists without rebuilding them, so they must exist before
		// it runs.
		jpegFormatIds = getJpegFormats();

		// set up format buttons
		btnFocusPlus = (ImageButton) this.activity.findViewById(R.id.iv_format1);
		btnFocusMinus = (ImageView) this.activity.findViewById(R.id.iv_format2);
		// -1 is not a format value, so the first hasError call always redraws both views.
		lastChi1 = -1;
		lastChi2 = -1;

		// Both zoom buttons start hidden and are only shown below once the zoom property proves
		// usable.
		setViewVisibility(R.id.btn_zoom_t, View.GONE);
		setViewVisibility(R.id.btn_zoom_w, View.GONE);

		bracketOverlay = new CameraHolder(this);
		deviceProperties = new DeviceProperties(camera, (short) -11829);
		View dofPreviewButton = (Button) this.activity.findViewById(R.id.btn_dof_preview);
		if (dofPreviewButton != null)
			dofPreviewButton.setOnTouchListener(new DofPreviewTouchListener(this, (byte) 1));

		// Zoom needs a choice list of exactly one positive entry and a current value of zero or
		// more. For example, list [10] with current value 3 gives 10 steps at position 3 and
		// visible buttons; a null list, [0], or two entries hide them.
		ArrayList<Integer> zoomIds = this.camera.getChoiceValues((short) -12203);
		boolean areZoomControlsActive = (zoomIds != null && (zoomIds.size() == 1));
		if (areZoomControlsActive) { // get zoom properties now
			zoomSteps = zoomIds.get(0);
			if (zoomSteps > 0) {
				zoomPosition = this.camera.getPropertyCurrent((short) -12203);
				if (zoomPosition < 0)
					areZoomControlsActive = false;
			} else
				areZoomControlsActive = false;
		}

		View zoomTeleButton = (Button) this.activity.findViewById(R.id.btn_zoom_t);
		if (zoomTeleButton != null) {
			zoomTeleButton.setVisibility(areZoomControlsActive ? View.VISIBLE : View.GONE);
			// The click listeners get 0 for tele and 1 for wide, and clearing the touch listener
			// leaves clicks as the only input.
			zoomTeleButton.setOnClickListener(new StepClickListener(this, (byte) 0));
			zoomTeleButton.setOnTouchListener(null);
		}

		View zoomWideButton = (Button) this.activity.findViewById(R.id.btn_zoom_w);
		if (zoomWideButton != null) {
			zoomWideButton.setVisibility(areZoomControlsActive ? View.VISIBLE : View.GONE);
			zoomWideButton.setOnClickListener(new StepClickListener(this, (byte) 1));
			zoomWideButton.setOnTouchListener(null);
		}

		// Drops any values held for these four properties, so that later reads start from fresh
		// camera data.
		this.camera.clearProperty((short) -252);
		this.camera.clearProperty((short) -251);
		this.camera.clearProperty((short) -250);
		this.camera.clearProperty((short) -253);
	}

	@Override
	public final void onResult(boolean active, CameraEventListener pendingCallback) {
		// Mirror up (true) and down (false), from the live view's buttons and the held
		// depth-of-field button. The flag is set before the request is sent, so isDofPreviewActive
		// reflects it at once.
		dofPreviewActive = active;
		// The constructor sets this same property to 0 when resetsDofPreview is true.
		if (active) {
			camera.selectChoice((short) -11974, 1, pendingCallback);
		} else {
			camera.selectChoice((short) -11974, 0, pendingCallback);
		}
	}

	// continuous drive modes
	@Override
	public final boolean isBulb() {
		// Matches values 1, 4, 5, 18 and 20 of -12026, which getOptionLabel names dm_cont,
		// dm_contH, dm_contL, dm_contH and dm_scont. onCreate uses this to keep a hold pending.
		int exposureMode = camera.getPropertyCurrent((short) -12026);
		return exposureMode == 1 || exposureMode == 4
				|| exposureMode == 20
				|| exposureMode == 18
				|| exposureMode == 5;
	}

	/**
	 * taskToRun may be null, as onCreate passes. The step is wrapped for retry (kind 1), then for
	 * dispatch (kind 24), and queued through the throttle.
	 */
	public void startHoldCapture(Runnable taskToRun) {
		if (camera == null)
			return;
		RetryOnFailureCallback retry = new RetryOnFailureCallback(this, taskToRun, (byte) 1);
		runThrottled(350, new DispatchRunnable(this, retry, (byte) 24));
	}

	// keeps at least 350 ms between two camera actions
	public final void runThrottled(int delay, Runnable run) {
		// The delay argument is not read, and the gap is fixed at 350 ms. For example, calls at
		// t=0 and t=100 run at 0 and 350, and a third call at t=100 sees elapsed -250 and waits
		// 600, so it runs at 700. Immediate runs happen on the caller's thread; the rest happen on
		// the handler.
		long elapsed = System.currentTimeMillis() - lastActionTime;
		if (elapsed >= 350L) {
			lastActionTime = System.currentTimeMillis();
			run.run();
		} else {
			lastActionTime = System.currentTimeMillis() + (350L - elapsed);
			handler.postDelayed(run, 350L - elapsed);
		}
	}

	/**
	 * Same wrapping as startHoldCapture, with retry kind 0 and dispatch kind 25. A null step is
	 * allowed, as onPause passes.
	 */
	public final void prepareCapture(CaptureStep step) {
		if (camera == null) return;
		RetryOnFailureCallback retry = new RetryOnFailureCallback(this, step, (byte) 0);
		runThrottled(350, new DispatchRunnable(this, retry, (byte) 25));
	}

	/**
	 * Retry kind 2 and dispatch kind 23. onResume passes null, while the hold-ending paths pass a
	 * CanonTask.
	 */
	public final void postCaptureAction(Runnable taskToRun) {
		if (camera == null) return;
		RetryOnFailureCallback retry = new RetryOnFailureCallback(this, taskToRun, (byte) 2);
		runThrottled(350, new DispatchRunnable(this, retry, (byte) 23));
	}

	/**
	 * Retry kind 3 and dispatch kind 21, queued behind any step still waiting on the throttle.
	 */
	public void stopHoldCapture(CaptureStep step) {
		if (camera == null) return;
		RetryOnFailureCallback retry = new RetryOnFailureCallback(this, step, (byte) 3);
		runThrottled(350, new DispatchRunnable(this, retry, (byte) 21));
	}

	@Override
	public final boolean supportsCode(int value, short property) {
		// The !lensLocked test makes the switch from 1 to 0 happen at most once per lock.
		if (property == -11831 && value == 1 && !lensLocked && this instanceof ExtendedCanonShooting) {
			lensLocked = true;
			camera.selectChoice((short) -11831, 0, null);
		}
		if (property == -12203) {
			zoomPosition = value; // keep track of the zoom position
		}
		if (property == -11829) {
			deviceProperties = new DeviceProperties(camera, property);
		}
		return false;
	}

	@Override
	public final void onListUpdated(short property, ArrayList values) {
		if (property == -12000) {
			rawFormatIds = getRawFormats();
			jpegFormatIds = getJpegFormats();
		}
		if (property == -12203) {
			ArrayList<Integer> zoomIds = camera.getChoiceValues((short) -12203);
			boolean areZoomControlsActive = (zoomIds != null && (zoomIds.size() == 1));
			if (areZoomControlsActive) {
				zoomSteps = zoomIds.get(0);
				if (zoomSteps <= 0)
					areZoomControlsActive = false;
			}

			View zoomTeleButton = (Button) activity.findViewById(R.id.btn_zoom_t);
			if (zoomTeleButton != null)
				zoomTeleButton.setVisibility(areZoomControlsActive ? View.VISIBLE : View.GONE);

			View zoomWideButton = (Button) activity.findViewById(R.id.btn_zoom_w);
			if (zoomWideButton != null)
				zoomWideButton.setVisibility(areZoomControlsActive ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public final Bitmap processBitmap(Bitmap bitmap) {
		if (burstMode == 2) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			return Bitmap.createBitmap(bitmap, width / 4, height / 4, width / 2, height / 2);
		}
		return bitmap;
	}

	@Override
	public final boolean hasError() {
		if (btnFocusPlus == null || btnFocusMinus == null)
			return false;
		// The current value of -12000 is read as the number of formats set, and array slots 0 and
		// 1 hold the formats themselves.
		int choiceCount = camera.getPropertyCurrent((short) -12000);
		if (choiceCount > 0) {
			int k = camera.getPropertyArrayValue(0, (short) -12000);
			int im2 = -1;
			// With one format, im2 stays -1, so going from a pair down to one format still counts
			// as a change.
			if (choiceCount > 1)
				im2 = camera.getPropertyArrayValue(1, (short) -12000);
			if (lastChi1 != k || lastChi2 != im2) {
				lastChi1 = k;
				lastChi2 = im2;
				if (choiceCount == 0) {
					btnFocusMinus.setImageDrawable(null);
					btnFocusPlus.setImageDrawable(getDrawableFor(268500995));
				} else if (choiceCount == 1) {
					btnFocusMinus.setImageDrawable(null);
					btnFocusPlus.setImageDrawable(getDrawableFor(k));
				} else {
					// With two formats, the first view gets a pair icon chosen by k, falling back
					// to quality_raw_pair. The second view changes only when im2 matches a case
					// below; otherwise it keeps its previous image.
					btnFocusPlus.setImageDrawable(activity.getResources().
							getDrawable(R.drawable.quality_raw_pair));
					if (k == 268828676)
						btnFocusPlus.setImageDrawable(activity.getResources().
								getDrawable(R.drawable.quality_raw_pair));
					if (k == 268828932)
						btnFocusPlus.setImageDrawable(activity.getResources().
								getDrawable(R.drawable.quality_10060104_pair));
					if (k == 268829188)
						btnFocusPlus.setImageDrawable(activity.getResources().
								getDrawable(R.drawable.quality_10060204_pair));
					if (k == 268828675)
						btnFocusPlus.setImageDrawable(activity.getResources().
								getDrawable(R.drawable.quality_10060003_pair));
					if (im2 == 268500995)
						AnchorTypes.setImage(activity, R.drawable.quality_10010003_pair, btnFocusMinus);
					if (im2 == 268500994)
						AnchorTypes.setImage(activity, R.drawable.quality_10010002_pair, btnFocusMinus);
					if (im2 == 268501251)
						AnchorTypes.setImage(activity, R.drawable.quality_10010103_pair, btnFocusMinus);
					if (im2 == 268501250)
						AnchorTypes.setImage(activity, R.drawable.quality_10010102_pair, btnFocusMinus);
					if (im2 == 268501507)
						AnchorTypes.setImage(activity, R.drawable.quality_10010203_pair, btnFocusMinus);
					if (im2 == 268501504)
						AnchorTypes.setImage(activity, R.drawable.quality_10010203_pair, btnFocusMinus);
					if (im2 == 268501506)
						AnchorTypes.setImage(activity, R.drawable.quality_10010202_pair, btnFocusMinus);
					if (im2 == 268504579)
						AnchorTypes.setImage(activity, R.drawable.quality_10010e03_pair, btnFocusMinus);
					if (im2 == 268504578)
						AnchorTypes.setImage(activity, R.drawable.quality_10010e02_pair, btnFocusMinus);
					if (im2 == 268504835)
						AnchorTypes.setImage(activity, R.drawable.quality_10010f03_pair, btnFocusMinus);
					if (im2 == 268504834)
						AnchorTypes.setImage(activity, R.drawable.quality_10010f03_pair, btnFocusMinus);
					if (im2 == 268505091)
						AnchorTypes.setImage(activity, R.drawable.quality_10011003_pair, btnFocusMinus);
					if (im2 == 268505090)
						AnchorTypes.setImage(activity, R.drawable.quality_10011003_pair, btnFocusMinus);
					if (im2 == 268500992)
						AnchorTypes.setImage(activity, R.drawable.quality_10010003_pair, btnFocusMinus);
					if (im2 == 268502528)
						AnchorTypes.setImage(activity, R.drawable.quality_10010103_pair, btnFocusMinus);
					if (im2 == 268502272)
						AnchorTypes.setImage(activity, R.drawable.quality_10010102_pair, btnFocusMinus);
					if (im2 == 268502531)
						AnchorTypes.setImage(activity, R.drawable.quality_10010103_pair, btnFocusMinus);
					if (im2 == 268502530)
						AnchorTypes.setImage(activity, R.drawable.quality_10010102_pair, btnFocusMinus);
					if (im2 == 268502275)
						AnchorTypes.setImage(activity, R.drawable.quality_10010103_pair, btnFocusMinus);
					if (im2 == 268502274)
						AnchorTypes.setImage(activity, R.drawable.quality_10010102_pair, btnFocusMinus);
				}
				// Returns true only when a redraw happened, so unchanged values cost two property
				// reads and no drawing.
				return true;
			}
		}
		return false;
	}

	@Override
	public final void onTransition(ButtonListAdapter one, ButtonListAdapter other) {
		int a = one.selectedValue;
		int b = other.selectedValue;

		// Both chosen gives [a, b], and one chosen gives that value alone. With neither chosen,
		// 268500995 is used if the JPEG list has it, then 268500992 if the list has that, and
		// otherwise 268500995 anyway.
		int[] imageSelection = a != -1 && b != -1 ? new int[] { a, b } : (a != -1 ? new int[] { a } : (b != -1 ? new int[] { b } : (
				jpegFormatIds.contains(268500995) ? new int[] { 268500995 } : jpegFormatIds.contains(268500992) ? new int[] {
						268500992 } : new int[] { 268500995 }
		)));

		// Built only for the log line; an unlabelled value adds an empty string.
		String msg = "";
		if (a != -1)
			msg += getOptionLabel(a, (short) -12000) + " ";
		if (b != -1)
			msg += getOptionLabel(b, (short) -12000);
		logPair("set format", msg);

		// count, then every format value as four bytes, most significant first
		int[] packed = new int[imageSelection.length * 4 + 1];
		packed[0] = imageSelection.length;
		for (int index = 0; index < imageSelection.length; index++) {
			int value = imageSelection[index];
			for (int byteIndex = 0; byteIndex < 4; byteIndex++) {
				// For example, 0x01020304 packs as 1, 2, 3, 4. Because >> keeps the sign, a top
				// byte of 0x80 or more comes out negative, such as -128 for 0x80.
				int topByte = (~0xffffff & value) >> 24;
				value <<= 8;
				packed[index * 4 + byteIndex + 1] = topByte;
			}
		}
		// Two formats give a 9-entry array: the count 2, then four bytes each.
		camera.postSetProperty((short) -12000, packed, null);
	}

	@Override
	public final void onChange(ButtonListAdapter one, ButtonListAdapter other) {
		this.onTransition(one, other);
	}

	@Override
	public final ButtonListAdapter createState() {
		rawFormatIds = getRawFormats();
		jpegFormatIds = getJpegFormats();
		ButtonListAdapter state = new ButtonListAdapter(activity, this, callback, camera, (short) -12000,
				rawFormatIds.size() > 0 ? rawFormatIds : jpegFormatIds, rawFormatIds.size() > 0);
		return state;
	}

	@Override
	public final ButtonListAdapter createDefaultState() {
		// Holds the other list: JPEG when raw formats exist, or else the raw list, which is empty
		// at that point.
		ButtonListAdapter state = new ButtonListAdapter(activity, this, callback, camera, (short) -12000,
				rawFormatIds.size() > 0 ? jpegFormatIds : rawFormatIds, true);
		return state;
	}

	@Override
	public final void onStateChanged(ButtonListAdapter one, ButtonListAdapter other) {
			// One format: a non-raw value goes to the second adapter when raw formats exist;
			// otherwise it goes to the first, which then holds the JPEG list. Two formats: the raw
			// one goes first. Any other count leaves both adapters unchanged.
			int x = camera.getPropertyCurrent((short) -12000);
			if (x == 1) {
				int y = camera.getPropertyArrayValue(0, (short) -12000);
				if (!rawFormatIds.contains(y) && rawFormatIds.size() != 0) {
					one.setSelectedValue(-1);
					other.setSelectedValue(y);
				} else {
					one.setSelectedValue(y);
					other.setSelectedValue(-1);
				}
				return;
			}
			if (x == 2) {
				int val1 = camera.getPropertyArrayValue(0, (short) -12000);
				int val2 = camera.getPropertyArrayValue(1, (short) -12000);
				if (rawFormatIds.contains(val1)) {
					one.setSelectedValue(val1);
					other.setSelectedValue(val2);
				} else {
					one.setSelectedValue(val2);
					other.setSelectedValue(val1);
				}
				return;
			}
		}

	/**
	 * Returns an empty list when there is no camera or no choice list. A value whose label is
	 * empty lands in the JPEG list instead.
	 */
	public final ArrayList<Integer> getRawFormats() {
		ArrayList<Integer> imageFormats = new ArrayList<Integer>();
		if (camera == null) return imageFormats;
		ArrayList<Integer> newFormats = camera.getChoiceValues((short) -12000);
		if (newFormats != null) {
			for (Integer k:newFormats) {
				final String finalLabel = getOptionLabel(k, (short) -12000);
				if (finalLabel.startsWith("R"))
					imageFormats.add(k);
			}
		}
		return imageFormats;
	}

	/**
	 * The exact complement of getRawFormats over the same choice list, so each value appears in
	 * exactly one of the two.
	 */
	public final ArrayList<Integer> getJpegFormats() {
		ArrayList<Integer> imageFormats = new ArrayList<Integer>();
		if (camera == null) return imageFormats;
		ArrayList<Integer> newFormats = camera.getChoiceValues((short) -12000);
		if (newFormats != null) {
			for (Integer k:newFormats) {
				final String finalLabel = getOptionLabel(k, (short) -12000);
				if (!finalLabel.startsWith("R"))
					imageFormats.add(k);
			}
		}
		return imageFormats;
	}

	@Override
	public final void onZoom(int action) {
		if (camera == null || !camera.connected)
			return;
		// Checked before burstMode is overwritten, so it fires only when moving from mode 0 to
		// mode 1 with property -11831 at 1.
		if (burstMode == 0 && action == 1 && camera.getPropertyCurrent((short) -11831) == 1) {
			handler.post(new CanonTask(this, (byte) 4));
		}
		ArrayList<Integer> burstOptions = camera.getChoiceValues((short) -11708);
		if (burstOptions == null) {
			burstOptions = new ArrayList<Integer>(3);
			burstOptions.add(1);
			burstOptions.add(5);
			burstOptions.add(10);
		}
		burstMode = action;
		camera.postValue((short) -28328, burstOptions.get(action), null, false);
	}

	@Override
	public final boolean isSelected() {
		return true;
	}

	@Override
	public final boolean isNotSony() {
		return true;
	}

	public final boolean isExposureLocked() {
		if (camera == null || !camera.connected)
			return false;
		// Disconnected cameras report false. Otherwise only values 7 and 4 of -12027 count.
		int exposureMode = camera.getPropertyCurrent((short) -12027);
		return exposureMode == 7 || exposureMode == 4;
	}

	// exposure time in milliseconds, derived from the shutter speed label
	@Override
	public final int getMinValue() {
		// Traces: "BULB" gives 0; 2" gives 2000, with no tenths; 0"3 gives 300; "250" gives
		// 1000/250 = 4; "4000" gives 0 by integer division. An empty label, or a -12027 value that
		// isRawCode accepts, gives 500. A label that is not digits makes parseInt throw
		// NumberFormatException.
		if (camera != null && camera.connected) {
			if (!isRawCode(camera.getPropertyCurrent((short) -12027))) {
				String lens = getOptionLabel(camera.getPropertyCurrent((short) -12030), (short) -12030);
				if (lens.equals("BULB"))
					return 0;
				if (!lens.equals("")) {
					int cc = lens.indexOf('"');
					if (cc > 0) {
						int seconds = Integer.parseInt(lens.substring(0, cc)) * 1000;
						String tenths = lens.substring(cc + 1);
						if (tenths.length() > 0)
							return Integer.parseInt(tenths) * 100 + seconds;
						return seconds;
					}
					int divisor = Integer.parseInt(lens);
					if (divisor <= 0)
						return 0;
					return 1000 / divisor;
				}
			}
			return 500;
		}
		else
			return 0;
	}

	@Override
	public void refreshLiveView() {
		// The superclass refresh runs first, and property -11853 is then set to 0.
		super.refreshLiveView();
		camera.selectChoice((short) -11853, 0, null);
	}

	@Override
	public final void onStart() {
		if (camera != null && camera.connected) {
			// Runs CanonTask kind 1 one second after start, and only when connected at that
			// moment.
			handler.postDelayed(new CanonTask(this, (byte) 1), 1000L);
		}
	}

	@Override
	public final void onStop() {
		camera.selectChoice((short) -11815, 0, null);
	}

	@Override
	public final String getOptionLabel(int index, short propertyCode) {
		if (propertyCode == -12026) {
			int pos = index;
			if (pos == 0) return activity.getString(R.string.dm_single);
			if (pos == 1) return activity.getString(R.string.dm_cont);
			if (pos == 0x13) return activity.getString(R.string.dm_ssingle);
			if (pos == 0x14) return activity.getString(R.string.dm_scont);
			if (pos == 0x10) return activity.getString(R.string.dm_10sec);
			if (pos == 0x11) return activity.getString(R.string.dm_2sec);
			if (pos == 0x07) return activity.getString(R.string.dm_10sec_cont);
			if (pos == 0x04) return activity.getString(R.string.dm_contH);
			if (pos == 0x12) return activity.getString(R.string.dm_contH);
			if (pos == 0x05) return activity.getString(R.string.dm_contL);
			logPair("C_Dm_Not_Found", CameraErrorCodes.describe(pos));
			return "";
		}
		if (propertyCode == -12025) {
			int mode = index;
			if (mode == 0x05) return activity.getString(R.string.mt_center);
			if (mode == 0x01) return activity.getString(R.string.mt_spot);
			if (mode == 0x04) return activity.getString(R.string.mt_partial);
			if (mode == 0x03) return activity.getString(R.string.mt_evaluative);
			logPair("C_Mt_Not_Found", CameraErrorCodes.describe(mode));
			return "";
		}
		if (propertyCode == -12016) {
			int i = index;
			if (i == 135) return activity.getString(R.string.ps_a);
			if (i == 129) return activity.getString(R.string.ps_s);
			if (i == 132) return activity.getString(R.string.ps_n);
			if (i == 134) return activity.getString(R.string.ps_m);
			if (i == 133) return activity.getString(R.string.ps_f);
			if (i == 136) return activity.getString(R.string.ps_fd);
			if (i == 131) return activity.getString(R.string.ps_l);
			if (i == 130) return activity.getString(R.string.ps_p);
			if (i == 0x21) return activity.getString(R.string.ps_1);
			if (i == 0x22) return activity.getString(R.string.ps_2);
			if (i == 0x23) return activity.getString(R.string.ps_3);
			if (i == 0x41) return activity.getString(R.string.ps_pc1);
			if (i == 0x42) return activity.getString(R.string.ps_pc2);
			if (i == 0x43) return activity.getString(R.string.ps_pc3);
			logPair("C_Ps_Not_Found", CameraErrorCodes.describe(i));
			return "";
		}
		if (propertyCode == -12023) {
			int m = index;
			if (m == 0) return activity.getString(R.string.wb_auto);
			if (m == 0x17) return activity.getString(R.string.wb_awbw);
			if (m == 0x1) return activity.getString(R.string.wb_sunny);
			if (m == 0x2) return activity.getString(R.string.wb_cloudy);
			if (m == 0x9) return activity.getString(R.string.wb_kelvin);
			if (m == 0x18) return activity.getString(R.string.wb_kelvin);
			if (m == 0x19) return activity.getString(R.string.wb_kelvin);
			if (m == 0x1A) return activity.getString(R.string.wb_kelvin);
			if (m == 0x3) return activity.getString(R.string.wb_tungsten);
			if (m == 0x5) return activity.getString(R.string.wb_flash);
			if (m == 0x4) return activity.getString(R.string.wb_fluorescent);
			if (m == 0x6) return activity.getString(R.string.wb_manual);
			if (m == 0xD) return activity.getString(R.string.wb_manual);
			if (m == 0xE) return activity.getString(R.string.wb_manual);
			if (m == 0xF) return activity.getString(R.string.wb_manual);
			if (m == 0x10) return activity.getString(R.string.wb_manual);
			if (m == 0xA) return activity.getString(R.string.wb_manual);
			if (m == 0xB) return activity.getString(R.string.wb_manual);
			if (m == 0xC) return activity.getString(R.string.wb_manual);
			if (m == 0x11) return activity.getString(R.string.wb_manual);
			if (m == 0x12) return activity.getString(R.string.wb_manual);
			if (m == 0x8) return activity.getString(R.string.wb_Shade);
			logPair("C_Wb_Not_Found", CameraErrorCodes.describe(m));
			return "";
		}
		if (propertyCode == getSlotCode()) {
			int i = index;
			return ExceptionFactory.formatValue(i, "");
		}
		if (propertyCode == -11846) {
			int i = index;
			if (i == 0x0) return activity.getString(R.string.aa_quick);
			if (i == 0x1) return activity.getString(R.string.aa_1point);
			if (i == 0xA) return activity.getString(R.string.aa_spot);
			if (i == 0x8) return activity.getString(R.string.aa_zone_vt);
			if (i == 0x7) return activity.getString(R.string.aa_zone_ht);
			if (i == 0x4) return activity.getString(R.string.aa_zone);
			if (i == 0x2) return activity.getString(R.string.aa_face);
			if (i == 0x5) return activity.getString(R.string.aa_expand);
			if (i == 0x6) return activity.getString(R.string.aa_expandaround);
			if (i == 0xB) return activity.getString(R.string.aa_zone1);
			if (i == 0xC) return activity.getString(R.string.aa_zone2);
			if (i == 0xD) return activity.getString(R.string.aa_zone3);
			if (i == 0xE) return activity.getString(R.string.aa_whole);
			logPair("C_AFArea_Not_Found", CameraErrorCodes.describe(i));
			return "";
		}
		// Codes without a table above are looked up in ShootingOption.codeIndex. A missing table
		// or entry gives "".
		Hashtable subTable = (Hashtable) ShootingOption.codeIndex.get(propertyCode);
		if (subTable == null || !subTable.containsKey(index))
			return "";
		return ((ShootingOption) subTable.get(index)).label;
	}

	@Override
	public final Drawable getOptionIcon(int i, short propertyCode) {
		if (propertyCode == -12026) {
			if (i == 0) return activity.getResources().getDrawable(R.drawable.drive_single);
			if (i == 1) return activity.getResources().getDrawable(R.drawable.drive_cont);
			if (i == 19) return activity.getResources().getDrawable(R.drawable.drive_silent_single);
			if (i == 20) return activity.getResources().getDrawable(R.drawable.drive_silent_cont);
			if (i == 16) return activity.getResources().getDrawable(R.drawable.drive_timer);
			if (i == 17) return activity.getResources().getDrawable(R.drawable.drive_timer_2);
			if (i == 7) return activity.getResources().getDrawable(R.drawable.drive_timer_10_cont);
			if (i == 4) return activity.getResources().getDrawable(R.drawable.drive_cont_h);
			if (i == 5) return activity.getResources().getDrawable(R.drawable.drive_cont_l);
			if (i == 18) return activity.getResources().getDrawable(R.drawable.drive_cont_hi_plus);
			return activity.getResources().getDrawable(R.drawable.value_unknown);
		}
		if (propertyCode == -12025) {
			if (i == 5) return activity.getResources().getDrawable(R.drawable.metering_center);
			if (i == 1) return activity.getResources().getDrawable(R.drawable.metering_spot);
			if (i == 4) return activity.getResources().getDrawable(R.drawable.metering_partial);
			if (i == 3) return activity.getResources().getDrawable(R.drawable.metering_evaluative);
			return activity.getResources().getDrawable(R.drawable.value_unknown);
		}
		if (propertyCode == -12016) {
			if (i == 135) return activity.getResources().getDrawable(R.drawable.picstyle_auto);
			if (i == 129) return activity.getResources().getDrawable(R.drawable.picstyle_standard);
			if (i == 132) return activity.getResources().getDrawable(R.drawable.picstyle_neutral);
			if (i == 134) return activity.getResources().getDrawable(R.drawable.picstyle_monochrome);
			if (i == 133) return activity.getResources().getDrawable(R.drawable.picstyle_faithful);
			if (i == 136) return activity.getResources().getDrawable(R.drawable.picstyle_fine_detail);
			if (i == 131) return activity.getResources().getDrawable(R.drawable.picstyle_landscape);
			if (i == 130) return activity.getResources().getDrawable(R.drawable.picstyle_portrait);
			if (i == 33) return activity.getResources().getDrawable(R.drawable.picstyle_user1);
			if (i == 34) return activity.getResources().getDrawable(R.drawable.picstyle_user2);
			if (i == 35) return activity.getResources().getDrawable(R.drawable.picstyle_user3);
			if (i == 65) return activity.getResources().getDrawable(R.drawable.picstyle_user1);
			if (i == 66) return activity.getResources().getDrawable(R.drawable.picstyle_user2);
			if (i == 67) return activity.getResources().getDrawable(R.drawable.picstyle_user3);
			return activity.getResources().getDrawable(R.drawable.value_unknown);
		}
		if (propertyCode == -12023) {
			if (i == 0) return activity.getResources().getDrawable(R.drawable.wb_auto);
			if (i == 1) return activity.getResources().getDrawable(R.drawable.wb_daylight);
			if (i == 8) return activity.getResources().getDrawable(R.drawable.wb_shade);
			if (i == 2) return activity.getResources().getDrawable(R.drawable.wb_cloudy);
			if (i == 5) return activity.getResources().getDrawable(R.drawable.wb_flash);
			if (i == 9) return activity.getResources().getDrawable(R.drawable.wb_kelvin);
			if (i == 4) return activity.getResources().getDrawable(R.drawable.wb_fluorescent);
			if (i == 3) return activity.getResources().getDrawable(R.drawable.wb_tungsten);
			if (i == 6) return activity.getResources().getDrawable(R.drawable.wb_custom);
			if (i == 13) return activity.getResources().getDrawable(R.drawable.wb_custom);
			if (i == 14) return activity.getResources().getDrawable(R.drawable.wb_custom);
			if (i == 15) return activity.getResources().getDrawable(R.drawable.wb_custom);
			if (i == 16) return activity.getResources().getDrawable(R.drawable.wb_custom);
			if (i == 10) return activity.getResources().getDrawable(R.drawable.wb_custom);
			if (i == 11) return activity.getResources().getDrawable(R.drawable.wb_custom);
			if (i == 12) return activity.getResources().getDrawable(R.drawable.wb_custom);
			if (i == 17) return activity.getResources().getDrawable(R.drawable.wb_custom);
			if (i == 18) return activity.getResources().getDrawable(R.drawable.wb_custom);
			if (i == 23) return activity.getResources().getDrawable(R.drawable.wb_auto_white);
			if (i == 24) return activity.getResources().getDrawable(R.drawable.wb_kelvin);
			if (i == 25) return activity.getResources().getDrawable(R.drawable.wb_kelvin);
			if (i == 26) return activity.getResources().getDrawable(R.drawable.wb_kelvin);
			return activity.getResources().getDrawable(R.drawable.value_unknown);
		}
		if (propertyCode == -12000) {
			return getDrawableFor(i);
		}
		if (propertyCode == -12027) {
			if (i == 3) return activity.getResources().getDrawable(R.drawable.expmode_manual);
			if (i == 0) return activity.getResources().getDrawable(R.drawable.expmode_program);
			if (i == 1) return activity.getResources().getDrawable(R.drawable.expmode_canon_1);
			if (i == 2) return activity.getResources().getDrawable(R.drawable.expmode_canon_2);
			if (i == 55) return activity.getResources().getDrawable(R.drawable.expmode_canon_55);
			if (i == 4) return activity.getResources().getDrawable(R.drawable.expmode_canon_4);
			if (i == 22) return activity.getResources().getDrawable(R.drawable.expmode_canon_22);
			if (i == 12) return activity.getResources().getDrawable(R.drawable.expmode_canon_12);
			if (i == 19) return activity.getResources().getDrawable(R.drawable.expmode_canon_19);
			if (i == 11) return activity.getResources().getDrawable(R.drawable.expmode_canon_11);
			if (i == 13) return activity.getResources().getDrawable(R.drawable.expmode_canon_13);
			if (i == 10) return activity.getResources().getDrawable(R.drawable.expmode_canon_10);
			if (i == 15) return activity.getResources().getDrawable(R.drawable.expmode_canon_15);
			if (i == 14) return activity.getResources().getDrawable(R.drawable.expmode_canon_14);
			if (i == 6) return activity.getResources().getDrawable(R.drawable.expmode_canon_6);
			if (i == 5) return activity.getResources().getDrawable(R.drawable.expmode_canon_5);
			if (i == 7) return activity.getResources().getDrawable(R.drawable.expmode_canon_7);
			if (i == 20) return activity.getResources().getDrawable(R.drawable.expmode_canon_20);
			if (i == 27) return activity.getResources().getDrawable(R.drawable.expmode_canon_27);
			if (i == 50) return activity.getResources().getDrawable(R.drawable.expmode_canon_50);
			if (i == 51) return activity.getResources().getDrawable(R.drawable.expmode_canon_51);
			if (i == -2147483636) return activity.getResources().getDrawable(R.drawable.expmode_auto);
			return activity.getResources().getDrawable(R.drawable.value_unknown);
		}
		if (propertyCode == -12024) {
			return createLabelDrawable(getOptionLabel(i, propertyCode));
		}
		if (propertyCode == -11846) {
			if (i == 0) return activity.getResources().getDrawable(R.drawable.afarea_quick);
			if (i == 1) return activity.getResources().getDrawable(R.drawable.afarea_1point);
			if (i == 10) return activity.getResources().getDrawable(R.drawable.afarea_spot);
			if (i == 8) return activity.getResources().getDrawable(R.drawable.afarea_zone_vt);
			if (i == 7) return activity.getResources().getDrawable(R.drawable.afarea_zone_ht);
			if (i == 4) return activity.getResources().getDrawable(R.drawable.afarea_zone);
			if (i == 2) return activity.getResources().getDrawable(R.drawable.afarea_face);
			if (i == 5) return activity.getResources().getDrawable(R.drawable.afarea_expand);
			if (i == 6) return activity.getResources().getDrawable(R.drawable.afarea_expandaround);
			if (i == 12) return activity.getResources().getDrawable(R.drawable.afarea_zone_vt);
			if (i == 13) return activity.getResources().getDrawable(R.drawable.afarea_zone_ht);
			if (i == 11) return activity.getResources().getDrawable(R.drawable.afarea_zone);
			if (i == 14) return activity.getResources().getDrawable(R.drawable.afarea_whole);
			return activity.getResources().getDrawable(R.drawable.value_unknown);
		}
		return activity.getResources().getDrawable(R.drawable.value_unknown);
	}

	/**
	 * -1 and any value not listed give null, which clears the image when passed to
	 * setImageDrawable. Several values share one icon.
	 */
	public final Drawable getDrawableFor(int i) {
		if (i != -1) {
			if (i == 268828676) return activity.getResources().getDrawable(R.drawable.quality_raw);
			if (i == 268828932) return activity.getResources().getDrawable(R.drawable.quality_10060104);
			if (i == 268829188) return activity.getResources().getDrawable(R.drawable.quality_10060204);
			if (i == 268828675) return activity.getResources().getDrawable(R.drawable.quality_10060003);
			if (i == 268500995) return activity.getResources().getDrawable(R.drawable.quality_10010003);
			if (i == 268500994) return activity.getResources().getDrawable(R.drawable.quality_10010002);
			if (i == 268501251) return activity.getResources().getDrawable(R.drawable.quality_10010103);
			if (i == 268501250) return activity.getResources().getDrawable(R.drawable.quality_10010102);
			if (i == 268501507) return activity.getResources().getDrawable(R.drawable.quality_10010203);
			if (i == 268501504) return activity.getResources().getDrawable(R.drawable.quality_10010203);
			if (i == 268501506) return activity.getResources().getDrawable(R.drawable.quality_10010202);
			if (i == 268504579) return activity.getResources().getDrawable(R.drawable.quality_10010e03);
			if (i == 268504578) return activity.getResources().getDrawable(R.drawable.quality_10010e02);
			if (i == 268504835) return activity.getResources().getDrawable(R.drawable.quality_10010f03);
			if (i == 268504834) return activity.getResources().getDrawable(R.drawable.quality_10010f03);
			if (i == 268505091) return activity.getResources().getDrawable(R.drawable.quality_10011003);
			if (i == 268505090) return activity.getResources().getDrawable(R.drawable.quality_10011003);
			if (i == 268500992) return activity.getResources().getDrawable(R.drawable.quality_10010003);
			if (i == 268502528) return activity.getResources().getDrawable(R.drawable.quality_10010103);
			if (i == 268502272) return activity.getResources().getDrawable(R.drawable.quality_10010102);
			if (i == 268502531) return activity.getResources().getDrawable(R.drawable.quality_10010103);
			if (i == 268502530) return activity.getResources().getDrawable(R.drawable.quality_10010102);
			if (i == 268502275) return activity.getResources().getDrawable(R.drawable.quality_10010103);
			if (i == 268502274) return activity.getResources().getDrawable(R.drawable.quality_10010102);
		}
		return null;
	}

	@Override
	public final short getNoneCode() {
		return -11846;
	}

	@Override
	public final void onCreate() {
		// Without feature -28376, the camera gets a null forwarded callback and no hold starts. A
		// hold already marked in progress is not started again.
		if (camera == null || !camera.connected) return;
		if (!camera.supportsFeature((short) -28376)) {
			camera.forwardCallback(null);
			return;
		}
		if (!captureInProgress) {
			Log.d("Lv-Canon", "btnCaptureHoldStart");
			startHoldCapture(null);
			if ((holdEnabled && isBulb())) {
				holdCapturePending = true;
			}
		}
	}

	@Override
	public final void onDestroy() {
		if (camera == null || !camera.connected) return;
		if (!camera.supportsFeature((short) -28376)) {
			return;
		}
		Log.d("Lv-Canon", "btnCaptureHoldStop");
		if (!holdCapturePending) {
			stopHoldCapture(null);

			postCaptureAction(new CanonTask(this, (byte) 2));
		}
	}

	/**
	 * Overridable test; the constructor reads it to decide whether to reset property -11974.
	 */
	public boolean resetsDofPreview() {
		return !(this instanceof LegacyCanonShooting);
	}

	@Override
	public final boolean isBatteryLow() { return isPaused; }

	@Override
	public final void onPause() {
		if (camera == null || !camera.connected) return;
		if (!camera.supportsFeature((short) -28376)) {
			return;
		}
		if (holdCapturePending) {
			Log.d("Lv-Canon", "btnCaptureHoldStop");
			stopHoldCapture(null);

			postCaptureAction(new CanonTask(this, (byte) 3));
			holdCapturePending = false;
			captureInProgress = true;
			return;
		}
		captureInProgress = false;
		Log.d("Lv-Canon", "btnCaptureDown");
		prepareCapture(null);
		camera.postCallback(new ControlMessage((byte) 20));
	}

	@Override
	public final boolean isUnsupported() {
		if (camera == null || !camera.connected)
			return false;
		ArrayList<Integer> shutterSpeeds = camera.getChoiceValues((short) -12030);
		if (!isExposureLocked()) {
			if (shutterSpeeds == null)
				return false;
			if (!shutterSpeeds.contains(12))
				return false;
		}
		return true;
	}

	@Override
	public final void onEvent(final int mode, LiveViewUpdater chi) {
		if (!isUnsupported()) return;
		if (camera == null || !camera.connected || !camera.supportsFeature((short) -28376)) return;
		if (!isExposureLocked()) {
			selectedExposureMode = camera.getPropertyCurrent((short) -12030);
			camera.selectChoice((short) -12030, 12, null);
		}

		Runnable runnable = new DispatchRunnable2(this, chi, mode, (byte) 10);
		if (dofPreviewActive && !callback.isLiveViewActive()) {
			runAfterDelay(2000, runnable);
			return;
		}
		runnable.run();
	}

		/**
		 * True when the switch made in onEvent is in effect or exposure is locked.
		 */
		public final boolean isLongExposure() {
		if (isExposureLocked())
			return true;
		return camera.getPropertyCurrent((short) -12030) == 12;
	}

	@Override
	public final void onMeter(boolean pressed) {

		this.holdEnabled = pressed;

		if (holdCapturePending) {
			Log.d("Lv-Canon", "btnCaptureHoldStop");
			stopHoldCapture(null);

			postCaptureAction(new CanonTask(this, (byte) 0));
			holdCapturePending = false;
		}

		captureInProgress = false;
	}

	@Override
	public final boolean isCapturing() {
		return holdCapturePending;
	}

	@Override
	public final void onFocus(int x, int y) {
		FocusRequest request = new FocusRequest(0);
		request.x = x;
		request.y = y;
		request.controls = this;
		camera.postRange((short) -28327, x, y, request, false);
	}

		@Override
		public final void onSetup() {
			if (!activeSurfaceCalibration)
				return;
			callback.resetCapture();
			handler.removeCallbacks(releaseTask);

			pendingCapture = null;
			releaseTask.run();
		}

		@Override
		public final void onTouchEvent(MotionEvent event) {
			if (camera == null || !camera.connected) return;
			onResume();
		}

		@Override
		public final boolean isSonyR() {
			return true;
		}

		@Override
		public final void onResume() {
			if (camera == null || !camera.connected) return;
			if (!camera.supportsFeature((short) -28375)) {
				return;
			}
			Log.d("Lv-Canon", "btnCaptureCancel");
			postCaptureAction(null);
			captureInProgress = false;
		}

				/**
				 * Uses the same subclass test as resetsDofPreview.
				 */
				public boolean usesIsoAuto() {
			return !(this instanceof LegacyCanonShooting);
		}

				/**
				 * Reads -11844, the same code getDefaultCode returns; -1 means no current value.
				 */
				public boolean isDefaultPropertyAvailable() {
			return camera.getPropertyCurrent((short) -11844) != -1;
		}

		@Override
		public final CameraHolder getOverlay() {
			return bracketOverlay;
		}

				public final boolean isDownloading() {
			return downloading;
		}

				public final boolean isDofPreviewActive() {
			return dofPreviewActive;
		}

		@Override
		public final void release() {
			rawFormatIds = null;
			jpegFormatIds = null;
			btnFocusPlus = null; btnFocusMinus = null;
			if (lensLocked)
				camera.selectChoice((short) -11831, 1, null);
			super.release();
		}

		@Override
		public final short getDefaultCode() {
			return -11844;
		}
}
