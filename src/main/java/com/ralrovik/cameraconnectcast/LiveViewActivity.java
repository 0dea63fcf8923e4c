/*
 * Runs the camera live-view screen: it shows frames from the connected session, keeps the setting
 * wheels, lists and icons in step with the camera's property values, and drives single shots, the
 * countdown and the interval and focus-bracketing timers. onCreate needs a CCC application and a
 * connected session, builds the camera model, then the views and the frame handler, in that order.
 * onResume registers this screen for device events and starts a poll loop on the main-thread
 * handler: each requestFrame re-arms a three-second watchdog and asks the session for a frame
 * sized to the image view. Device events, timer steps and shots all end in updateControls.
 * onDestroy clears every posted callback and releases the model.
 */
package com.ralrovik.cameraconnectcast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovik.cameraconnectcast.helper.AudioLevelView;
import com.ralrovik.cameraconnectcast.helper.HistogramView;
import com.ralrovik.cameraconnectcast.helper.HorizontView;
import com.ralrovik.cameraconnectcast.helper.OverlayView;
import com.ralrovik.cameraconnectcast.helper.TouchImageView;
import com.ralrovik.cameraconnectcast.helper.VerticalPitchView;
import com.ralrovik.commonlib.views.WheelView;

import java.util.ArrayList;

import unnamed.AppContext;
import unnamed.ButtonListAdapter;
import unnamed.CameraCallback;
import unnamed.CameraDownloadManager;
import unnamed.CameraModel;
import unnamed.CameraTouchListener;
import unnamed.ClickActionListener;
import unnamed.DeviceEventListener;
import unnamed.DrawableListHolder;
import unnamed.FrameRunnable;
import unnamed.ImageFilter;
import unnamed.LiveViewButtonListener;
import unnamed.LiveViewFrame;
import unnamed.NikonShootingSettings;
import unnamed.LiveViewGestureListener;
import unnamed.LiveViewHandler;
import unnamed.LiveViewStep;
import unnamed.LiveViewTicker;
import unnamed.LiveViewUpdater;
import unnamed.OptionListAdapter;
import unnamed.ShootingSettings;
import unnamed.ThumbnailAdapter;

/**
 * Live view and remote shooting. The camera model (createModel) knows the property codes and
 * labels of the connected camera; this screen shows the frames, the setting wheels and lists, and
 * runs the shutter, video, zoom, touch focus, the countdown and the interval timer.
 * LiveViewActivity_Portrait and _Landscape are the same screen in a fixed orientation.
 */
public class LiveViewActivity extends AppContext implements ShootingSettings, DeviceEventListener {

    /**
     * The live view screens that are open.
     */
    public static final ArrayList staticItems = new ArrayList();

    /**
     * Set only after onCreate has checked the application type.
     */
    public CCC app;
    /**
     * The app's camera session. Every property read and write in this screen goes through it, and
     * it keeps the device event listeners.
     */
    public CameraDownloadManager connection;
    /**
     * Null until createModel succeeds and again after onDestroy releases it. Most methods check it
     * and return early, so callbacks that arrive late do nothing.
     */
    public CameraModel camera;
    public SharedPreferences preferences;
    /**
     * Bound to the main looper, so every posted runnable (frame polls, watchdog, interval steps,
     * timers) runs on the UI thread and may touch views. onDestroy removes all of them at once.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created in onCreate after initViews. The poll FrameRunnables, the watchdog and each
     * LiveViewFrame request are built around it.
     */
    public LiveViewHandler liveViewListener;
    /**
     * A frame was asked for and has not come yet; frameWatchdog asks again after three seconds.
     */
    public boolean frameRequested;
    /**
     * A FrameRunnable with tag 1 around liveViewListener. Each requestFrame removes the pending
     * copy and posts it again 3000 ms ahead, so it can only run once three seconds pass without a
     * newer request.
     */
    public Runnable frameWatchdog;

    // live image and overlays
    public ImageView liveImageView;
    public RelativeLayout liveContainer;
    public RelativeLayout overlayLayout;
    public OverlayView gridOverlay;
    public OverlayView patternOverlay;
    /**
     * All GuideType constants in declaration order. currentOverlay is an index into this array,
     * and the overlay selector's labels come from it in the same order.
     */
    public OverlayView.GuideType[] overlayPatterns = OverlayView.GuideType.values();
    public AudioLevelView audioLevelView;
    public HorizontView horizontalLevelView;
    public VerticalPitchView verticalLevelView;
    public HistogramView histogramView;
    public TextView zoomText;
    public View loadingView;
    public View rotationIndicator;
    public ImageButton rotateButton;
    public View topBar;
    public ImageView focusFrame;
    public View overlayView;
    public View panelView;
    public View infoPanel;
    public View liveControls;
    public View livePanel;
    public View liveInfoPanel;
    public View liveViewControl;
    public final ArrayList focusFrameViews = new ArrayList();
    public ImageFilter[] filters = new ImageFilter[5];
    public int selectedFilter;
    public Bitmap transformedBitmap;
    public Bitmap filteredBitmap;
    public int[] brightnessSamples;
    public int brightnessCountdown;
    /**
     * Starts true, so enableWhiteMode does nothing until the flag is false. The tints are applied
     * only on a change from false to true.
     */
    public boolean whiteMode = true;
    public long lastHistogramTime;
    public long nextWatchUpdateTime;

    // geometry of the live image
    public int sensorWidth = 6000;
    public int sensorHeight = 4000;
    /**
     * Divisor for the y axis in moveFocusFrame. While it is zero, touch focus only moves the
     * marker and sends nothing.
     */
    public float liveImageHeight;
    public float liveViewTopOffset;
    public Matrix overlayMatrix = new Matrix();
    /**
     * Applied to a touch point before it is scaled to sensor units in moveFocusFrame.
     */
    public Matrix touchMatrix = new Matrix();
    public float overlayScale = 1.0f;
    public float overlayOffsetX;
    public float overlayOffsetY;
    public float overlayShift;
    public float imageRotation;
    /**
     * -1 is the starting value. resetFrame puts it back together with matrixDirty and
     * liveLayoutDone.
     */
    public float lastRotation = -1f;
    public boolean matrixDirty = true;
    public boolean rotated;
    public boolean autoRotate;
    public boolean mirrorX;
    public boolean mirrorY;
    public float mirrorScaleX = 1.0f;
    public float mirrorScaleY = 1.0f;
    // by info screen (liveModeIndex follows currentInfoScreen): 2 where the histogram shows, so
    // LiveViewHandler computes it from the frames
    public int[] liveModes = {2, 2, 0, 0};
    public int liveModeIndex;
    public int[] modeValues = {0, 1, 2, 3, 4};
    public int modeIndex;

    // focus frame and touch
    public int focusFrameWidth;
    public int focusFrameHeight;
    /**
     * A negative value means no focus point has been placed yet. updateFocusFrame redraws only
     * when both coordinates are zero or more.
     */
    public float focusX = -1f;
    public float focusY = -1f;
    public float offsetX;
    public float offsetY;
    public float marginLeft;
    public float marginTop;
    public float marginRight;
    public float marginBottom;
    public boolean draggingFocus;
    /**
     * Set together with manualFocusActive each time moveFocusFrame sends a point to the camera.
     */
    public boolean focusPending;
    public boolean manualFocusActive;
    /**
     * LiveViewStep tag 2, posted 3000 ms after each touch focus that is sent.
     */
    public Runnable focusDoneRunnable;
    public Runnable busyReset;
    public GestureDetector touchDetector;
    public boolean touchBlocked;
    public boolean gesturesEnabled = true;
    public boolean updateOnRelease;
    public boolean busy;
    public boolean throttled;
    public boolean maxFrameRate;
    /**
     * 0 means not zoomed. zoomIn raises it one step at a time up to camera.getOptionCount().
     * zoomOut drops it straight back to 0.
     */
    public int zoomLevel;
    public boolean zoomChanged;
    public boolean zoomReset;

    // state
    public boolean viewsInitialized;
    /**
     * True between onResume and onPause. shouldPoll needs it, and onValue needs it before it
     * restarts live view.
     */
    public boolean inForeground;
    /**
     * Stored under "isLiveOn". While it is false, startLiveView returns at once and
     * refreshLiveState stops the live view.
     */
    public boolean liveViewEnabled = true;
    /**
     * Keeps the poll loop alive. startLiveView sets it, and only when it was false, so just one
     * chain is posted. requestFrame clears it once the session or model is gone. The three
     * running/active queries all report it.
     */
    public boolean liveViewRunning;
    public boolean liveViewLocked;
    public boolean liveViewStartNotified;
    public boolean liveLayoutDone;
    public boolean frameReceived;
    public boolean frameRendered;
    public boolean needsRefresh;
    public boolean overlayActive;
    public boolean overlayShown;
    public boolean pendingUpdate;
    public boolean capturePending;
    public boolean keepAlive;
    public boolean dialogShown;
    public boolean exposureSimEnabled;
    /**
     * Copied from camera.isSelfTimer() on every updateControls.
     */
    public boolean videoRecording;
    /**
     * Shows or hides the recording time and the red dot in updateControls. The bulb indicator
     * methods set and clear it.
     */
    public boolean recording;
    public long recordingStartTime;
    public TextView recordingTimeView;
    public Runnable recordingTimer;
    public int currentFilter;
    public int currentOverlay;
    public int currentInfoScreen;
    public int selectedIndex;
    /**
     * With this set, the first setting change starts idleTimer.
     */
    public boolean awaitingFirstChange;
    public CountDownTimer idleTimer;
    /**
     * 3 while an interval step has run; endTimedMode puts it back to 0.
     */
    public int shootingState;

    // panels and lists
    public boolean settingListOpen;
    public boolean quickListOpen;
    public boolean iconListOpen;
    public boolean previewOpen;
    public boolean expanded = true;
    public TextView settingListTitle;
    public RecyclerView settingList;
    public ButtonListAdapter driveModeAdapter;
    public ButtonListAdapter focusModeAdapter;
    public ButtonListAdapter meteringAdapter;
    public ButtonListAdapter whiteBalanceAdapter;
    public ButtonListAdapter pictureStyleAdapter;
    public ButtonListAdapter afAreaAdapter;
    /**
     * The list from camera.createState(), shown in listIf1. refreshQualityView refreshes it.
     */
    public ButtonListAdapter quickList;
    /**
     * The list from camera.createDefaultState(), shown in listIf2. refreshSizeView refreshes it.
     */
    public ButtonListAdapter quickListAdapter;
    public DrawableListHolder iconListAdapter;
    public DrawableListHolder infoScreenSelector;
    public DrawableListHolder overlaySelector;
    public DrawableListHolder filterSelector;
    public View settingPanel;
    public View quickPanel;
    public View iconPanel;
    public View previewPanel;
    public View expandedPanel;
    public View collapsedPanel;
    public Animator showSettingListAnim;
    public Animator hideSettingListAnim;
    public Animator showQuickListAnim;
    public Animator hideQuickListAnim;
    public Animator showIconListAnim;
    public Animator hideIconListAnim;
    public Animator showPreviewAnim;
    public Animator hidePreviewAnim;
    public TouchImageView previewImage;
    public View previewProgress;
    public int previewPosition;
    public ThumbnailAdapter thumbnailAdapter;
    /**
     * Five OptionListAdapters in a fixed order: ISO, shutter, aperture, exposure compensation,
     * colour temperature. setIsoValue relies on ISO being at index 0.
     */
    public final ArrayList optionLists = new ArrayList();
    public ArrayList valueList;
    /**
     * The ISO wheel. select() moves it to the chosen index.
     */
    public WheelView valuePicker;

    // buttons
    public View shutterButton;
    public View triggerButton;
    public View actionButton;
    public View videoButton;

    // countdown and interval timer
    public CountDownTimer countdownTimer;
    public boolean countdownActive;
    /**
     * Shown in countdownText. SecondTimer.onFinish lowers it by one.
     */
    public int countdownRemaining;
    public TextView countdownText;
    public View countdownBackground;
    public View countdownInfo;
    public View timedOverlay;
    public View timedInfo;
    /**
     * Each runInterval step checks this first, so clearing it ends the chain even if a step is
     * already queued.
     */
    public boolean intervalActive;
    /**
     * The pictures still to take. runInterval lowers it before each shot, and the chain ends when
     * it reaches 0.
     */
    public int intervalCount;
    public int intervalTotal;
    public int intervalSeconds;
    /**
     * 0 for a plain interval run. Focus bracketing stores its focus step here, and a non-zero
     * value schedules a focus step after each picture except the last.
     */
    public int intervalShotOption;
    /**
     * Passed to camera.getSpeed when the wait until the next interval step is worked out.
     */
    public boolean intervalBulb;
    public int intervalBulbSeconds;
    public TextView intervalCountText;
    public View intervalOverlay;
    public Runnable intervalRunnable;
    public CountDownTimer timer;
    public boolean timerRunning;
    public boolean pendingHide;
    public Runnable hideRunnable;
    public View hintView;
    public View progressView;
    public View badgeView;

    /**
     * Any failed precondition finishes the screen before it is registered in staticItems or
     * touches views, so the early paths leave no state behind.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is shown, so live view and timed shooting are
        // not cut off by screen sleep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_liveview);

        // Only CCC exposes cameraSession. Any other application type is logged and the screen
        // closes.
        Application application = getApplication();
        if (!(application instanceof CCC)) {
            Log.e("Crashtag", "System returned wrong application type: " + application.getClass().getName());
            finish();
            return;
        }
        app = (CCC) application;
        connection = app.cameraSession;
        // Without a connected session there is nothing to show.
        if (connection == null || !connection.connected) {
            finish();
            return;
        }
        // Must come before initViews, which reads the stored filter, overlay, info screen, live
        // and rotation choices.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // This screen is passed twice, once for each of the two parameters that take it. A null
        // model means the camera cannot be handled: the user sees a "not supported" toast and the
        // screen closes.
        camera = CameraModel.createModel(this, this, connection);
        if (camera == null) {
            Toast.makeText(this, R.string.Response_Operation_Not_Supported, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Added only once all checks have passed. onDestroy removes it again.
        staticItems.add(this);
        // Needs both camera and preferences, because the adapters query the model's property codes
        // and read stored choices.
        initViews();
        liveViewListener = new LiveViewHandler(this);
        // The watchdog wraps liveViewListener, so it can only be built after it.
        frameWatchdog = new FrameRunnable(liveViewListener, (byte) 1);
        viewsInitialized = true;
        // Applies the saved info screen and overlay to the views and brings the controls in line
        // with the camera.
        refreshUi();
    }

    /**
     * Looks up the views of the layout and attaches the listeners.
     */
    public void initViews() {
        liveContainer = (RelativeLayout) findViewById(R.id.live_container);
        liveImageView = (ImageView) findViewById(R.id.liveimage);
        // With MATRIX, the image matrix alone decides where the frame is drawn and how it is
        // scaled.
        liveImageView.setScaleType(ImageView.ScaleType.MATRIX);
        overlayLayout = (RelativeLayout) findViewById(R.id.overlay_layout);
        gridOverlay = (OverlayView) findViewById(R.id.grid_overlay);
        // patternOverlay and overlayView refer to the same view as gridOverlay. panelView,
        // infoPanel and liveInfoPanel below are likewise one view.
        patternOverlay = gridOverlay;
        audioLevelView = (AudioLevelView) findViewById(R.id.audio_level);
        horizontalLevelView = (HorizontView) findViewById(R.id.level_horizontal);
        verticalLevelView = (VerticalPitchView) findViewById(R.id.level_vertical);
        histogramView = (HistogramView) findViewById(R.id.histogram);
        zoomText = (TextView) findViewById(R.id.tv_zoom);
        loadingView = findViewById(R.id.loadingIndicator);
        rotationIndicator = findViewById(R.id.rotation_indicator);
        rotateButton = (ImageButton) findViewById(R.id.btn_rotate);
        topBar = findViewById(R.id.top_bar);
        focusFrame = (ImageView) findViewById(R.id.focus_frame);
        overlayView = gridOverlay;
        panelView = findViewById(R.id.info_panel);
        infoPanel = panelView;
        liveControls = findViewById(R.id.live_controls);
        livePanel = liveControls;
        liveInfoPanel = panelView;
        recordingTimeView = (TextView) findViewById(R.id.tv_rectime);
        countdownText = (TextView) findViewById(R.id.txtCountDown);
        countdownBackground = findViewById(R.id.countdown_background);
        countdownInfo = countdownBackground;
        timedOverlay = findViewById(R.id.timed_overlay);
        timedInfo = findViewById(R.id.txtInterval);
        intervalCountText = (TextView) timedInfo;
        intervalOverlay = timedOverlay;
        hintView = timedInfo;
        progressView = timedOverlay;
        badgeView = countdownBackground;

        // Defaults: no filter, overlay 1, info screen 0, live view on, no auto-rotation.
        currentFilter = preferences.getInt("currentFilter", 0);
        currentOverlay = preferences.getInt("currentOverlay", 1);
        currentInfoScreen = preferences.getInt("currentInfoScreen", 0);
        liveViewEnabled = preferences.getBoolean("isLiveOn", true);
        autoRotate = preferences.getBoolean("autoRotate", false);
        // A stored index outside the current enum range falls back to 1. This matters because
        // refreshUi indexes overlayPatterns without its own check.
        if (currentOverlay < 0 || currentOverlay >= overlayPatterns.length) {
            currentOverlay = 1;
        }
        gridOverlay.setPattern(overlayPatterns[currentOverlay]);
        // The grid and focus frame start hidden, and onLiveViewStopped hides them again.
        // showFocusMarker reveals the frame.
        gridOverlay.setVisibility(View.INVISIBLE);
        focusFrame.setVisibility(View.INVISIBLE);
        rotationIndicator.setVisibility(View.GONE);
        rotateButton.setVisibility(View.GONE);
        rotateButton.setOnClickListener(new CameraCallback(this, (byte) 15));

        // touch focus, double tap zoom
        touchDetector = new GestureDetector(this, new LiveViewGestureListener(this, (byte) 0));
        // Touches on the live image go through this listener, which holds touchDetector.
        liveImageView.setOnTouchListener(new CameraTouchListener(this, touchDetector, (byte) 1));

        // setting lists; the model's code getters give the property of each setting (getSnapCode
        // drive mode, getApertureCode focus mode, getDriveCode metering, getZoomCode white balance,
        // getWhiteBalanceCode picture style, getNoneCode AF area)
        settingPanel = findViewById(R.id.setting_panel);
        settingListTitle = (TextView) findViewById(R.id.listTitle);
        settingList = (RecyclerView) findViewById(R.id.setting_list);
        settingList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each list holds the values the session offers for one property code, with the current
        // value selected.
        driveModeAdapter = createListAdapter(camera.getSnapCode());
        focusModeAdapter = createListAdapter(camera.getApertureCode());
        meteringAdapter = createListAdapter(camera.getDriveCode());
        whiteBalanceAdapter = createListAdapter(camera.getZoomCode());
        pictureStyleAdapter = createListAdapter(camera.getWhiteBalanceCode());
        afAreaAdapter = createListAdapter(camera.getNoneCode());

        // quality lists
        quickPanel = findViewById(R.id.quick_panel);
        quickList = camera.createState();
        quickListAdapter = camera.createDefaultState();
        RecyclerView list1 = (RecyclerView) findViewById(R.id.listIf1);
        list1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list1.setAdapter(quickList);
        RecyclerView list2 = (RecyclerView) findViewById(R.id.listIf2);
        list2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list2.setAdapter(quickListAdapter);

        // display options: info screen, grid pattern, filter
        iconPanel = findViewById(R.id.icon_panel);
        // The label positions match the info screen numbers used in refreshUi: 0 INFO, 1 HIST, 2
        // OFF, 3 LEVEL.
        iconListAdapter = createSelector(R.id.icon_list, new String[]{"INFO", "HIST", "OFF", "LEVEL"}, currentInfoScreen);
        infoScreenSelector = iconListAdapter;
        // Labels are the enum names upper-cased. They keep the enum order, so a selector position
        // equals currentOverlay.
        String[] patterns = new String[overlayPatterns.length];
        for (int i = 0; i < patterns.length; i++) {
            patterns[i] = overlayPatterns[i].name().toUpperCase();
        }
        overlaySelector = createSelector(R.id.overlay_list, patterns, currentOverlay);
        // Only the red night filter (4) is offered; the other places stay empty.
        filterSelector = createSelector(R.id.filter_list, new String[]{"OFF", null, null, null, "RED"}, currentFilter);

        // preview of a taken picture
        previewPanel = findViewById(R.id.preview_panel);
        previewImage = (TouchImageView) findViewById(R.id.preview_image);
        previewProgress = findViewById(R.id.preview_progress);
        previewProgress.setVisibility(View.INVISIBLE);
        // Tapping anywhere on the preview panel uses listener tag 26.
        previewPanel.setOnClickListener(new LiveViewButtonListener(this, (byte) 26));

        // thumbnails of the pictures taken here
        RecyclerView thumbRoll = (RecyclerView) findViewById(R.id.thumbroll);
        thumbRoll.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbnailAdapter = new ThumbnailAdapter();
        thumbnailAdapter.activity = this;
        thumbnailAdapter.photoIds = new ArrayList();
        thumbnailAdapter.bitmapProvider = connection;
        thumbnailAdapter.thumbLoader = new CameraCallback(this, (byte) 13);
        thumbRoll.setAdapter(thumbnailAdapter);

        // Each panel has a fixed pair of animators that is built once and reused for every open
        // and close.
        showSettingListAnim = createAnimator(settingPanel, true);
        hideSettingListAnim = createAnimator(settingPanel, false);
        showQuickListAnim = createAnimator(quickPanel, true);
        hideQuickListAnim = createAnimator(quickPanel, false);
        showIconListAnim = createAnimator(iconPanel, true);
        hideIconListAnim = createAnimator(iconPanel, false);
        showPreviewAnim = createAnimator(previewPanel, true);
        hidePreviewAnim = createAnimator(previewPanel, false);

        // setting wheels (getFocusCode ISO, getFormatCode shutter speed, getLiveViewCode aperture,
        // getBracketCode exposure compensation, getSlotCode colour temperature)
        optionLists.add(new OptionListAdapter(this, (WheelView) findViewById(R.id.wv_iso), camera.getFocusCode(), "ISO"));
        optionLists.add(new OptionListAdapter(this, (WheelView) findViewById(R.id.wv_shutterspeed), camera.getFormatCode(), "Shutter"));
        optionLists.add(new OptionListAdapter(this, (WheelView) findViewById(R.id.wv_aperture), camera.getLiveViewCode(), "Aperture"));
        optionLists.add(new OptionListAdapter(this, (WheelView) findViewById(R.id.wv_exposure), camera.getBracketCode(), "ExpComp"));
        optionLists.add(new OptionListAdapter(this, (WheelView) findViewById(R.id.wv_colortemp), camera.getSlotCode(), "ColorTemp"));

        // buttons
        setClick(R.id.iv_drivemode, 0);
        setClick(R.id.btn_focus_bracketing, 1);
        setClick(R.id.iv_focusmode, 2);
        setClick(R.id.iv_metering, 3);
        setClick(R.id.iv_wb, 4);
        setClick(R.id.iv_picstyle, 5);
        setClick(R.id.iv_afarea, 6);
        setClick(R.id.iv_format1, 7);
        setClick(R.id.btn_movie_rec, 8);
        setClick(R.id.btn_primary, 9);
        setClick(R.id.btn_secondary, 10);
        setClick(R.id.btn_expsim, 12);
        setClick(R.id.btn_flash, 13);
        setClick(R.id.btn_mirror_up, 14);
        setClick(R.id.btn_mirror_down, 15);
        setClick(R.id.btn_focus_m3, 16);
        setClick(R.id.btn_close_list, 17);
        setClick(R.id.btn_focus_m2, 18);
        setClick(R.id.btn_focus_m1, 19);
        setClick(R.id.btn_focus_p1, 20);
        setClick(R.id.btn_icons, 21);
        setClick(R.id.btn_focus_p2, 22);
        setClick(R.id.btn_focus_p3, 23);
        setClick(R.id.btn_collapse, 24);
        setClick(R.id.btn_expand, 25);
        setClick(R.id.btn_timer, 28);
        expandedPanel = findViewById(R.id.expanded_panel);
        collapsedPanel = findViewById(R.id.collapsed_panel);
        // actionButton and videoButton are the record button. triggerButton below is the shutter
        // button.
        videoButton = findViewById(R.id.btn_movie_rec);
        actionButton = videoButton;
        shutterButton = findViewById(R.id.btn_shutter);
        triggerButton = shutterButton;
        // The shutter button gets tag 9, the same as btn_primary above.
        shutterButton.setOnClickListener(new LiveViewButtonListener(this, (byte) 9));
        liveViewControl = findViewById(R.id.btn_liveview);
        liveViewControl.setOnClickListener(new ClickActionListener(this, liveViewControl, (byte) 0));
        // Half opacity marks live view as switched off.
        liveViewControl.setAlpha(liveViewEnabled ? 1.0f : 0.5f);
        valuePicker = (WheelView) findViewById(R.id.wv_iso);

        // These runnables are built once. stopInterval's removeCallbacks finds intervalRunnable
        // only because the same instance is posted every time.
        intervalRunnable = new LiveViewStep(this, (byte) 0);
        focusDoneRunnable = new LiveViewStep(this, (byte) 2);
        busyReset = new LiveViewStep(this, (byte) 3);
        recordingTimer = new LiveViewTicker(this, (byte) 2);
        hideRunnable = new LiveViewStep(this, (byte) 4);
        // All panel flags start false, so every panel starts gone.
        updatePanels();
    }

    /**
     * A null label leaves a null entry, so the positions still match the indices: in the filter
     * selector, "RED" stays at position 4. The selected position is stored as given.
     */
    public final DrawableListHolder createSelector(int listId, String[] labels, int selected) {
        DrawableListHolder holder = new DrawableListHolder(this);
        for (int i = 0; i < labels.length; i++) {
            holder.drawables.add(labels[i] != null ? camera.createLabelDrawable(labels[i]) : null);
        }
        holder.selectedPosition = selected;
        RecyclerView list = (RecyclerView) findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(holder);
        return holder;
    }

    /**
     * Ids missing from the layout are skipped silently, so a layout without a button still loads.
     */
    public final void setClick(int id, int action) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(new LiveViewButtonListener(this, (byte) action));
        }
    }

    /**
     * A fade of the panel; the show animation makes it visible first, the hide animation hides it
     * at the end.
     */
    public final Animator createAnimator(View panel, boolean show) {
        // The fade runs over 200 ms, either from alpha 0 to 1 or from 1 to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(panel, "alpha", show ? 0.0f : 1.0f, show ? 1.0f : 0.0f);
        animator.setDuration(200L);
        animator.addListener(new PanelVisibility(panel, show));
        return animator;
    }

    /**
     * The list of a setting: the values the camera offers for the property, with their icons.
     */
    public final ButtonListAdapter createListAdapter(short code) {
        // With no choice list for the code, the adapter starts empty. Otherwise it gets its own
        // copy of the values, and the current value is preselected.
        ArrayList values = connection.getChoiceValues(code);
        ButtonListAdapter adapter = new ButtonListAdapter(this, camera, this, connection, code, values != null ? new ArrayList(values) : new ArrayList(), false);
        adapter.selectedValue = connection.getPropertyCurrent(code);
        return adapter;
    }

    /**
     * Registers for device events before starting live view, so property events sent during the
     * start reach onValue.
     */
    @Override
    public void onResume() {
        super.onResume();
        inForeground = true;
        if (camera == null) {
            return;
        }
        connection.addListener(this);
        camera.onStart();
        startLiveView();
    }

    /**
     * The reverse of onResume. inForeground is cleared first, so shouldPoll reports false before
     * live view stops.
     */
    @Override
    public void onPause() {
        inForeground = false;
        if (camera != null) {
            connection.removeListener(this);
            camera.onStop();
            stopLiveView();
        }
        super.onPause();
    }

    /**
     * Clearing every handler message stops the frame polls, the watchdog, and the interval and
     * focus steps. With camera set to null, anything that still arrives returns early.
     */
    @Override
    public void onDestroy() {
        staticItems.remove(this);
        handler.removeCallbacksAndMessages(null);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        intervalActive = false;
        viewsInitialized = false;
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    /**
     * Switches the camera's live view on and starts polling frames; the poll goes on (slower while
     * nothing comes) until the screen is destroyed.
     */
    public final void startLiveView() {
        // refreshLiveView always runs. The poll chain is posted only when none is running, so a
        // second call does not start a second loop.
        if (camera == null || !liveViewEnabled) {
            return;
        }
        // The loading indicator shows and the layout flags reset until frames are handled again.
        loadingView.setVisibility(View.VISIBLE);
        liveLayoutDone = false;
        liveViewStartNotified = false;
        camera.refreshLiveView();
        if (!liveViewRunning) {
            liveViewRunning = true;
            handler.post(new FrameRunnable(liveViewListener, (byte) 0));
        }
    }

    /**
     * Clearing the flag makes the next requestFrame end the poll loop.
     */
    public final void stopLiveView() {
        if (camera != null) {
            camera.stopLiveView();
        }
        liveViewRunning = false;
    }

    /**
     * Asks the camera for the next frame; LiveViewHandler receives it and schedules the next call.
     */
    public final void requestFrame() {
        // Ends the poll loop by clearing liveViewRunning when live view is stopped or the session
        // or model is gone. Otherwise it re-arms the watchdog and requests a frame at the image
        // view's current size.
        if (!liveViewRunning || camera == null || connection == null || !connection.connected) {
            liveViewRunning = false;
            return;
        }
        frameRequested = true;
        handler.removeCallbacks(frameWatchdog);
        handler.postDelayed(frameWatchdog, 3000L);
        connection.postLiveView(new LiveViewFrame(liveViewListener, liveImageView.getWidth(), liveImageView.getHeight()));
    }

    public final boolean isLiveViewEnabled() {
        return liveViewEnabled;
    }

    public final void refreshLiveView() {
        if (camera != null) {
            camera.refreshLiveView();
        }
    }

    /**
     * Applies the current liveViewEnabled value: on starts the view, off stops it.
     */
    public final void refreshLiveState() {
        if (liveViewEnabled) {
            startLiveView();
        } else {
            stopLiveView();
        }
    }

    /**
     * Clears the layout and rotation state together, so the next frame is laid out afresh.
     */
    public final void resetFrame() {
        liveLayoutDone = false;
        lastRotation = -1f;
        matrixDirty = true;
    }

    public final void onLiveViewStopped() {
        loadingView.setVisibility(View.INVISIBLE);
        gridOverlay.setVisibility(View.INVISIBLE);
        focusFrame.setVisibility(View.INVISIBLE);
    }

    public final boolean isReviewMode() {
        return previewOpen;
    }

    /**
     * True when any of the four panels is open. Despite the name, it is the info panel that this
     * hides.
     */
    public final boolean isPanelHidden() {
        return settingListOpen || quickListOpen || iconListOpen || previewOpen;
    }

    /**
     * Info screen 2 (OFF) never shows the info panel, and neither does an open panel.
     */
    public final boolean shouldShowInfoPanel() {
        return currentInfoScreen != 2 && !isPanelHidden();
    }

    public final boolean shouldShowOverlay() {
        return overlayShown || currentOverlay != 0;
    }

    public final boolean isZoomed() {
        return zoomLevel > 0;
    }

    /**
     * The limit comes from camera.getOptionCount(). With a limit of 2, taps go 0 to 1 to 2, and
     * further taps change nothing. Each step is sent to the model, logged and shown.
     */
    public final void zoomIn() {
        if (camera == null) {
            return;
        }
        int max = camera.getOptionCount();
        if (zoomLevel < max) {
            zoomLevel++;
            camera.onZoom(zoomLevel);
            logEventValue("Zoom", "" + zoomLevel);
            updateControls();
        }
    }

    /**
     * Goes from any level back to 0 in one step and sets zoomReset. When already at 0, nothing is
     * sent.
     */
    public final void zoomOut() {
        if (camera == null || zoomLevel == 0) {
            return;
        }
        zoomLevel = 0;
        camera.onZoom(zoomLevel);
        zoomReset = true;
        logEventValue("Zoom", "false");
        updateControls();
    }

    /**
     * Places the focus frame with its centre at (x, y) in the coordinates of the overlay. With
     * send, the point is also mapped back to sensor coordinates and sent to the camera.
     */
    public final void moveFocusFrame(float x, float y, boolean send) {
        // The frame is centred by subtracting half its size and adding the image view's position.
        // Until focusFrameWidth is known, only the marker's visibility changes. Example for the
        // send: a 1080-wide view, liveImageHeight 720, and a mapped point of (540, 360) give
        // sensor (3000, 2000) with the default 6000 by 4000.
        focusX = x;
        focusY = y;
        if (focusFrameWidth > 0) {
            focusFrame.setX(x - focusFrameWidth / 2.0f + liveImageView.getX());
            focusFrame.setY(y - focusFrameHeight / 2.0f + liveImageView.getY());
        }
        showFocusMarker();
        if (send && camera != null && liveImageView.getWidth() > 0 && liveImageHeight > 0) {
            float[] point = {x, y};
            touchMatrix.mapPoints(point);
            int sensorX = (int) (point[0] * sensorWidth / liveImageView.getWidth());
            int sensorY = (int) (point[1] * sensorHeight / liveImageHeight);
            logEventValue("touch focus", sensorX + "," + sensorY);
            focusPending = true;
            manualFocusActive = true;
            camera.onFocus(sensorX, sensorY);
            // focusDoneRunnable is posted once for every point that is sent.
            handler.postDelayed(focusDoneRunnable, 3000L);
        }
    }

    /**
     * The marker appears only when the model reports a focus frame.
     */
    public final void showFocusMarker() {
        if (camera != null && camera.hasFocusFrame()) {
            focusFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the last point without sending it to the camera again.
     */
    public final void updateFocusFrame() {
        if (focusX >= 0 && focusY >= 0) {
            moveFocusFrame(focusX, focusY, false);
        }
    }

    public final void invalidateOverlays() {
        overlayLayout.invalidate();
        gridOverlay.invalidate();
    }

    /**
     * The top bar background is tinted with a multiply filter, and the overlay, level and
     * histogram views switch to white mode.
     */
    public final void enableWhiteMode() {
        if (whiteMode) {
            return;
        }
        whiteMode = true;
        Drawable background = topBar.getBackground();
        if (background != null) {
            background.setColorFilter(0x55ffffff, PorterDuff.Mode.MULTIPLY);
        }
        gridOverlay.setWhiteMode(true);
        horizontalLevelView.setWhiteMode(true);
        verticalLevelView.setWhiteMode(true);
        histogramView.setWhiteMode(true);
    }

    /**
     * Shows the open panel and hides the ones that are closed.
     */
    public final void updatePanels() {
        // Open panels are VISIBLE and closed ones GONE, so closed panels take no layout space.
        settingPanel.setVisibility(settingListOpen ? View.VISIBLE : View.GONE);
        quickPanel.setVisibility(quickListOpen ? View.VISIBLE : View.GONE);
        iconPanel.setVisibility(iconListOpen ? View.VISIBLE : View.GONE);
        previewPanel.setVisibility(previewOpen ? View.VISIBLE : View.GONE);
        panelView.setVisibility(shouldShowInfoPanel() ? View.VISIBLE : View.GONE);
    }

    /**
     * Brings the wheels, lists and buttons in line with the camera's current values.
     */
    public final void updateControls() {
        // The order is: wheels, setting lists, shutter state, list icons, recording marks. It
        // returns early without a model or session.
        if (camera == null || connection == null) {
            return;
        }
        for (int i = 0; i < optionLists.size(); i++) {
            ((OptionListAdapter) optionLists.get(i)).refresh();
        }
        refreshListAdapter(driveModeAdapter);
        refreshListAdapter(focusModeAdapter);
        refreshListAdapter(meteringAdapter);
        refreshListAdapter(whiteBalanceAdapter);
        refreshListAdapter(pictureStyleAdapter);
        refreshListAdapter(afAreaAdapter);
        boolean timed = countdownActive || intervalActive;
        // The shutter stays disabled while a countdown or interval runs and while a capture is
        // pending.
        shutterButton.setEnabled(!timed && !capturePending);
        // the record state that lockExposure (video start) sets and unlockExposure clears
        videoRecording = camera.isSelfTimer();
        setIcon(R.id.iv_drivemode, camera.getSnapCode());
        setIcon(R.id.iv_focusmode, camera.getApertureCode());
        setIcon(R.id.iv_metering, camera.getDriveCode());
        setIcon(R.id.iv_wb, camera.getZoomCode());
        setIcon(R.id.iv_picstyle, camera.getWhiteBalanceCode());
        setIcon(R.id.iv_afarea, camera.getNoneCode());
        recordingTimeView.setVisibility(recording ? View.VISIBLE : View.GONE);
        findViewById(R.id.red_dot).setVisibility(recording ? View.VISIBLE : View.GONE);
    }

    /**
     * The items are replaced only when the new list differs element by element, and a null list
     * keeps the old items. The selection always follows the current value.
     */
    public final void refreshListAdapter(ButtonListAdapter adapter) {
        ArrayList values = connection.getChoiceValues(adapter.propertyCode);
        if (values != null && !values.equals(adapter.items)) {
            adapter.items = new ArrayList(values);
        }
        adapter.setSelectedValue(connection.getPropertyCurrent(adapter.propertyCode));
    }

    /**
     * Leaves the view unchanged when it is not an ImageView or the model has no icon for the
     * current value.
     */
    public final void setIcon(int id, short code) {
        View view = findViewById(id);
        if (view instanceof ImageView) {
            Drawable icon = camera.getOptionIcon(connection.getPropertyCurrent(code), code);
            if (icon != null) {
                ((ImageView) view).setImageDrawable(icon);
            }
        }
    }

    public final void updateShootingControls() {
        updateControls();
        timedOverlay.setVisibility(intervalActive || countdownActive ? View.VISIBLE : View.GONE);
    }

    public final void refreshUi() {
        updatePanels();
        updateShootingControls();
        // Indexes overlayPatterns with currentOverlay directly, which depends on the range check
        // in initViews.
        gridOverlay.setPattern(overlayPatterns[currentOverlay]);
        // info screens: 0 all, 1 histogram, 2 nothing, 3 levels
        liveModeIndex = currentInfoScreen;
        // Screens 0 and 1 show the histogram; screens 0 and 3 show the two level views. Screen 3
        // therefore shows levels without a histogram, and screen 2 shows neither.
        histogramView.setVisibility(currentInfoScreen == 0 || currentInfoScreen == 1 ? View.VISIBLE : View.GONE);
        int levels = currentInfoScreen == 0 || currentInfoScreen == 3 ? View.VISIBLE : View.GONE;
        horizontalLevelView.setVisibility(levels);
        verticalLevelView.setVisibility(levels);
    }

    public final void updateUi() {
        refreshUi();
    }

    /**
     * A negative index only updates selectedIndex and leaves the wheel where it is.
     */
    public final void select(int index, int previous) {
        selectedIndex = index;
        if (valuePicker != null && index >= 0) {
            valuePicker.selectIndex(index);
        }
    }

    public final void showExposureSimState(boolean enabled) {
        View button = findViewById(R.id.btn_expsim);
        if (button != null) {
            button.setAlpha(enabled ? 1.0f : 0.5f);
            // The button is rebound each time: tag 11 while enabled, 12 while disabled, and the
            // alpha shows the state.
            button.setOnClickListener(new LiveViewButtonListener(this, (byte) (enabled ? 11 : 12)));
        }
    }

    /**
     * Takes one picture with the shutter button.
     */
    public final void takePicture() {
        // Taps while a capture is pending are ignored, and the shutter is disabled until the
        // delayed step runs.
        if (camera == null || connection == null || !connection.connected || capturePending) {
            return;
        }
        logEvent("takePicture");
        capturePending = true;
        shutterButton.setEnabled(false);
        // the model's shutter button pressed and let go: one picture
        camera.onCreate();
        if (camera instanceof NikonShootingSettings) {
            // the Nikon models shoot through postTask; their press and release only time a burst
            camera.postTask(null);
        }
        camera.onDestroy();
        // The button is free again after the exposure time or two seconds at least.
        handler.postDelayed(new LiveViewStep(this, (byte) 1), Math.max(2000L, camera.getSpeed(false) * 1000L));
    }

    public final void onPrimaryButtonClick() {
        takePicture();
    }

    public final void onSecondaryButtonClick() {
        if (camera != null) {
            camera.startCaptureWith(null);
        }
    }

    public final void onCommandFinished() {
        updateControls();
    }

    /**
     * Starts a countdown of the given seconds, shown in countdownText, then takes a picture.
     */
    public final void startCountdown(int seconds) {
        // For 3 seconds, "3" is shown at once, and each timer run lowers the displayed count by
        // one.
        countdownRemaining = seconds;
        countdownActive = true;
        countdownText.setText("" + seconds);
        countdownText.setVisibility(View.VISIBLE);
        countdownBackground.setVisibility(View.VISIBLE);
        countdownTimer = new SecondTimer(this);
        countdownTimer.start();
        updateShootingControls();
    }

    /**
     * Cancelling a CountDownTimer prevents its onFinish, so no further decrement or picture
     * follows.
     */
    public final void stopCountdown() {
        countdownActive = false;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * capturePending is cleared first because takePicture returns at once while it is set.
     */
    public final void onCountdownFinished() {
        countdownText.setVisibility(View.GONE);
        countdownBackground.setVisibility(View.GONE);
        capturePending = false;
        takePicture();
        updateShootingControls();
    }

    public final void onCountdownCancelled() {
        countdownText.setVisibility(View.GONE);
        countdownBackground.setVisibility(View.GONE);
        updateShootingControls();
    }

    /**
     * Ends the timed modes: the camera goes back to its normal shooting state.
     */
    public final void endTimedMode() {
        // Clears the capture and shooting state and lets the model reset its own shooting state.
        capturePending = false;
        shootingState = 0;
        if (camera != null) {
            camera.onReset();
        }
    }

    /**
     * After a timer was cancelled from outside: the timed state ends and the controls show it.
     */
    public final void resetState() {
        endTimedMode();
        updateShootingControls();
    }

    /**
     * One step of the interval timer: a picture, and the next step after the interval.
     */
    public final void runInterval() {
        // Worked run with 3 pictures: the count goes 3 to 2 with a shot and the next step is
        // posted, then 2 to 1 the same way, then 1 to 0, where the final LiveViewStep 5 is posted
        // instead. The wait between steps is the interval plus the exposure: 10 s and getSpeed 2
        // give 12000 ms.
        if (!intervalActive || camera == null || connection == null || !connection.connected) {
            return;
        }
        shootingState = 3;
        intervalCount--;
        camera.onCreate();
        if (camera instanceof NikonShootingSettings) {
            // the Nikon models shoot through postTask; their press and release only time a burst
            camera.postTask(null);
        }
        camera.onDestroy();
        intervalCountText.setText("" + intervalCount);
        updateIntervalProgress(intervalCount, intervalTotal);
        // The focus step is scheduled half a second after the exposure time and is skipped after
        // the last picture.
        if (intervalShotOption != 0 && intervalCount > 0) {
            // focus bracketing: the focus moves once the picture is taken
            handler.postDelayed(new LiveViewStep(this, (byte) 6), camera.getSpeed(false) * 1000L + 500L);
        }
        if (intervalCount > 0) {
            handler.postDelayed(intervalRunnable, intervalSeconds * 1000L + camera.getSpeed(intervalBulb) * 1000L);
        } else {
            // The last picture gets the exposure time and a second before the screen returns.
            handler.postDelayed(new LiveViewStep(this, (byte) 5), camera.getSpeed(intervalBulb) * 1000L + 1000L);
        }
    }

    /**
     * Removing intervalRunnable cancels the queued step, and clearing intervalActive stops one
     * that is already running.
     */
    public final void stopInterval() {
        intervalActive = false;
        handler.removeCallbacks(intervalRunnable);
        endTimedMode();
        timedOverlay.setVisibility(View.GONE);
        timedInfo.setVisibility(View.GONE);
    }

    /**
     * Shows remaining over total, for example "2/3".
     */
    public final void updateIntervalProgress(int remaining, int total) {
        intervalCountText.setText(remaining + "/" + total);
    }

    public final void logEvent(String event) {
        log("LiveView", event);
    }

    public final void logEventValue(String event, String value) {
        log(event, value);
    }

    public final void logInfo(String message) {
        Log.d("LiveView", message);
    }

    public final void putInfo(String key, String value) {
        Log.d("LiveView", key + ": " + value);
    }

    // ShootingSettings

    @Override
    public final void log(String key, String value) {
        Log.d("LiveView", key + " " + value);
    }

    @Override
    public final void log(String message) {
        Log.d("LiveView", message);
    }

    @Override
    public final void update() {
        updateControls();
    }

    /**
     * true refreshes the controls only; false also sets the timed overlay's visibility.
     */
    @Override
    public final void update(boolean refreshLists) {
        if (refreshLists) {
            updateControls();
        } else {
            updateShootingControls();
        }
    }

    @Override
    public final void onDialogClosed() {
        closeDialog();
    }

    @Override
    public final void closeDialog() {
        dialogShown = false;
        updateControls();
    }

    @Override
    public final void refreshView() {
        closeDialog();
    }

    @Override
    public final void setLock(int value, short code) {
        connection.setPropertyValue(value, code);
        updateControls();
    }

    /**
     * Starts the interval timer from the interval dialog: numPics pictures, one every interval
     * seconds; with skipFirst the first picture waits one interval too.
     */
    @Override
    public final void applyParameters(int interval, int numPics, int bulbTime, boolean skipFirst, boolean useBulb) {
        // A run with no pictures is ignored.
        if (camera == null || numPics <= 0) {
            return;
        }
        logEventValue("interval", interval + " " + numPics + " " + bulbTime + " " + skipFirst + " " + useBulb);
        // getMinValue is in milliseconds and integer division turns it into whole seconds: 2500
        // gives 2, so a requested interval of 1 becomes 2 s.
        intervalSeconds = Math.max(interval, camera.getMinValue() / 1000);
        intervalTotal = numPics;
        intervalCount = numPics;
        intervalBulb = useBulb;
        intervalBulbSeconds = bulbTime;
        intervalShotOption = 0;
        intervalActive = true;
        timedOverlay.setVisibility(View.VISIBLE);
        timedInfo.setVisibility(View.VISIBLE);
        updateIntervalProgress(intervalCount, intervalTotal);
        updateShootingControls();
        // The first picture comes 500 ms after start, or after one full interval with skipFirst.
        handler.postDelayed(intervalRunnable, skipFirst ? intervalSeconds * 1000L : 500L);
    }

    /**
     * Focus bracketing: the interval timer with a focus step after each picture.
     */
    @Override
    public final void startFocusBracketing(int numPics, int focusStep, int delay) {
        // Uses the same runInterval chain. A focusStep of 0 leaves intervalShotOption at 0, so no
        // focus steps are scheduled.
        if (camera == null || numPics <= 0) {
            return;
        }
        logEventValue("focus bracketing", numPics + " " + focusStep + " " + delay);
        // The wait between pictures is at least 1 second, and bulb timing is off.
        intervalSeconds = Math.max(delay, 1);
        intervalTotal = numPics;
        intervalCount = numPics;
        intervalBulb = false;
        intervalShotOption = focusStep;
        intervalActive = true;
        timedOverlay.setVisibility(View.VISIBLE);
        timedInfo.setVisibility(View.VISIBLE);
        updateIntervalProgress(intervalCount, intervalTotal);
        updateShootingControls();
        handler.postDelayed(intervalRunnable, 500L);
    }

    @Override
    public final void notifySelectionChanged() {
        // A value in the open setting list was tapped. The quality lists are applied by the
        // camera model when their panel closes (onChange).
        ButtonListAdapter adapter = (ButtonListAdapter) settingList.getAdapter();
        // Values are sent only while the setting list panel is open and an adapter is set.
        if (settingListOpen && adapter != null) {
            sendValue(adapter.propertyCode, adapter.selectedValue);
        }
    }

    /**
     * -1 means nothing is selected. A value equal to the current one is not sent again. Otherwise
     * the formatted value is logged and sent through the model with callback tag 14.
     */
    public final void sendValue(short code, int value) {
        if (value == -1 || value == connection.getPropertyCurrent(code)) {
            return;
        }
        log("set " + code, camera.formatValue(value, code));
        camera.setCameraValue(code, value, new CameraCallback(this, (byte) 14));
    }

    /**
     * Polling runs only while the screen is in the foreground and the live view loop is marked
     * running.
     */
    @Override
    public final boolean shouldPoll() {
        return inForeground && liveViewRunning;
    }

    /**
     * Both pairs of listener methods forward to the session in the same way.
     */
    @Override
    public final void addDeviceEventListener(DeviceEventListener listener) {
        connection.addListener(listener);
    }

    @Override
    public final void removeDeviceEventListener(DeviceEventListener listener) {
        connection.removeListener(listener);
    }

    @Override
    public final void registerListener(DeviceEventListener listener) {
        connection.addListener(listener);
    }

    @Override
    public final void unregisterListener(DeviceEventListener listener) {
        connection.removeListener(listener);
    }

    /**
     * All three running and active queries report liveViewRunning.
     */
    @Override
    public final boolean isLiveViewRunning() {
        return liveViewRunning;
    }

    @Override
    public final boolean isLiveViewActive() {
        return liveViewRunning;
    }

    @Override
    public final boolean isActive() {
        return liveViewRunning;
    }

    /**
     * True only with a model whose isNotSony() is true.
     */
    @Override
    public final boolean allowsZeroDelay() {
        return camera != null && camera.isNotSony();
    }

    /**
     * Frees the shutter at once, before the delayed step in takePicture would.
     */
    @Override
    public final void resetCapture() {
        capturePending = false;
        shutterButton.setEnabled(true);
    }

    @Override
    public final void resetControls() {
        resetCapture();
        updateControls();
    }

    /**
     * Covers the setting list and the five wheels. The shutter is handled separately by
     * setShutterEnabled.
     */
    @Override
    public final void setControlsEnabled(boolean enabled) {
        settingList.setEnabled(enabled);
        for (int i = 0; i < optionLists.size(); i++) {
            ((OptionListAdapter) optionLists.get(i)).wheel.setEnabled(enabled);
        }
    }

    @Override
    public final void setControlsVisible(boolean visible) {
        // INVISIBLE keeps the controls' layout space, so the rest of the screen does not move.
        liveControls.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final void setShutterEnabled(boolean enabled) {
        shutterButton.setEnabled(enabled);
    }

    /**
     * Clears the pending capture, stops the recording timer and marks, and brings the controls up
     * to date.
     */
    @Override
    public final void onBulbStopped() {
        capturePending = false;
        stopBulbIndicator();
        updateShootingControls();
    }

    @Override
    public final boolean usesDefaultStep() {
        return true;
    }

    @Override
    public final void setIsoValue(int iso) {
        ((OptionListAdapter) optionLists.get(0)).refresh();
    }

    @Override
    public final int getDisplayedIso() {
        return connection.getPropertyCurrent(camera.getFocusCode());
    }

    @Override
    public final boolean isExposurePreviewEnabled() {
        return exposureSimEnabled;
    }

    @Override
    public final int getBrightness() {
        return 0;
    }

    @Override
    public final void setBrightness(int brightness) {
    }

    @Override
    public final void delayRefresh(int millis) {
        handler.postDelayed(new LiveViewUpdater(this, (byte) 8), millis);
    }

    @Override
    public final void refreshShootingMode() {
        updateControls();
    }

    @Override
    public final void refreshQualityView() {
        refreshListAdapter(quickList);
    }

    @Override
    public final void refreshSizeView() {
        refreshListAdapter(quickListAdapter);
    }

    @Override
    public final void startBulbIndicator() {
        recording = true;
        recordingStartTime = System.currentTimeMillis();
        updateControls();
        handler.post(recordingTimer);
    }

    @Override
    public final void stopBulbIndicator() {
        recording = false;
        handler.removeCallbacks(recordingTimer);
        updateControls();
    }

    // DeviceEventListener

    /**
     * A property changed on the camera.
     */
    @Override
    public final void onValue(int value, short code) {
        // Only values the model does not support get special handling here. One kind restarts live
        // view if it is enabled, in the foreground and not running. The other clears the image and
        // shows the loading indicator, unless the model is remote only. Every event ends in
        // updateControls.
        if (camera == null) {
            return;
        }
        if (!camera.supportsCode(value, code)) {
            if (camera.isNotBulb(value, code) && inForeground && liveViewEnabled && !liveViewRunning) {
                startLiveView();
            } else if (!camera.isRemoteOnly() && camera.isBulbCode(value, code)) {
                liveImageView.setImageBitmap(null);
                loadingView.setVisibility(View.VISIBLE);
            }
        }
        updateControls();
    }

    /**
     * The values a property allows changed.
     */
    @Override
    public final void onList(short code, ArrayList values) {
        // The model gets the new list before the controls are refreshed.
        if (camera == null) {
            return;
        }
        camera.onListUpdated(code, values);
        updateControls();
    }

    /**
     * A picture was added on the camera: its thumbnail goes to the front of the strip.
     */
    @Override
    public final void onStateChanged(int handle) {
        // Handles that are already listed are ignored. New ones go to index 0, so the strip shows
        // the newest first, and the thumbnail is loaded through thumbLoader.
        if (camera == null || thumbnailAdapter.photoIds.contains(handle)) {
            return;
        }
        thumbnailAdapter.photoIds.add(0, handle);
        thumbnailAdapter.notifyDataSetChanged();
        connection.loadThumbnail(handle, thumbnailAdapter.thumbLoader, true);
    }

    @Override
    public final void onDisconnected() {
        finish();
    }

    /**
     * Fades a panel in or out; the panel is visible while it shows and gone after it hid.
     */
    public static final class PanelVisibility extends AnimatorListenerAdapter {
        public final View panel;
        public final boolean show;

        public PanelVisibility(View panel, boolean show) {
            this.panel = panel;
            this.show = show;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Made visible at the start, so the fade-in can be seen.
            if (show) {
                panel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Set to GONE only at the end, so the fade-out can be seen before the panel leaves the
            // layout.
            if (!show) {
                panel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The countdown: one tick a second; LiveViewUpdater's tick ends it at zero.
     */
    public static final class SecondTimer extends CountDownTimer {
        public final LiveViewActivity activity;

        public SecondTimer(LiveViewActivity activity) {
            // A single one-second period with no use for onTick. Each run ends in onFinish.
            super(1000L, 1000L);
            this.activity = activity;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // The count is lowered and shown before LiveViewUpdater tag 9 runs synchronously on
            // the same thread.
            activity.countdownRemaining--;
            activity.countdownText.setText("" + activity.countdownRemaining);
            new LiveViewUpdater(activity, (byte) 9).run();
        }
    }
}
