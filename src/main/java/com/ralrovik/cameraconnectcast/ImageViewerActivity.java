/*
 * Shows the camera session's photos one at a time in a swipeable pager. It can add a thumbnail
 * strip above the pager, and a slide-up panel with file details, exposure data, star rating,
 * histograms and a map. onCreate takes the session from the application object and registers this
 * activity as its listener, so device callbacks refresh both adapters, correct the pager index and
 * reload the panel for the photo on screen. The share, download and delete menu actions are gated
 * by connection state, hasLicenseExceptUpgrade() and several flags, and onPrepareOptionsMenu reads
 * the same flags to enable or dim each item. In right-to-left layouts pager indexes run mirrored,
 * and they are converted back before being shown or returned to the caller. Wear OS messages are
 * received only between onResume and onPause.
 */
package com.ralrovik.cameraconnectcast;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.ralrovik.commonlib.gallery.Gallery;
import com.ralrovik.commonlib.slideuppanel.SlidingUpPanelLayout;
import com.ralrovik.cameraconnectcast.helper.CustomViewPager;
import com.ralrovik.cameraconnectcast.helper.HistogramView;
import com.ralrovik.commonlib.views.ThumbImageView;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Future;

import unnamed.ShareFileWriter;
import unnamed.InsetsControllerLegacy;
import unnamed.ThumbRollSelectListener;
import unnamed.InsetsControllerApi26;
import unnamed.InsetsControllerApi30;
import unnamed.ThumbnailListener;
import unnamed.DialogCancelListener;
import unnamed.InsetsControllerApi35;
import unnamed.DownloadSpaceCheck;
import unnamed.FileTarget;
import unnamed.DoubleTapListener;
import unnamed.ThumbLoadedHandler;
import unnamed.PanelArrowListener;
import unnamed.ObjectInfo;
import unnamed.TaggedHolder;
import unnamed.ViewerPageListener;
import unnamed.GestureListener;
import unnamed.CallbackRouter;
import unnamed.InsetsControllerBase;
import unnamed.ImagePagerAdapter;
import unnamed.ErrorLogger;
import unnamed.ImageMetadata;
import unnamed.ThumbRollAdapter;
import unnamed.DelayedFileTask;
import unnamed.ActionRunnable2;
import unnamed.CameraDownloadManager;
import unnamed.DeviceEventListener;
import unnamed.AppContext;
import unnamed.BackPressHandler;
import unnamed.DispatchRunnable2;
import unnamed.DeleteConfirmListener;
import unnamed.EnterTransitionCallback;
import unnamed.ViewerRunnable;
import unnamed.ThumbLoadCallback2;
import unnamed.MapReadyCallback;
import unnamed.ResultCallback2;
import unnamed.LocationMapCallback;

public class ImageViewerActivity extends AppContext implements DeviceEventListener, MessageClient.OnMessageReceivedListener {
    /**
     * Index used when the starting intent carries no "position" extra.
     */
    public static final int DEFAULT_POSITION = 0;
    public Toolbar toolbar;
    /**
     * Toolbar height in pixels, resolved from the theme's actionBarSize; it is the top margin of
     * the thumbnail strip and part of the sliding panel's top margin.
     */
    public int actionBarHeight;
    public Gallery thumbRoll;
    public ThumbRollAdapter thumbAdapter;
    /**
     * Pager index that onStart restores; onCreate sets it from the intent and onStop overwrites it
     * with the current item.
     */
    public int savedPosition;
    /**
     * Holds -1 until onCreate computes the start index; finishWithResult overwrites it with the
     * left-to-right index it returns to the caller.
     */
    public int resultPosition;
    public ImagePagerAdapter viewerAdapter;
    public SupportMapFragment mapFragment;
    public ProgressDialog progressDialog;
    public SlidingUpPanelLayout slidingPanel;
    public TextView filenameView, captureDateView, resolutionView, sizeView, expTimeView, expCompView, fNumberView, focalLenView, isoView, gpsView;
    public HistogramView histogramFull, histogramRed, histogramGreen, histogramBlue;
    public ImageView protectedIcon, downloadIcon, starRating1, starRating2, starRating3, starRating4, starRating5;
    public ImageView expTimeIcon, expCompIcon, fNumberIcon, isoIcon, focalLenIcon;
    public View exifRatingEmpty, exifRatingFull;
    public CustomViewPager pager;
    /**
     * A share can start only while this is null; onActivityResult for request 1010 clears it and
     * hands the old file to a delayed task.
     */
    public File tempFile;
    /**
     * Set when a preview load is queued from onVolume or the share action; while true, onVolume
     * queues no further preview.
     */
    public boolean loadingFlag;
    /**
     * Volatile, so a write made on an executor thread is visible to the UI thread that checks it
     * before starting another download.
     */
    public volatile boolean downloading = false;
    /**
     * All three feed onPrepareOptionsMenu: sharing disables share, dialogShown disables every
     * action while a dialog is open, downloadPrompted greys out download once the full-version
     * dialog has appeared.
     */
    public boolean sharing, dialogShown, downloadPrompted;
    /**
     * Keeps scheduleHide from posting hideRunnable twice; callers that want a fresh delay reset it
     * and remove the pending post first.
     */
    public boolean hideScheduled;
    /**
     * Together with created, gates dismissProgressDialog so dialogs are touched only between
     * onStart/onStop and while the activity is alive.
     */
    public boolean started;
    public boolean fullscreen;
    public boolean galleryEnabled;
    public boolean hasDeleteSupport;
    public GoogleMap googleMap = null;
    public boolean mapInitialized = false;
    public CCC app;
    /**
     * Holds -1 when no share is waiting; otherwise the handle whose preview the share action
     * queued.
     */
    public int shareIndex;
    /**
     * Bound to the main looper, so every delayed post in this class runs on the UI thread.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Metadata last shown in the panel; showObjectInfo compares it with the next photo's metadata
     * to decide whether the running histogram job must be cancelled.
     */
    public ImageMetadata currentInfo;
    public GestureDetector gestureDetector;
    public BackPressHandler backPressCallback;
    public CameraDownloadManager dataModel;
    public boolean enterTransitionPending;
    public boolean pendingRestore;
    public SharedPreferences prefs;
    public boolean rtl;
    public boolean created;
    /**
     * Created once and reused for every load request, so the session always receives the same
     * callback objects from this activity.
     */
    public final ThumbLoadCallback2 loadCallback = new ThumbLoadCallback2(this, (byte) 1);
    public final ThumbLoadedHandler thumbCallback = new ThumbLoadedHandler(this, (byte) 0);
    public final ThumbnailListener objectCallback = new ThumbnailListener(this, (byte) 2);
    /**
     * A single shared instance, so uiHandler.removeCallbacks(hideRunnable) can cancel the post
     * that scheduleHide made.
     */
    public final ViewerRunnable hideRunnable = new ViewerRunnable(this, (byte) 2);
    public boolean pagerReady;
    /**
     * True while the pager is not being dragged or settling.
     */
    public boolean idle;
    /**
     * Future of the histogram job most recently submitted by showObjectInfo; it is kept so that
     * switching photos or removing objects can cancel it.
     */
    public Future pendingTask;

    /**
     * Formats a byte count as megabytes with at most two decimals, rounded to the nearest
     * hundredth. For example, 1,234,567 bytes becomes 1,239,567, then 1.239567, and is cut to
     * "1.23 MB".
     */
    public static String formatMegabytes(long bytes) {
        // Adding half of 0.01 MB (5,000 bytes) turns the truncation below into rounding: 1,235,000
        // bytes yields "1.24 MB" instead of "1.23 MB".
        bytes += 5000;
        String value = bytes / 1000000d + "";
        int i = value.indexOf(".");
        if (i == -1) i = value.indexOf(",");
        // With no separator, the whole value is used as is.
        if (i == -1) return value + " MB";
        // Keeps the separator plus two digits, clamped to the string length, so "2.5" stays "2.5"
        // rather than failing in substring.
        i += 3;
        if (i > value.length())
            i = value.length();
        value = value.substring(0, i) + " MB";
        return value;
    }

    @Override
    public final void onMessageReceived(MessageEvent event) {
        // A watch message on this path triggers a capture, but only while the camera session is
        // connected.
        if ("/capture_up".equals(event.getPath())) {
            if (dataModel != null && dataModel.connected) {
                dataModel.capture(null);
                // This runnable is a separate instance from hideRunnable, so
                // removeCallbacks(hideRunnable) does not cancel it; it always runs 1.5 s after the
                // capture.
                ViewerRunnable task = new ViewerRunnable(this, (byte) 2);
                uiHandler.postDelayed(task, 1500L);
            }
        }
    }

    @Override
    public final void onStateChanged(int id) {
        // Events for handles outside the visible list are ignored, so the pager and thumbnails
        // only react to objects they display.
        if (dataModel == null || dataModel.indexOfVisible(id, true) < 0) return;
        app.logTrackEvent("Ptp", "addedObject");
        ObjectInfo info = dataModel.getObjectInfo(id);
        // Without cached object info it is requested from the camera (only if connected);
        // otherwise objectCallback gets the cached info at once, so both paths end in the same
        // callback.
        if (info == null) {
            dataModel.requestInfoIfConnected(id, objectCallback);
        } else {
            objectCallback.onLoaded(id, info);
        }
        int currentPosition = pager.getCurrentItem();
        System.currentTimeMillis();
        viewerAdapter.refresh();
        if (galleryEnabled)
            thumbAdapter.refresh();
        // On the first page, with the pager set up and paging allowed, it scrolls back to index 0
        // with animation. Otherwise it jumps one index forward without animation, which keeps the
        // same photo on screen when the new entry is placed before it.
        if (currentPosition == 0 && pagerReady && pager.pagingEnabled) {
            pager.setCurrentItem(0, true);
        } else {
            pager.setCurrentItem(currentPosition + 1, false);
        }
        // The title is rebuilt after the index change because the visible count has grown.
        this.getSupportActionBar().setTitle(getPositionText());
    }

    @Override
    public final void onConnected() {
        // Both adapters are refreshed and the menu is rebuilt because share, download and delete
        // depend on dataModel.connected.
        viewerAdapter.refresh();
        if (galleryEnabled)
            thumbAdapter.refresh();
        invalidateOptionsMenu();
    }

    @Override
    public final void onDisconnected() {
        // Same refresh as onConnected; onPrepareOptionsMenu now disables the actions that need a
        // live connection.
        viewerAdapter.refresh();
        if (galleryEnabled)
            thumbAdapter.refresh();
        invalidateOptionsMenu();
    }

    @Override
    public final void onStatus(int id) {
        // Handles an object leaving the visible list, and does the same work as onError2.
        if (dataModel == null) return;
        app.logTrackEvent("Ptp", "removedObject");
        // Paging is turned back on, because the pager may have been locked on an item that has now
        // gone.
        pager.setPagingEnabled(true);
        viewerAdapter.refresh();
        // Any histogram job still running is cancelled, since the photo it was computing for may
        // be the one removed.
        if (currentInfo != null && pendingTask != null && !pendingTask.isCancelled() && !pendingTask.isDone()) {
            pendingTask.cancel(true);
        }
        // With nothing left to show, the viewer closes without setting a result.
        if (dataModel.visibleHandles.size() == 0) {
            super.finish();
            return;
        }
        int currentPosition = pager.getCurrentItem();
        // The current index now points at whichever photo moved into the slot, so its handle is
        // looked up again before the panel and title are refreshed.
        int photoId = dataModel.getVisibleHandle(currentPosition, rtl);
        invalidateOptionsMenu();
        if (galleryEnabled) {
            thumbRoll.scrollToItem(currentPosition);
            thumbAdapter.refresh();
        }
        this.getSupportActionBar().setTitle(getPositionText());
        showObjectInfo(photoId);
        // If a thumbnail exists but no preview, the hide timer restarts with a 500 ms delay;
        // hideScheduled is cleared and the old post removed first, or scheduleHide would return
        // early. If there is no thumbnail it is requested, unless the handle is -1.
        if (!dataModel.hasPreview(photoId) && dataModel.getThumbnail(photoId) != null && pagerReady && photoId != -1) {
            hideScheduled = false;
            uiHandler.removeCallbacks(hideRunnable);
            scheduleHide(500);
        } else if (dataModel.getThumbnail(photoId) == null && photoId != -1) {
            app.logTrackEvent("Ptp", "requestThumb");
            dataModel.loadThumbnail(photoId, thumbCallback, true);
        }
    }


    @Override
    public final void onStart2() {
        // Clears the share/progress state that a finished transfer leaves behind: rebuilds the
        // menu, closes the progress dialog and hides the spinner.
        invalidateOptionsMenu();
        dismissProgressDialog();
        setLoadingVisible(false);
    }

    @Override
    public final void onMessage(String vendor, String message) {
    }


    @Override
    public final void onList(short code, ArrayList ids) {
    }

    @Override
    public final void onVolume(int id) {
        // Content changes to hidden handles are ignored; the adapter is marked changed so the
        // refresh redraws pages it would otherwise keep.
        if (dataModel == null) return;
        if (dataModel.indexOfVisible(id, true) < 0) return;
        app.logTrackEvent("Ptp", "contentChanged");
        viewerAdapter.contentChanged = true;
        viewerAdapter.refresh();
        int currentPosition = pager.getCurrentItem();
        int photoId = dataModel.getVisibleHandle(currentPosition, rtl);
        // A preview is loaded only for the photo on screen, when none is cached, no load is in
        // progress, the handle is valid and the object is not a video; loadingFlag stops a burst
        // of change events from queuing repeat loads.
        if (id == photoId && !dataModel.hasPreview(id) && !loadingFlag && photoId != -1 && !dataModel.isVideo(id)) {
            loadingFlag = true;
            setLoadingVisible(true);
            dataModel.queuePreview(id, loadCallback, true);
        }
    }

    @Override
    public final void onValue(int event, short valueCode) {
    }

    @Override
    public final void onCode(short code) {
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation goes through the same path as the home menu item, so the caller always
        // receives the current position.
        finishWithResult();
        return true;
    }

    public final void finishWithResult() {
        // Converts a mirrored right-to-left index back to left-to-right: with 10 photos and pager
        // item 7, the result is 10 - 7 - 1 = 2.
        resultPosition = rtl ? dataModel.visibleHandles.size() - pager.getCurrentItem() - 1 : pager.getCurrentItem();
        Intent intent = new Intent();
        intent.putExtra("position", resultPosition);
        setResult(RESULT_OK, intent);
        // Uses finishAfterTransition so that the shared-element return transition plays.
        finishAfterTransition();
    }

    /**
     * From API 30 this returns true without checking. On older versions it returns false and asks
     * for WRITE_EXTERNAL_STORAGE with request code 30, which onRequestPermissionsResult answers
     * with a toast, so the user must tap the action again.
     */
    public final boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 30) return true;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            app.logTrackEvent("Grid", "requestPermission WRITE_EXTERNAL_STORAGE");
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    30);
            return false;
        }
        return true;
    }

    public final void dismissProgressDialog() {
        // When finishing, not yet created or stopped, the dialog is left untouched and the field
        // keeps its reference.
        if (isFinishing() || !created || !started) return;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1010 ends a share: the temp file reference and the sharing flag are cleared at
        // once so the share item re-enables, and the file itself is passed to a task that runs 5
        // seconds later.
        if (requestCode == 1010) {
            File file = tempFile;
            tempFile = null;
            sharing = false;
            invalidateOptionsMenu();
            if (uiHandler != null)
                uiHandler.postDelayed(new DelayedFileTask(file, (byte) 1), 5000L);
        }
    }

    @Override
    public final void onRetry(int photoId) {
        int position = pager.getCurrentItem();
        int firstPartialPosition = dataModel.getVisibleHandle(position, rtl);
        invalidateOptionsMenu();
        // The panel is refreshed only when the retried photo is the one currently on screen.
        if (photoId == firstPartialPosition) {
            showObjectInfo(firstPartialPosition);
        }
    }

    @Override
    public final void onReady() {
        invalidateOptionsMenu();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With the thumbnail strip on, it is pinned just below the toolbar again, because the
        // action bar height can differ between orientations.
        if (galleryEnabled && thumbRoll != null) {
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(
                    android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(
                        tv.data, getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams galleryParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                galleryParams.setMargins(0, actionBarHeight, 0, 0);
                thumbRoll.setLayoutParams(galleryParams);
            }
            // Thumbnail size is a tenth of the screen width in landscape and a sixth in portrait,
            // so 1080 px portrait gives 180 px; any other orientation keeps the previous size.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                thumbAdapter.itemSize = GridActivity.getScreenWidth(this) / 10;
            else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                thumbAdapter.itemSize = GridActivity.getScreenWidth(this) / 6;
            // The panel's top margin stays below the strip and the toolbar, for example 180 + 168
            // = 348 px.
            slidingPanel.setTopMargin(thumbAdapter.itemSize + actionBarHeight);
        }
        slidingPanel.requestApplyInsets();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate and before the layout is inflated, so the
        // window draws behind the system bars from the start.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        resultPosition = -1;
        EnterTransitionCallback callback = new EnterTransitionCallback(this, (byte) 1);
        ActivityCompat.setEnterSharedElementCallback(this, callback);
        // The shared-element enter transition is held back until the pager has an image;
        // enterTransitionPending records that it is still postponed.
        postponeEnterTransition();
        enterTransitionPending = true;
        try {
            setContentView(R.layout.activity_imageviewer);
            slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.root);
            ViewCompat.setOnApplyWindowInsetsListener(slidingPanel, new ErrorLogger((byte) 15));
            slidingPanel.requestApplyInsets();
        } catch (InflateException e) {
            // A missing resource shows up as a suppressed Resources.NotFoundException; only then
            // is the explanatory dialog shown, and every inflate failure closes the activity.
            for (Throwable e2 : e.getSuppressed())
                if (e2 instanceof Resources.NotFoundException) {
                    ConnectActivity.showResourceNotFoundDialog(this);
                }
            super.finish();
            return;
        }
        Application application = getApplication();
        // Everything below needs the application object's camera session; without it, or with
        // another application type, the activity finishes before any view is wired.
        if (application instanceof CCC) {
            app = (CCC) application;
            dataModel = app.cameraSession;
            if (dataModel == null) {
                super.finish();
                return;
            }
            // Back presses go to a dispatcher callback instead of an onBackPressed override.
            backPressCallback = new BackPressHandler(this, (byte) 2);
            OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
            dispatcher.addCallback(backPressCallback);
            downloadPrompted = false;
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            galleryEnabled = prefs.getBoolean("prefGallery", true);
            // Delete is offered only when hasLicenseExceptUpgrade() is true and the camera driver
            // reports that it supports delete; onPrepareOptionsMenu uses this to show or hide the
            // item.
            hasDeleteSupport = app.hasLicenseExceptUpgrade() && dataModel != null && dataModel.cameraDriver != null && dataModel.cameraDriver.supportsDelete();
            rtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            Intent intent = getIntent();
            int position;
            // In right-to-left layouts the pager runs mirrored: with 10 photos and extra 2, the
            // pager starts at 10 - 1 - 2 = 7.
            if (rtl) {
                position = dataModel.visibleHandles.size() - 1 - intent.getIntExtra("position", DEFAULT_POSITION);
            } else {
                position = intent.getIntExtra("position", DEFAULT_POSITION);
            }
            resultPosition = position;
            toolbar = (Toolbar) findViewById(R.id.iv_toolbar);
            setSupportActionBar(toolbar);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(true);
            this.getSupportActionBar().setDisplayUseLogoEnabled(false);
            this.getSupportActionBar().setDisplayShowHomeEnabled(false);
            Window window = getWindow();
            View decorView = window.getDecorView();
            TaggedHolder holder = new TaggedHolder(decorView);
            int sdk = Build.VERSION.SDK_INT;
            InsetsControllerBase insetsController;
            // Picks the insets controller for the running API level: 35 and up, 30 to 34, 26 to
            // 29, or older. enterFullscreen makes the same choice.
            if (sdk >= 35) {
                insetsController = new InsetsControllerApi35(window, holder);
            } else if (sdk >= 30) {
                insetsController = new InsetsControllerApi30(window, holder);
            } else if (sdk >= 26) {
                insetsController = new InsetsControllerApi26(window, holder);
            } else {
                insetsController = new InsetsControllerLegacy(window, holder);
            }
            insetsController.setAppearanceLightStatusBars(false);
            TypedValue tv = new TypedValue();
            // If the theme has no actionBarSize, actionBarHeight stays 0 and the strip and panel
            // get no toolbar offset.
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            pager = findViewById(R.id.pager);
            // The spinner starts hidden; setLoadingVisible always hides, but shows only when
            // connected.
            setLoadingVisible(false);
            thumbRoll = (Gallery) findViewById(R.id.thumbroll);
            if (galleryEnabled) {
                // Thumbnail size is a sixth of the screen width, or a tenth in landscape, matching
                // onConfigurationChanged.
                int sizeIdx = GridActivity.getScreenWidth(this) / 6;
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    sizeIdx = GridActivity.getScreenWidth(this) / 10;
                thumbAdapter = new ThumbRollAdapter(this, this, sizeIdx, rtl);
                thumbRoll.setAdapter(thumbAdapter);
                thumbRoll.setSelection(position);
                thumbRoll.setOnItemSelectedListener(new ThumbRollSelectListener(this));
            }
            ImageView arrowUp = slidingPanel.findViewById(R.id.arrow_up);
            ImageView arrowDown = slidingPanel.findViewById(R.id.arrow_down);
            // The arrow views are passed to a slide listener on the panel so they follow the
            // panel's state.
            slidingPanel.panelSlideListeners.add(new PanelArrowListener(this, arrowUp, arrowDown));
            filenameView = (TextView) slidingPanel.findViewById(R.id.exif_filename);
            captureDateView = (TextView) slidingPanel.findViewById(R.id.exif_capturedate);
            resolutionView = (TextView) slidingPanel.findViewById(R.id.exif_resolution);
            sizeView = (TextView) slidingPanel.findViewById(R.id.exif_size);
            expTimeView = (TextView) slidingPanel.findViewById(R.id.exif_expTime);
            expCompView = (TextView) slidingPanel.findViewById(R.id.exif_expComp);
            fNumberView = (TextView) slidingPanel.findViewById(R.id.exif_fNumber);
            focalLenView = (TextView) slidingPanel.findViewById(R.id.exif_focLen);
            isoView = (TextView) slidingPanel.findViewById(R.id.exif_iso);
            gpsView = (TextView) slidingPanel.findViewById(R.id.exif_gps);
            protectedIcon = (ImageView) slidingPanel.findViewById(R.id.protectedicon);
            downloadIcon = (ImageView) slidingPanel.findViewById(R.id.downloadicon);
            expTimeIcon = (ImageView) slidingPanel.findViewById(R.id.icon_expTime);
            ImageView resIcon = (ImageView) slidingPanel.findViewById(R.id.icon_resolution);
            ImageView sizeIcon = (ImageView) slidingPanel.findViewById(R.id.icon_size);
            fNumberIcon = (ImageView) slidingPanel.findViewById(R.id.icon_fNumber);
            isoIcon = (ImageView) slidingPanel.findViewById(R.id.icon_iso);
            expCompIcon = (ImageView) slidingPanel.findViewById(R.id.icon_expComp);
            focalLenIcon = (ImageView) slidingPanel.findViewById(R.id.icon_focLen);
            histogramFull = (HistogramView) slidingPanel.findViewById(R.id.hist_full);
            histogramRed = (HistogramView) slidingPanel.findViewById(R.id.hist_red);
            histogramGreen = (HistogramView) slidingPanel.findViewById(R.id.hist_green);
            histogramBlue = (HistogramView) slidingPanel.findViewById(R.id.hist_blue);
            exifRatingEmpty = slidingPanel.findViewById(R.id.exif_rating_empty);
            exifRatingFull = slidingPanel.findViewById(R.id.exif_rating_full);
            starRating1 = (ImageView) slidingPanel.findViewById(R.id.star1);
            starRating2 = (ImageView) slidingPanel.findViewById(R.id.star2);
            starRating3 = (ImageView) slidingPanel.findViewById(R.id.star3);
            starRating4 = (ImageView) slidingPanel.findViewById(R.id.star4);
            starRating5 = (ImageView) slidingPanel.findViewById(R.id.star5);
            // Set before the adapter exists so that showToast and dismissProgressDialog work from
            // the first page callbacks onward.
            created = true;
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            viewerAdapter = new ImagePagerAdapter(this, inflater, rtl);
            pager.setAdapter(viewerAdapter);
            // From here on, onStateChanged and onStatus may animate or delay-hide.
            pagerReady = true;
            // From this point the session delivers its device callbacks to this activity.
            dataModel.addListener(this);
            savedPosition = position;
            // feed the cast service if the image is already cached
            final int photoid = dataModel.getVisibleHandle(position, rtl);
            if (dataModel.hasPreview(photoid)) {
                app.showOnCast(photoid);
            }
            // Registered after the adapter is set, so page changes fire only against a populated
            // pager.
            ViewerPageListener pageListener = new ViewerPageListener(this);
            pager.addOnPageChangeListener(pageListener);
            gestureDetector = new GestureDetector(this, new GestureListener((byte) 0));
            gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this,(byte)0));

            // Share state starts empty: no temp file, no share in progress, no dialog, and
            // shareIndex -1.
            tempFile = null;
            sharing = false;
            dialogShown = false;
            shareIndex = -1;
            long t1 = System.currentTimeMillis();
        } else {
            // An unexpected application class is logged and the activity finishes, because no
            // session can be reached.
            Log.e("Crashtag", "System returned wrong application type: "
                    + application.getClass().getName());
            super.finish();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        created = false;
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Without a session, or while a confirm dialog is open, every item falls through to the
        // default handling.
        if (dataModel == null) return super.onOptionsItemSelected(item);
        if (dialogShown) return super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishWithResult();
            return true;
        } else if (id == R.id.action_share) {
            // When permission is missing the request is already out; returning true consumes the
            // tap without sharing.
            if (!checkStoragePermission()) return true;
            final int currentPosition = pager.getCurrentItem();
            final int photoId = dataModel.getVisibleHandle(currentPosition, rtl);
            Bitmap bitmap = dataModel.getThumbnail(photoId);
            // A share needs a thumbnail and no temp file still in use, and it runs only when the
            // preview is cached or the camera is connected.
            if (bitmap != null && tempFile == null) {
                final boolean cached = dataModel.hasPreview(photoId);
                if (cached || dataModel.connected) {
                    sharing = true;
                    invalidateOptionsMenu();
                    progressDialog = new ProgressDialog(this, R.style.DialogTheme);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage(getString(R.string.wait_for_share));
                    progressDialog.show();
                    // For an uncached photo, the share waits for a full preview: the decode limit
                    // is set to the largest bitmap the view supports, the handle is stored in
                    // shareIndex and the load is queued. The method returns with the progress
                    // dialog still shown.
                    if (!cached && !dataModel.isVideo(photoId)) {
                        dataModel.setDecodeLimits(ThumbImageView.getMaxBitmapSize());
                        shareIndex = photoId;
                        loadingFlag = true;
                        setLoadingVisible(true);
                        dataModel.queuePreview(photoId, loadCallback, true);
                        return true;
                    }
                    // Cached photos, and uncached videos, go straight to loadPreview, and the
                    // router callback receives the object info.
                    ObjectInfo info = dataModel.getObjectInfo(photoId);
                    dataModel.loadPreview(photoId, new CallbackRouter(this, info,
                            (byte) 2));
                    app.logTrackEvent("Viewer", "Share");
                }
            }
            return true;
        } else if (id == R.id.action_download) {
            int currentPosition = pager.getCurrentItem();
            int photoId = dataModel.getVisibleHandle(currentPosition, rtl);
            final ObjectInfo info = dataModel.getObjectInfo(photoId);
            if (info == null) return true;
            // Without hasLicenseExceptUpgrade() only one download may be queued or running; any
            // further request opens the full-version dialog and sets downloadPrompted, which keeps
            // the item greyed out.
            if (!app.hasLicenseExceptUpgrade() &&
                    dataModel.queuedDownloads.size() + dataModel.bulkHandles.size() > 0) {
                downloadPrompted = true;
                Dialog dialog = new AlertDialog.Builder(ImageViewerActivity.this,
                        R.style.AlertTheme)
                        .setMessage(R.string.needFullVersion)
                        .setOnCancelListener(new DialogCancelListener(this, (byte) 0))
                        .setPositiveButton(this.getString(android.R.string.ok),
                                new DialogCancelListener(this, (byte) 2))
                        .setIcon(android.R.drawable.ic_dialog_alert).create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                dialogShown = true;
                invalidateOptionsMenu();
                return true;
            }
            if (!checkStoragePermission()) return true;
            String downloadLocation = prefs.getString("prefDownloadDir",
                    null);
            // With no chosen folder, or without a license, the size goes to a background space
            // check; the downloading flag stops a second tap from starting another check before
            // the first finishes.
            if (downloadLocation == null || !app.hasLicenseExceptUpgrade()) {
                if (downloading) return true;
                downloading = true;
                invalidateOptionsMenu();
                long needed = info.getFileSize();
                this.app.executor.execute(new DownloadSpaceCheck(this, needed,
                        photoId));
            } else {
                if (downloadLocation.startsWith("file://")) {
                    File file = new File(
                            downloadLocation.substring("file://".length()));
                    if (!file.exists()) {
                        app.logInfoEvent("Download path invalid", file.getPath());
                        showToast("Path does not exist: " + file.getPath());
                        return true;
                    }
                    long usable = file.getUsableSpace();
                    // A usable-space value of 0 is recomputed from StatFs as block size times
                    // available blocks, for example 4096 × 1,000,000 = 4,096,000,000 bytes.
                    if (usable == 0L) {
                        // fall back to StatFs when no usable space is reported
                        StatFs stat = new StatFs(file.getPath());
                        usable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                    }
                    long needed = info.getFileSize();
                    // With 500,000,000 bytes usable and 520,000,000 needed, the toast asks for
                    // formatMegabytes(20,000,000) = "20.00 MB" more.
                    if (needed > usable) {
                        String availableStr = formatMegabytes(usable);
                        String neededStr = formatMegabytes(needed);
                        String need = formatMegabytes(needed - usable);
                        app.logInfoEvent("Diskspace!", "Usable: " + availableStr
                                + " Needed: " + neededStr);
                        showToast("Not enough Diskspace. Need " + need
                                + " more.");
                        return true;
                    }
                    ArrayList<Integer> ids = new ArrayList<>();
                    ids.add(photoId);
                    // A single handle is downloaded into the folder; the notification permission
                    // request follows because the download is reported through notifications.
                    dataModel.downloadFiles(ids, Uri.fromFile(file));
                    invalidateOptionsMenu();
                    GridActivity.requestNotificationPermission(this);
                } else {
                    // Any other stored value is parsed as a URI and handed to a background task;
                    // the downloading flag again blocks repeat taps.
                    if (downloading) return true;
                    downloading = true;
                    invalidateOptionsMenu();
                    Uri downloadUri = Uri.parse(
                            downloadLocation);
                    this.app.executor.execute(new DispatchRunnable2(this,
                            photoId, downloadUri, (byte) 8));
                }
            }
            app.logTrackEvent("Viewer", "Download");
            return true;
        } else if (id == R.id.action_delete) {
            if (dataModel != null) {
                final int currentPosition = pager.getCurrentItem();
                final int photoId = dataModel.getVisibleHandle(currentPosition, rtl);
                // Delete asks for confirmation only while connected and when object info is known;
                // otherwise the tap is consumed silently. The dialog's positive button is bound to
                // the photo's handle.
                if (dataModel.connected) {
                    final ObjectInfo info = dataModel.getObjectInfo(photoId);
                    if (info != null) {
                        final String title = getString(R.string.deletedialog_title);
                        final String msg = getString(R.string.deletedialog_msg,
                                info.getFileName());
                        Dialog dialog = new AlertDialog.Builder(
                                ImageViewerActivity.this, R.style.AlertTheme)
                                .setTitle(title).setMessage(msg)
                                .setOnCancelListener(new DialogCancelListener(this, (byte) 1))
                                .setNegativeButton(this.getString(android.R.string.no),
                                        new DialogCancelListener(this, (byte) 3))
                                .setPositiveButton(this.getString(android.R.string.yes),
                                        new DeleteConfirmListener(this, photoId))
                                .setIcon(android.R.drawable.ic_dialog_alert).create();
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                        // dialogShown blocks every menu action and disables the items until one of
                        // the dialog listeners runs.
                        dialogShown = true;
                        invalidateOptionsMenu();
                    }
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removed here because onResume adds it, so watch messages reach the viewer only while it
        // is in the foreground.
        Wearable.getMessageClient(this).removeListener(this);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Before onCreate has wired the pager and session, the menu is left as inflated.
        if (pager == null) return super.onPrepareOptionsMenu(menu);
        if (dataModel == null) return super.onPrepareOptionsMenu(menu);
        boolean canManageFiles = dataModel.connected;
        int currentPosition = pager.getCurrentItem();
        int photoId = dataModel.getVisibleHandle(currentPosition, rtl);
        boolean showSaveItem = dataModel.hasPreview(photoId);
        // Share is allowed when no dialog or share is active, the item is not a video, the photo
        // is cached or the camera is connected, and no transfer for it is pending.
        boolean enableShare = !dialogShown && !sharing && !dataModel.isVideo(photoId) &&
                (canManageFiles || showSaveItem) && !dataModel.isTransferPending(photoId);
        MenuItem item = menu.findItem(R.id.action_share);
        if (item != null) {
            item.setEnabled(enableShare);
            // Disabled items stay visible but are dimmed to alpha 70 of 255.
            item.getIcon().setAlpha(enableShare ? 255 : 70);
        }
        item = menu.findItem(R.id.action_download);
        if (item != null) {
            // Download needs a live connection, no download already running from this screen, and
            // the photo neither queued nor in transfer.
            boolean enable = !downloading && !dialogShown && canManageFiles &&
                    !dataModel.isDownloadQueued(photoId) && !dataModel.isTransferPending(photoId);
            // without a full license, grey out once downloads exist and the full-version dialog was shown
            if (dataModel.queuedDownloads.size() + dataModel.bulkHandles.size() >= 1 &&
                    !app.hasLicenseExceptUpgrade() && downloadPrompted)
                enable = false;
            dataModel.queuedDownloads.size();
            dataModel.bulkHandles.size();
            item.setEnabled(enable);
            item.getIcon().setAlpha(enable ? 255 : 70);
        }
        item = menu.findItem(R.id.action_delete);
        if (item != null) {
            // Delete is hidden entirely without delete support; when shown, it is disabled for
            // protected files, unknown info, lost connection or a queued or pending transfer.
            item.setVisible(hasDeleteSupport);
            ObjectInfo info = dataModel.getObjectInfo(photoId);
            boolean enable = !dialogShown && info != null &&
                    !info.isProtected() && canManageFiles &&
                    !dataModel.isDownloadQueued(photoId) && !dataModel.isTransferPending(photoId);
            item.setEnabled(enable);
            item.getIcon().setAlpha(enable ? 255 : 70);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 30 answers checkStoragePermission; in both cases the user has to repeat the action,
        // because nothing is retried automatically.
        if (requestCode == 30) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToast("Permission to write storage granted. Try again ");

            } else {
                showToast("Permission to write storage denied");
            }
        }
        if (requestCode == 31) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToast("Permission to read storage granted. Try again");
            } else {
                showToast("Permission to read storage denied");
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with removeListener in onPause.
        Wearable.getMessageClient(this).addListener(this);

    }

    @Override
    public final void onStart() {
        long t = System.currentTimeMillis();
        super.onStart();
        // Set before refreshing so that dismissProgressDialog works from here on.
        started = true;
        viewerAdapter.refresh();
        if (galleryEnabled && thumbAdapter != null) {
            thumbAdapter.refresh();
            thumbRoll.scrollToItem(savedPosition);
        }
        // Restores the index saved in onStop, or the start index from onCreate, without animation.
        pager.setCurrentItem(savedPosition, false);
        this.getSupportActionBar().setTitle(getPositionText());
        // Passes a delay of 0, but scheduleHide still does nothing when disconnected or already
        // scheduled.
        scheduleHide(0);
        invalidateOptionsMenu();
        // Fullscreen mode survives a stop/start cycle through the fullscreen flag.
        if (fullscreen) enterFullscreen();
        if (galleryEnabled)
            slidingPanel.setTopMargin(thumbAdapter.itemSize + actionBarHeight);
    }

    /**
     * Builds the 1-based "current / total" title in left-to-right order: with 10 photos,
     * right-to-left pager item 7 shows "3 / 10" and left-to-right item 7 shows "8 / 10".
     */
    public final String getPositionText() {
        String positionText = null;
        if (rtl) {
            positionText = (dataModel.visibleHandles.size() - pager.getCurrentItem()) +
                    " / " + dataModel.visibleHandles.size();
        } else {
            positionText = (pager.getCurrentItem() + 1) +
                    " / " + dataModel.visibleHandles.size();
        }
        return positionText;
    }

    @Override
    public final void onStop() {
        // The index is saved before started is cleared and the adapters refresh, so onStart can
        // return to the same photo.
        if (pager != null)
            savedPosition = pager.getCurrentItem();
        started = false;
        if (viewerAdapter != null)
            viewerAdapter.refresh();
        if (galleryEnabled && thumbAdapter != null)
            thumbAdapter.refresh();
        super.onStop();
    }

    @Override
    public final void onStop2() {
        // The session has stopped, so the adapters and menu are refreshed and the viewer closes
        // without returning a position.
        viewerAdapter.refresh();
        if (galleryEnabled)
            thumbAdapter.refresh();
        invalidateOptionsMenu();
        super.finish();
    }

    /**
     * Posts hideRunnable after the delay, but only while the camera is connected and no post is
     * pending; hideScheduled stays true until another caller clears it.
     */
    public final void scheduleHide(int delayMillis) {
        long t = System.currentTimeMillis();
        if (dataModel == null) return;
        if (!dataModel.connected) return;
        if (hideScheduled) return;
        hideScheduled = true;
        uiHandler.postDelayed(hideRunnable, delayMillis);
    }

    /**
     * Hides the system bars, shows them only transiently on swipe, and makes the toolbar and
     * thumbnail strip invisible while leaving their space in place. A follow-up runnable runs 200
     * ms later.
     */
    public final void enterFullscreen() {
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        TaggedHolder holder = new TaggedHolder(decorView);
        int sdk = Build.VERSION.SDK_INT;
        InsetsControllerBase insetsController;
        if (sdk >= 35) {
            insetsController = new InsetsControllerApi35(window, holder);
        } else if (sdk >= 30) {
            insetsController = new InsetsControllerApi30(window, holder);
        } else if (sdk >= 26) {
            insetsController = new InsetsControllerApi26(window, holder);
        } else {
            insetsController = new InsetsControllerLegacy(window, holder);
        }
        insetsController.hideSystemBars();
        insetsController.setTransientBarsBehavior();
        fullscreen = true;
        toolbar.setVisibility(View.INVISIBLE);

        thumbRoll.setVisibility(View.INVISIBLE);

        // Insets are requested again because the hidden bars change the padding the panel
        // receives.
        slidingPanel.requestApplyInsets();
        ViewerRunnable callback = new ViewerRunnable(this,
                (byte) 0);
        uiHandler.postDelayed(callback, 200L);
    }

    /**
     * Refills the slide-up panel for one handle. Every field is cleared first, then filled from
     * cached object info, EXIF-style metadata and the thumbnail, and missing histograms are
     * started on the executor.
     */
    public final void showObjectInfo(int photoId) {
        ObjectInfo info = dataModel.getObjectInfo(photoId);
        ImageMetadata exif = dataModel.getMetadata(photoId);
        Bitmap bitmap = dataModel.getThumbnail(photoId);
        // A histogram job for different metadata is cancelled; one for the same metadata keeps
        // running, so re-showing a photo does not restart it.
        if (currentInfo != null && currentInfo != exif && pendingTask != null &&
                !pendingTask.isCancelled() && !pendingTask.isDone()) {
            pendingTask.cancel(true);
        }
        currentInfo = exif;
        // All fields are blanked first, so data from the previous photo never stays on screen when
        // the new one lacks it.
        expTimeView.setText("");
        expCompView.setText("");
        fNumberView.setText("");
        focalLenView.setText("");
        isoView.setText("");
        gpsView.setText("");
        sizeView.setText("");
        resolutionView.setText("");
        protectedIcon.setVisibility(View.INVISIBLE);
        downloadIcon.setVisibility(View.INVISIBLE);
        histogramFull.setVisibility(View.INVISIBLE);
        histogramRed.setVisibility(View.INVISIBLE);
        histogramGreen.setVisibility(View.INVISIBLE);
        histogramBlue.setVisibility(View.INVISIBLE);
        exifRatingEmpty.setVisibility(View.GONE);
        exifRatingFull.setVisibility(View.GONE);
        // Map fragment init
        if (!mapInitialized && !isFinishing() && !isDestroyed() && !getSupportFragmentManager().isDestroyed()) {
            mapInitialized = true;
            long t = System.currentTimeMillis();

            mapFragment = new SupportMapFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.map_google, mapFragment, null).commit();
            findViewById(R.id.map_google).setVisibility(View.VISIBLE);
            long duration = System.currentTimeMillis() - t;

        }

        if (mapFragment != null) {
            if (mapFragment.getView() != null) {
                // The map stays hidden until a photo with coordinates and a ready map makes it
                // visible below.
                mapFragment.getView().setVisibility(View.INVISIBLE);
            }
            // Until the map is ready, the callback is queued with the fragment, which runs it once
            // the map exists.
            if (googleMap == null) {
                MapReadyCallback readyCallback = new MapReadyCallback(this);
                mapFragment.getMapAsync(readyCallback);
            }
        }

        // The coordinate text starts hidden and shows only for photos that have GPS data.
        gpsView.setVisibility(View.GONE);
        if (info != null) {
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                    DateFormat.MEDIUM, Locale.getDefault());
            String date = df.format(info.getCaptureDate());
            filenameView.setText(info.getFileName());
            captureDateView.setText(date);
            protectedIcon.setVisibility(info.isProtected() ? View.VISIBLE :
                    View.INVISIBLE);
            // The download icon is only ever turned on here; it was hidden in the reset above.
            if (dataModel.isDownloaded(photoId))
                downloadIcon.setVisibility(View.VISIBLE);
            // Size and resolution need hasLicenseExceptUpgrade(); otherwise the exif_nolicense
            // view is shown instead.
            if (app.hasLicenseExceptUpgrade()) {
                long size = info.getFileSize();
                if (size > 0) {
                    sizeView.setText(formatMegabytes(info.getFileSize()));
                    sizeView.setVisibility(View.VISIBLE);
                } else {
                    sizeView.setText("");
                    sizeView.setVisibility(View.GONE);
                }
                resolutionView.setVisibility(View.VISIBLE);
                // The object info's width is preferred; metadata width is a fallback and must be
                // above 1, and with neither the row is hidden.
                if (info.getWidth() > 0) {
                    resolutionView.setText(info.getWidth() + " x "
                            + info.getHeight());
                } else if (exif != null && exif.width > 1) {
                    resolutionView.setText(exif.width + " x " + exif.height);

                } else {
                    resolutionView.setText("");
                    resolutionView.setVisibility(View.GONE);
                }
            }
        }
        slidingPanel.findViewById(R.id.exif_nolicense).
                setVisibility(app.hasLicenseExceptUpgrade() ? View.GONE :
                        View.VISIBLE);
        if (app.hasLicenseExceptUpgrade() && exif != null) {
            // Times under the camera driver's threshold show as a fraction: 0.004 s gives
            // round(2500)/10 = 250.0, trimmed to "1/250". Longer times show in seconds, such as
            // 2.0".
            if (exif.exposureTime > 0.0000001d) {
                expTimeIcon.setVisibility(View.VISIBLE);
                double exposureLimit = dataModel == null ? 0.29d :
                        dataModel.cameraDriver.getExposureThreshold();
                if (exif.exposureTime < exposureLimit) {
                    String exposureTime = "1/" + Math.round(10d / exif.exposureTime) / 10d;
                    if (exposureTime.endsWith(".0")) {
                        exposureTime = exposureTime.substring(0,
                                exposureTime.length() - 2);
                    }
                    expTimeView.setText(exposureTime);
                } else
                    expTimeView.setText(exif.exposureTime + "\"");
            } else
                expTimeIcon.setVisibility(View.GONE);
            // Zero or negative values count as absent, and their icons are hidden.
            if (exif.fNumber > 0.001) {
                fNumberIcon.setVisibility(View.VISIBLE);
                fNumberView.setText("F" + exif.fNumber);
            } else
                fNumberIcon.setVisibility(View.GONE);
            if (exif.iso > 0) {
                isoIcon.setVisibility(View.VISIBLE);
                isoView.setText(exif.iso + "");
            } else
                isoIcon.setVisibility(View.GONE);
            if (exif.focalLength > 0) {
                focalLenIcon.setVisibility(View.VISIBLE);
                focalLenView.setText(exif.focalLength + " mm");
            } else
                focalLenIcon.setVisibility(View.GONE);
            if (exif.exposureBias != 0)
                // exposure compensation in whole stops plus thirds
            {
                // Stops plus thirds, with 0.11 added to absorb rounding error. For -1.3333: (4.0 +
                // 0.11) % 3 = 1.11, giving fraction 1 and whole part -1, shown as "-1 1/3". For
                // -0.3333 the whole part is 0, so the sign comes from the bias and it shows
                // "-1/3".
                int fraction =
                        (int) (((Math.abs(exif.exposureBias) * 3.0) + 0.11) % 3);
                int decimal = (int) exif.exposureBias;
                String s = "";
                s = decimal >= 0 ? s + "+" : s;
                s = decimal != 0 ? s + decimal + " " : (exif.exposureBias < 0 ? "-" : s);
                s = fraction != 0 ? s + fraction + "/3" : s;
                expCompView.setText(s);
                expCompIcon.setVisibility(View.VISIBLE);
            } else
                expCompIcon.setVisibility(View.GONE);
            // Coordinates count as present only when both are non-zero.
            if (exif.latitude != 0d && exif.longitude != 0d) {
                gpsView.setVisibility(View.VISIBLE);
                String lat = Double.toString(exif.latitude);
                int i = lat.indexOf(".");
                // Each coordinate is cut to four decimals, so 48.137154 becomes 48.1371.
                if (i > 0) lat = lat.substring(0, Math.min(i + 5, lat.length()));
                String lon = Double.toString(exif.longitude);
                i = lon.indexOf(".");
                if (i > 0)
                    lon = lon.substring(0, Math.min(i + 5, lon.length()));
                String latLong = "(" + lat + ", " + lon + ")";
                gpsView.setText(latLong);


                // With a ready map the text row is replaced by the map, which shows a single
                // marker at the photo's location.
                if (mapFragment != null) {
                    if (googleMap != null) {
                        if (mapFragment.getView() != null) {

                            mapFragment.getView().setVisibility(View.VISIBLE);

                            // Drags on the map view are kept from moving the sliding panel, so the
                            // map can be panned.
                            slidingPanel.setViewToPreventDrag(mapFragment.getView());


                            gpsView.setVisibility(View.GONE);
                            LatLng loc = new LatLng(exif.latitude, exif.longitude);


                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(loc));
                            // The previous photo's marker is removed before the new one is added.
                            googleMap.clear();
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(loc);
                            googleMap.addMarker(markerOptions);
                        }
                    } else {
                        // If the map is not ready yet, the metadata goes with the callback so the
                        // location can be applied once the map exists.
                        LocationMapCallback locationCallback = new LocationMapCallback(this, exif);
                        mapFragment.getMapAsync(locationCallback);
                    }
                }
            }
            if (exif.rating > 0)
                // EXIF Rating
            {
                exifRatingEmpty.setVisibility(View.VISIBLE);
                exifRatingFull.setVisibility(View.VISIBLE);
                // Each star is visible when the rating reaches its number: a rating of 3 shows
                // stars 1 to 3 and hides 4 and 5.
                starRating1.setVisibility(exif.rating >= 1 ? View.VISIBLE :
                        View.INVISIBLE);
                starRating2.setVisibility(exif.rating >= 2 ? View.VISIBLE :
                        View.INVISIBLE);
                starRating3.setVisibility(exif.rating >= 3 ? View.VISIBLE :
                        View.INVISIBLE);
                starRating4.setVisibility(exif.rating >= 4 ? View.VISIBLE :
                        View.INVISIBLE);
                starRating5.setVisibility(exif.rating >= 5 ? View.VISIBLE :
                        View.INVISIBLE);
            }


            // A histogram stored with the metadata is shown directly, each view given its channel
            // index from 0 (combined) to 3 (blue).
            if (exif.histogramFull != null) {
                histogramFull.setVisibility(View.VISIBLE);
                histogramFull.setHistogramFull(exif.histogramFull);
                histogramFull.setCurrent(0);
                histogramRed.setVisibility(View.VISIBLE);
                histogramRed.setHistogramRed(exif.histogramRed);
                histogramRed.setCurrent(1);
                histogramGreen.setVisibility(View.VISIBLE);
                histogramGreen.setHistogramGreen(exif.histogramGreen);
                histogramGreen.setCurrent(2);
                histogramBlue.setVisibility(View.VISIBLE);
                histogramBlue.setHistogramBlue(exif.histogramBlue);
                histogramBlue.setCurrent(3);
            }
            // If no histogram from EXIF, then calculate it, as long as it's cached:
            else if (dataModel.hasPreview(photoId) && info != null && !CameraDownloadManager.isVideoFormat(info.getFormat())) {
                exif.histogramFull = new int[256];
                exif.histogramRed = new int[256];
                exif.histogramGreen = new int[256];
                exif.histogramBlue = new int[256];
                pendingTask = app.executor.submit(new DispatchRunnable2(this,
                        photoId, exif, (byte) 7));
            }
            // Not cached, provide histogram when the thumb is available:
            if (!dataModel.hasPreview(photoId) && info != null && !CameraDownloadManager.isVideoFormat(info.getFormat())) {
                if (exif.thumbHistogramFull != null) {
                    histogramFull.setVisibility(View.VISIBLE);
                    histogramFull.setHistogramFull(exif.thumbHistogramFull);
                    histogramFull.setCurrent(0);
                    histogramRed.setVisibility(View.VISIBLE);
                    histogramRed.setHistogramRed(exif.thumbHistogramRed);
                    histogramRed.setCurrent(1);
                    histogramGreen.setVisibility(View.VISIBLE);
                    histogramGreen.setHistogramGreen(exif.thumbHistogramGreen);
                    histogramGreen.setCurrent(2);
                    histogramBlue.setVisibility(View.VISIBLE);
                    histogramBlue.setHistogramBlue(exif.thumbHistogramBlue);
                    histogramBlue.setCurrent(3);
                } else if (bitmap != null) {
                    exif.thumbHistogramFull = new int[256];
                    exif.thumbHistogramRed = new int[256];
                    exif.thumbHistogramGreen = new int[256];
                    exif.thumbHistogramBlue = new int[256];
                    pendingTask = app.executor.submit(new ActionRunnable2(this,
                            bitmap, exif, (byte) 11));
                }
            }
        }
    }


    /**
     * Shares a bitmap through a uniquely named temp file in the app cache; the file is written on
     * the executor, and the result callback receives the bitmap and info.
     */
    public final void shareBitmap(Bitmap bitmap, final ObjectInfo info) {
        ResultCallback2 callback = new ResultCallback2(this,
                bitmap, info, (byte) 3);
        File cacheDir = getApplicationContext().getCacheDir();
        File file = null;
        try {
            // If the temp file cannot be created the share stops here and nothing is written.
            file = File.createTempFile("ccc_", ".jpg", cacheDir);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        final FileTarget outputStream = new FileTarget(file);
        if (dataModel != null)
            this.app.executor.execute(new ShareFileWriter(this,
                    outputStream, bitmap, callback, file));
    }

    public final void setLoadingVisible(boolean visible) {
        // Showing the spinner needs a live connection; hiding always goes ahead.
        if (visible && (dataModel == null || !dataModel.connected)) return;
        View view = findViewById(R.id.loadingindicator);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onError2(int error) {
        // Same handling as onStatus: re-enable paging, cancel histogram work, finish when the list
        // is empty, otherwise reload the panel and thumbnail for the photo now at the current
        // index.
        if (dataModel == null) return;
        app.logTrackEvent("Ptp", "removedObject");
        pager.setPagingEnabled(true);
        viewerAdapter.refresh();
        if (currentInfo != null && pendingTask != null &&
                !pendingTask.isCancelled() && !pendingTask.isDone()) {
            pendingTask.cancel(true);
        }
        if (dataModel.visibleHandles.size() == 0) {
            super.finish();
            return;
        }
        int currentPosition = pager.getCurrentItem();
        int photoId = dataModel.getVisibleHandle(currentPosition, rtl);
        invalidateOptionsMenu();
        if (galleryEnabled) {
            thumbRoll.scrollToItem(currentPosition);
            thumbAdapter.refresh();
        }
        getSupportActionBar().setTitle(getPositionText());
        showObjectInfo(photoId);
        if (!dataModel.hasPreview(photoId) && dataModel.getThumbnail(photoId) != null && pagerReady && photoId != -1) {
            hideScheduled = false;
            uiHandler.removeCallbacks(hideRunnable);
            scheduleHide(500);
        } else if (dataModel.getThumbnail(photoId) == null && photoId != -1) {
            app.logTrackEvent("Ptp", "requestThumb");
            dataModel.loadThumbnail(photoId, thumbCallback, true);
        }
    }

    public final void showToast(String resId) {
        // Does nothing before onCreate completes, after onDestroy or while finishing; uses the
        // application context so the toast does not hold the activity.
        if (!created || isFinishing()) return;
        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG).
                show();
    }
}
