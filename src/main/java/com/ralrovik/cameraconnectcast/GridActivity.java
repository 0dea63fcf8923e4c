/*
 * Shows the objects on a connected camera as a thumbnail grid split into sections, and drives
 * everything the user does from that grid: selection, type filters, storage and sort choice,
 * downloads, sharing and opening the remote-control screens. The activity registers itself with
 * the shared CameraDownloadManager as a DeviceEventListener. The session then calls back here as
 * it links, lists handles, loads object infos, adds or removes objects and finishes transfers, and
 * each callback refreshes the adapter, the pinned header, the menu and the empty-state views. The
 * activity's own connected flag turns true only in onLoadingFinished, while session.connected
 * follows the camera link itself, and most menu and UI rules test both. Auto-download collects
 * newly added handles on the main-thread handler and passes them to a foreground service or a
 * scheduled job. Selection state lives in selectedHandles and the bottom toolbar that slides up.
 */
package com.ralrovik.cameraconnectcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.material.navigation.NavigationView;
import com.ralrovik.ptpandroid.PtpDownloadService;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Vector;

import unnamed.DispatchingReceiver;
import unnamed.ApiClientImpl;
import unnamed.ApiManager;
import unnamed.LicenseCheckListener;
import unnamed.NoApiOptions;
import unnamed.PendingApiResult;
import unnamed.PlayApiClient;
import unnamed.ResultTransforms;
import unnamed.TaskHelper;
import unnamed.ProgressListener;
import unnamed.CameraDriver;
import unnamed.CameraDownloadManager;
import unnamed.DeviceInfo;
import unnamed.DirectoryCallback;
import unnamed.DirectoryDialog;
import unnamed.DismissListener;
import unnamed.DownloadServiceConnection;
import unnamed.DrawerCallbacks;
import unnamed.GridButtonClickListener;
import unnamed.GridActivityCallback;
import unnamed.GridBackCallback;
import unnamed.DispatchRunnable;
import unnamed.GridClickListener;
import unnamed.GridDelayedTask;
import unnamed.GridDialogListener;
import unnamed.GridInsetsListener;
import unnamed.GridScrollListener;
import unnamed.IntPairWithLabel;
import unnamed.GridSharedElementCallback;
import unnamed.GridTask;
import unnamed.HandleKey;
import unnamed.GridHeaderViewHolder;
import unnamed.HexUtils;
import unnamed.LicenseCallback;
import unnamed.TypedHolder;
import unnamed.LicenseVerifier;
import unnamed.CacheDatabaseHelper;
import unnamed.CameraApp;
import unnamed.ObjectInfo;
import unnamed.Result;
import unnamed.GridLogger;
import unnamed.RemoteDeviceInterface;
import unnamed.ActionRunnable2;
import unnamed.Section;
import unnamed.GridHeaderAdapter;
import unnamed.SessionIntTask;
import unnamed.DeviceEventListener;
import unnamed.DeviceTask2;
import unnamed.SharedCallbacks;
import unnamed.ViewAnimationTask;
import unnamed.SpacingDecoration;
import unnamed.SwitchListener;
import unnamed.FileEntry;
import unnamed.GridCellAdapter;
import unnamed.ClickActionHandler;
import unnamed.UriPaths;

/**
 * Implements the session's listener callbacks, registered in onCreate and onNewIntent, and the
 * Wear message listener, which is added in onResume and removed in onPause.
 */
public class GridActivity extends CameraApp implements DeviceEventListener, MessageClient.OnMessageReceivedListener {

    /**
     * Static and shared by all instances. Set in onValue and cleared in onDisconnected.
     */
    public static boolean eventReady;
    /**
     * Set by onValue from the same property that sets eventReady, and true only when that property
     * reports the value 1. It is static, so it outlives any one activity and every instance shares
     * it.
     */
    public static boolean eventFlag;
    /**
     * A single listener object shared by all instances. toggleAutoDownload adds it to the session
     * before opening the folder picker, and onActivityResult removes it again for request codes
     * 6030 and 6031, so the session holds this extra listener only while a picker is open.
     */
    public static final GridLogger resultHolder = new GridLogger();
    /**
     * These three indicators are managed only by updateEmptyState, which hides all of them first
     * and then shows at most one.
     */
    public View noFilesMatchingView;
    public View noFilesFoundView;
    public ProgressBar loadingIndicator;
    /**
     * Created in onStart2 while object infos load. onLoadingFinished and the two dismiss methods
     * dismiss it and set it to null, so a second dismissal has nothing to act on.
     */
    public ProgressDialog cacheProgressDialog;
    public ProgressDialog spareProgressDialog;
    /**
     * Temporary files written by saveTempBitmap for sharing. shareSelected logs their count, and
     * the result for request 1010 passes this list to a delayed task.
     */
    public ArrayList tempFiles;
    public int pendingCount;
    /**
     * Scales the delay in shareSelected: 250 ms per item on top of 1200 ms, capped at 2000 ms.
     */
    public int shareCount;
    /**
     * Set in onStart. The four filter toggle methods do nothing until it is true.
     */
    public boolean started;
    /**
     * The application object, checked in onCreate to be of type CCC before it is assigned. The
     * shared camera session, license flags, executor and event logging used all through this class
     * are reached through it.
     */
    public CCC app;
    public View bottomToolbar;
    /**
     * The camera session taken from the application in onCreate. The activity finishes at once if
     * it is null, so later code mostly relies on it being set, although several methods still test
     * for null.
     */
    public CameraDownloadManager session;
    public NotificationManager notificationManager;
    /**
     * Billing holder created in onCreate; the activity finishes if creation returns null.
     * onDestroy ends its billing client connection.
     */
    public TypedHolder licenseManager;
    /**
     * Built once in onCreate and posted by updateNotification under the id 222 while the camera is
     * known but not linked.
     */
    public NotificationCompat.Builder lockscreenNotification;
    /**
     * Built in startAutoDownloadService for the auto-download notification.
     */
    public NotificationCompat.Builder serviceNotification;
    /**
     * True between onResume and onPause. Session callbacks refresh the grid and header only while
     * it is set, so no views are touched while the activity is in the background.
     */
    public boolean resumed;
    /**
     * Receiver for the "autodownload" broadcast that the notification's delete intent sends. It is
     * registered in startAutoDownloadService and unregistered, then set to null, when
     * auto-download stops or the camera disconnects.
     */
    public DispatchingReceiver autoDownloadReceiver;
    /**
     * True between onStart and onStop. onLoadingFinished restores auto-download only when this
     * flag and resumed are both set.
     */
    public boolean inForeground;
    public RecyclerView gridView;
    /**
     * Item position (headers not counted) that a viewer activity returns in the "position" extra,
     * read in onActivityReenter. It is -1 from onCreate until then.
     */
    public int currentPosition;
    /**
     * Wraps thumbAdapter and adds section header rows. toAdapterPosition and toWrappedPosition
     * convert between positions that count headers and plain item positions, and every walk over a
     * section in this class goes through them.
     */
    public GridHeaderAdapter gridController;
    public GridCellAdapter thumbAdapter;
    public GridLayoutManager gridLayoutManager;
    /**
     * Holder over the pinned header above the grid. refreshHeader fills it from the first visible
     * position, and the selection methods switch its checkbox icons.
     */
    public GridHeaderViewHolder headerViews;
    public View headerBackView;
    public View firstHeaderView;
    /**
     * Screen width divided by the span count, set by updateColumns.
     */
    public int columnWidth;
    public boolean darkMode;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public Toolbar toolbar;
    public NavigationView navigationView;
    public TextView trialTextView;
    /**
     * Back callback registered with the dispatcher in onCreate. onBackPressed disables it just
     * before the default back handling.
     */
    public GridBackCallback backHandler;
    /**
     * Mirrors the "isAutoDownloadActive" preference. Both are set together when a folder is chosen
     * or the feature is switched off.
     */
    public boolean autoDownloadActive;
    /**
     * Tree URI of the folder chosen for auto-download. It is saved as "lastAutoDirUri" and read
     * back in onLoadingFinished.
     */
    public Uri autoDownloadUri;
    /**
     * Handles added while auto-download is on, collected by onStateChanged for the next batch. It
     * is cleared when auto-download stops, when a filter or storage changes, and when the feature
     * is switched off.
     */
    public ArrayList autoDownloadHandles;
    /**
     * Time the first handle of the current batch arrived. The 10 s collection window in
     * onStateChanged is measured from it.
     */
    public long autoDownloadStartTime;
    /**
     * Handler on the main looper. All auto-download scheduling goes through this one handler, so
     * removeCallbacks can cancel a run that is waiting.
     */
    public Handler handler;
    /**
     * Activity-level flag, not the camera link: it is true only after onLoadingFinished and goes
     * back to false whenever a reload starts or infos are still loading. Storage choice, the
     * reload menu entry and the header all depend on it.
     */
    public boolean connected;
    /**
     * Set together with connected in onLoadingFinished, but a reload from the menu does not clear
     * it. onCreate on a fresh start, onNewIntent and onConnected reset it.
     */
    public boolean startupDone;
    /**
     * True while the object list is being reloaded. It keeps onConnected and onNewIntent from
     * starting another reload and makes updateEmptyState show the spinner.
     */
    public boolean reloading;
    /**
     * Set by onCreate and onNewIntent when they start a load. onStart2 reads it to offer a cancel
     * button on the progress dialog and then resets it.
     */
    public boolean cancelable;
    /**
     * Selection mode flag. enterSelection sets it and closeSelection clears it; selection UI
     * updates do nothing while it is false.
     */
    public boolean bottomToolbarOpen;
    public HashSet selectedHandles;
    /**
     * Records every handle selected or deselected since selection mode opened. It is cleared
     * together with selectedHandles.
     */
    public HashSet lastSelectedHandles;
    /**
     * Handles passed to session.downloadFiles in onDownloadDirectoryResult.
     */
    public ArrayList bulkHandles;
    /**
     * True from a completed onCreate until onDestroy. Toasts, onConfigurationChanged,
     * onLoadingFinished and onCode all check it.
     */
    public boolean active;
    /**
     * The four filter states are loaded from preferences in bindFilterButtons and flipped by the
     * toggle methods.
     */
    public boolean filterJpgOn;
    public boolean filterRawOn;
    public boolean filterVidOn;
    public boolean filterLockOn;
    public final String className = getClass().getSimpleName();
    public boolean castEnabled = false;
    /**
     * The same instance is added in onResume and removed in onPause. Removal matches only that
     * exact object.
     */
    public final SharedCallbacks castSessionListener = new SharedCallbacks(this, (byte) 19);
    /**
     * One instance for the whole activity, so handler.removeCallbacks can cancel a pending run
     * before it is posted again with a new delay.
     */
    public final GridTask autoDownloadRunnable = new GridTask(this, (byte) 6);
    /**
     * Volatile, so a change made on another thread is seen. It is set before the bulk-download
     * task goes to the executor and cleared in onDownloadDirectoryResult, and a second picker
     * result is ignored in between.
     */
    public volatile boolean bulkDownloadPending = false;
    /**
     * -1 means no single storage is chosen. onItems and onNewIntent reset it to -1, and
     * updateMenuItems uses it to pick which storage entry to show.
     */
    public int selectedStorageIndex = -1;
    /**
     * Storage ids from onItems. The storage menu entries appear only when it holds more than one
     * id.
     */
    public final ArrayList storageIds = new ArrayList<>();
    public final LicenseCallback licenseCallback = new LicenseCallback(this);
    /**
     * Fetched the first time onResume or onPause runs with cast enabled, then reused.
     */
    public SessionManager castSessionRegistry = null;

    /**
     * Enables or disables a toolbar icon and dims it: alpha 255 when enabled, 70 when disabled.
     * mutate() gives this ImageView its own drawable state, so the alpha change does not carry
     * over to other views that use the same drawable resource.
     */
    public static void setIconEnabled(int id, View view, boolean enabled) {
        ImageView icon = (ImageView) view.findViewById(id);
        icon.setEnabled(enabled);
        Drawable drawable = icon.getDrawable().mutate();
        if (enabled) {
            drawable.setAlpha(255);
            return;
        }
        drawable.setAlpha(70);
    }

    // Maps a PTP response code to a message; only some codes are shown to the user
    public static void showResponseError(Context context, short code) {
        // Each known code sets a localized message and a fixed log text. Every code is logged, but
        // only some are toasted.
        String message;
        String logText;
        // show starts true. Codes for unsupported operations, properties or parameters and for bad
        // parameter values clear it, so they are logged but not shown to the user.
        boolean show = true;
        if (code == -25136) {
            message = context.getString(R.string.Response_ShootingFail);
            logText = "ShootingFail";
        } else if (code == -24565) {
            message = context.getString(R.string.Response_Not_Liveview);
            logText = "Not liveview";
        } else if (code == -24533) {
            message = context.getString(R.string.Response_Access_Denied);
            logText = "Could not delete content";
        } else if (code == -24318) {
            message = context.getString(R.string.Response_Not_Ready);
            logText = "Not ready";
        } else if (code == -24314) {
            message = context.getString(R.string.Response_Memory_Not_Ready);
            logText = "Memory not ready";
        } else if (code == 8211) {
            message = context.getString(R.string.Response_StoreNotAvailable);
            logText = "Store not available";
        } else if (code == 8217) {
            message = context.getString(R.string.Response_Busy);
            logText = "Busy";
        } else if (code == -24572) {
            message = context.getString(R.string.Response_Invalid_Status);
            logText = "Invalid status";
        } else if (code == -24571) {
            message = context.getString(R.string.Response_Set_Property_Not_Supported);
            logText = "SetProperty not supported";
            show = false;
        } else if (code == 8194) {
            message = context.getString(R.string.Response_General_Error);
            logText = "General error";
        } else if (code == 8195) {
            message = context.getString(R.string.Response_Session_Not_Open);
            logText = "Session not open";
        } else if (code == 8197) {
            message = context.getString(R.string.Response_Operation_Not_Supported);
            logText = "Operation not supported";
            show = false;
        } else if (code == 8198) {
            message = context.getString(R.string.Response_Parameter_Not_Supported);
            logText = "Parameter not supported";
            show = false;
        } else if (code == 8201) {
            message = context.getString(R.string.Response_Invalid_ObjectHandle);
            logText = "Object not found";
            show = false;
        } else if (code == 8202) {
            message = context.getString(R.string.Response_Device_Property_Not_Supported);
            logText = "Device-Property not supported";
            show = false;
        } else if (code == 8204) {
            message = context.getString(R.string.Response_StoreFull);
            logText = "Store full";
        } else if (code == 8205) {
            message = context.getString(R.string.Response_Object_Write_Protected);
            logText = "Object is write-protected";
        } else if (code == 8207) {
            message = context.getString(R.string.Response_Access_Denied);
            logText = "Access denied";
        } else if (code == 8208) {
            message = context.getString(R.string.Response_NoThumbnailPresent);
            logText = "Thumb not found";
        } else if (code == 8219) {
            message = context.getString(R.string.Response_Invalid_Device_Property_Format);
            logText = "Invalid device-property format";
            show = false;
        } else if (code == 8220) {
            message = context.getString(R.string.Response_Invalid_Device_Property_Value);
            logText = "Invalid device-property value";
            show = false;
        } else if (code == 8221) {
            message = context.getString(R.string.Response_Invalid_Parameter);
            logText = "Invalid parameter";
            show = false;
        } else if (code == 8222) {
            message = context.getString(R.string.Response_SessionAlreadyOpened);
            logText = "Session already open";
        } else {
            // Any other code is logged as hex of its two bytes, high byte first, and never
            // toasted. The parameter is a signed short, so codes in the upper half of the 16-bit
            // range arrive as negative numbers, which is why several cases above compare with
            // negative literals.
            logText = "0x" + HexUtils.toHex(new byte[]{(byte) (code >> 8), (byte) code}, 0, 2);
            message = logText;
            show = false;
        }
        CCC application;
        // Only an Activity context gives access to the application for logging. With any other
        // context the log is skipped, but the toast can still appear.
        if (context instanceof Activity) {
            application = (CCC) ((Activity) context).getApplication();
        } else {
            application = null;
        }
        if (application != null) {
            application.logInfoEvent("Response not Ok", logText);
        }
        if (!show) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for notification permission only on API 33 and newer, where posting notifications needs
     * a runtime grant. If it is already granted (0 is PERMISSION_GRANTED), nothing happens. The
     * answer arrives with request code 0, which onRequestPermissionsResult passes to super without
     * a toast.
     */
    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < 33
                || ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") == 0) {
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 0);
    }

    /**
     * Returns the default display's width in pixels. If getSize is missing on an older platform,
     * the NoSuchMethodError is caught and the older getWidth and getHeight are used. The height is
     * read but only the width is returned.
     */
    public static int getScreenWidth(AppCompatActivity activity) {
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError e) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size.x;
    }

    /**
     * A Wear message with the path /capture_up triggers a capture only with a full license, after
     * loading has finished and while the camera link is up. After the capture, a follow-up task is
     * posted on the main handler one second later.
     */
    @Override
    public final void onMessageReceived(MessageEvent event) {
        if (app.hasFullLicense() && "/capture_up".equals(event.getPath()) && connected) {
            CameraDownloadManager s = session;
            if (s != null && s.connected) {
                s.capture(null);
                handler.postDelayed(new GridDelayedTask(this, (byte) 1), 1000L);
            }
        }
    }

    /**
     * Used when loading is cancelled from the cache progress dialog. It clears the session's idle
     * callback and state, resets connected and reloading, refreshes the menu and empty views,
     * closes the session and then finishes the activity. Setting cacheProgressDialog to null keeps
     * onLoadingFinished from dismissing it again.
     */
    public final void dismissAndFinish(DialogInterface dialog) {
        dialog.dismiss();
        cacheProgressDialog = null;
        session.clearIdleCallback();
        session.clearAll();
        connected = false;
        reloading = false;
        super.invalidateOptionsMenu();
        updateEmptyState();
        session.closeSession(false);
        super.finish();
    }

    /**
     * Performs the same reset as dismissAndFinish but keeps the session open and the activity
     * running. The grid is redrawn with whatever the session holds after clearAll.
     */
    public final void dismissAndRefresh(DialogInterface dialog) {
        dialog.dismiss();
        cacheProgressDialog = null;
        session.clearIdleCallback();
        session.clearAll();
        connected = false;
        reloading = false;
        super.invalidateOptionsMenu();
        updateEmptyState();
        thumbAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the session with the handle of an object that appeared on the camera. While
     * resumed, it toasts the file name and refreshes the grid, menu and header. Separately, if
     * auto-download is on, the handle joins the current batch.
     */
    @Override
    public final void onStateChanged(int handle) {
        if (connected) {
            if (resumed) {
                app.logTrackEvent("Ptp", "addedObject");
                ObjectInfo photoInfo = session.getObjectInfo(handle);
                if (photoInfo != null) {
                    showToast(0, "++" + photoInfo.getFileName() + "++");
                    thumbAdapter.notifyDataSetChanged();
                    updateEmptyState();
                    super.invalidateOptionsMenu();
                    refreshHeader();
                }
            }
            // A handle already in the batch is skipped, so a repeated event neither grows the
            // batch nor restarts its timer.
            if (autoDownloadActive && autoDownloadUri != null && !autoDownloadHandles.contains(handle)) {
                if (autoDownloadHandles.size() == 0) {
                    autoDownloadStartTime = System.currentTimeMillis();
                }
                autoDownloadHandles.add(Integer.valueOf(handle));
                handler.removeCallbacks(autoDownloadRunnable);
                // Collect new objects for up to 10 seconds or 10 objects before starting the download
                if (autoDownloadHandles.size() < 10 && System.currentTimeMillis() - autoDownloadStartTime <= 10000L) {
                    // Every new handle reschedules the run: the delay is 2 s but never runs past
                    // the end of the 10 s window. Example: the first handle at 0 ms waits
                    // min(2000, 10000) = 2000 ms; a handle 9000 ms after the first waits min(2000,
                    // 1000) = 1000 ms; the tenth handle, or any handle after 10 s, posts the run
                    // immediately.
                    long delayMS = Math.min(2000L, 10000L - (System.currentTimeMillis() - autoDownloadStartTime));
                    handler.postDelayed(autoDownloadRunnable, delayMS);
                    return;
                }
                app.logInfoEvent("autoDownload", "" + autoDownloadHandles.size());
                handler.post(autoDownloadRunnable);
            }
        }
    }

    /**
     * Runs when all object infos have loaded. It is the only place where connected and startupDone
     * become true. It does nothing unless the session is linked and the activity is active and not
     * finishing.
     */
    public final void onLoadingFinished() {
        CameraDownloadManager s = session;
        if (s != null && s.connected && !isFinishing() && active) {
            Dialog dialog = cacheProgressDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            cacheProgressDialog = null;
            connected = true;
            startupDone = true;
            reloading = false;
            session.clearIdleCallback();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Marks that at least one load has completed. The rate menu entry needs this flag, and
            // the purchase and trial actions show a not-yet-connected notice while it is missing.
            if (!prefs.getBoolean("showStartupDialog", false)) {
                prefs.edit().putBoolean("showStartupDialog", true).apply();
            }
            if (!prefs.contains("firstConnectTime")) {
                prefs.edit().putLong("firstConnectTime", System.currentTimeMillis()).apply();
            } else {
                prefs.getLong("firstConnectTime", -1L);
                System.currentTimeMillis();
            }
            // Handles whose info is missing, invalid or of an unsupported format are removed
            // before sorting and rebuilding the visible list. The list that gets rebuilt therefore
            // holds only handles with valid info of a supported format.
            CameraDownloadManager current = session;
            ArrayList invalidHandles = new ArrayList<>();
            ArrayList visibleIds = current.handles;
            int size = visibleIds.size();
            for (int i = 0; i < size; i++) {
                Integer handle = (Integer) visibleIds.get(i);
                ObjectInfo photoInfo = (ObjectInfo) current.objectInfos.get(handle);
                if (photoInfo != null && photoInfo.isValid()
                        && current.isSupportedFile(photoInfo.getFormat(), photoInfo.getFileName())) {
                    continue;
                }
                invalidHandles.add(handle);
            }
            current.handles.removeAll(invalidHandles);
            current.sortHandles(current.handles);
            current.rebuildVisibleList();
            // Listeners are notified from a copy, so one of them can add or remove listeners
            // inside onStop2 without breaking the iteration.
            Vector<DeviceEventListener> listeners = new Vector<DeviceEventListener>(current.listeners);
            Iterator<DeviceEventListener> it = listeners.iterator();
            while (it.hasNext()) {
                DeviceEventListener listener = it.next();
                listener.onStop2();
            }
            // Auto-download is restored from preferences only when the activity is resumed and in
            // the foreground, the link is up, the driver supports it and a license exists. In
            // every other case the stored flag is cleared, so the feature does not come back on
            // the next connect.
            CameraDriver driver;
            if (resumed && inForeground && session.connected && (driver = session.cameraDriver) != null
                    && driver.supportsAutoDownload() && app.hasLicense()) {
                autoDownloadActive = prefs.getBoolean("isAutoDownloadActive", false);
                if (autoDownloadActive) {
                    // The folder is the tree URI saved when the user chose it in onActivityResult
                    // for request 6031.
                    String uri = prefs.getString("lastAutoDirUri", null);
                    if (uri != null && (autoDownloadUri = Uri.parse(uri)) == null) {
                        autoDownloadActive = false;
                    }
                    if (autoDownloadActive) {
                        showToast(0, "autodownload active");
                        startAutoDownloadService();
                    }
                }
            } else {
                prefs.edit().putBoolean("isAutoDownloadActive", false).apply();
            }
            if (resumed) {
                if (!isFinishing()) {
                    SharedPreferences countPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Counts completed loads while resumed. The count drives the trial dialog
                    // below and the rate menu entry.
                    long connectCount = countPrefs.getLong("connectcount", 0L) + 1L;
                    countPrefs.edit().putLong("connectcount", connectCount).apply();
                }
                if (!isFinishing() && (!app.hasFullLicense() || !app.hasLicense()) && app.legacyFlag) {
                    long connectCount = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .getLong("connectcount", 0L);
                    // Trial dialog schedule: it shows on the 1st completed load, then on the 4th
                    // and every 7th after that. Example: counts 1, 4, 11, 18 and 25 show it;
                    // counts 2, 3 and 5 to 10 do not.
                    if (connectCount == 1L || connectCount >= 4L && (connectCount - 4L) % 7L == 0L) {
                        app.logTrackEvent("Grid", "show starttrialdialog");
                        Dialog trialDialog = new AlertDialog.Builder(this, R.style.AlertTheme)
                                .setTitle(getString(R.string.start_trial_dialog_title))
                                .setMessage(getString(R.string.start_trial_dialog_message))
                                .setNegativeButton(getString(R.string.start_trial_dialog_no),
                                        new GridDialogListener(this, (byte) 4))
                                .setPositiveButton(getString(R.string.start_trial_dialog_yes),
                                        new GridDialogListener(this, (byte) 5))
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .create();
                        trialDialog.setCanceledOnTouchOutside(false);
                        trialDialog.show();
                    }
                }
                updateFilterButtons(app.hasLicense());
                updateEmptyState();
                super.invalidateOptionsMenu();
                thumbAdapter.notifyDataSetChanged();
                handler.post(new GridTask(this, (byte) 5));
                // If selection mode stayed open through the reload, the toolbar's count and size
                // are recalculated for the new list.
                if (bottomToolbarOpen) {
                    updateSelectionSummary();
                }
                super.invalidateOptionsMenu();
            }
        }
    }

    /**
     * Sets visibility and enabled state of every menu entry from session capabilities, license
     * flags and preferences. It serves the toolbar menu through onPrepareOptionsMenu and the
     * navigation drawer menu from onCreate. Each entry is looked up by id and skipped when absent,
     * so the same method handles both menus.
     */
    public final boolean updateMenuItems(Menu menu, boolean fromDrawer) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean lvsupported = prefs.getBoolean("lvsupported", false);

        MenuItem menuItem = menu.findItem(R.id.action_start_partymode);
        if (menuItem != null) {
            boolean visible = session != null && session.hasEventSupport() && session.supportsCapture()
                    && (app.hasFullLicense() || app.hasLiteSku && lvsupported);
            boolean enabled = session != null && session.connected && session.hasEventSupport();
            menuItem.setVisible(visible);
            menuItem.setEnabled(enabled);
        }

        menuItem = menu.findItem(R.id.action_reloadpics);
        if (menuItem != null) {
            // In the drawer, the reload entry shows whenever the camera is linked and is greyed
            // out while a reload runs. In the toolbar, it only appears when the camera lacks event
            // support, or when loading has neither finished nor is running.
            if (fromDrawer) {
                menuItem.setVisible(session != null && session.connected);
                menuItem.setEnabled(!reloading);
            } else {
                menuItem.setVisible(session != null && session.connected && session.handles != null
                        && (!session.hasEventSupport() || !connected && !reloading));
            }
        }

        menuItem = menu.findItem(R.id.action_purchase);
        if (menuItem != null) {
            menuItem.setVisible(app.pendingConnect && !app.hasProSku
                    && (!app.hasSubscriptionSku || !app.pendingFlag)
                    && (!app.hasLiteSku || lvsupported && !app.hasUpgradeSku));
        }

        // Remote control needs a live link, remote support in the session and a driver that allows
        // it. Live view and photo booth are shown by capability and license but enabled only when
        // this holds.
        boolean remoteAllowed = session != null && session.connected && session.supportsRemote()
                && session.cameraDriver != null && session.cameraDriver.supportsRemoteControl();

        menuItem = menu.findItem(R.id.action_start_liveview);
        if (menuItem != null) {
            menuItem.setVisible(app.hasFullLicense() && session != null && session.cameraDriver != null
                    && session.cameraDriver.supportsLiveView() && session.supportsRemote());
            menuItem.setEnabled(remoteAllowed);
        }
        menuItem = menu.findItem(R.id.action_start_photobooth);
        if (menuItem != null) {
            menuItem.setVisible(app.hasFullLicense() && session != null && session.cameraDriver != null
                    && session.cameraDriver.supportsPhotoBooth() && session.supportsRemote() && session.hasEventSupport());
            menuItem.setEnabled(remoteAllowed);
        }

        menuItem = menu.findItem(R.id.action_device_info);
        if (menuItem != null) {
            menuItem.setVisible(session != null && session.deviceInfo != null);
        }

        menuItem = menu.findItem(R.id.action_disconnect);
        if (menuItem != null) {
            menuItem.setVisible(session != null && session.connected);
        }

        menuItem = menu.findItem(R.id.action_trial);
        if (menuItem != null) {
            menuItem.setVisible(app.legacyFlag && !app.hasProSku && !app.hasSubscriptionSku && !app.trialActive
                    && (!app.hasLiteSku || lvsupported && !app.hasUpgradeSku));
        }

        menuItem = menu.findItem(R.id.action_subscription);
        if (menuItem != null) {
            menuItem.setVisible(app.pendingConnect && app.hasSubscriptionSku && app.pendingFlag);
        }

        boolean isDownloadAllowed = startupDone && session != null && session.connected && app.hasLicense();
        menuItem = menu.findItem(R.id.action_autodownload);
        if (menuItem != null) {
            menuItem.setVisible(isDownloadAllowed && session != null && session.cameraDriver != null
                    && session.cameraDriver.supportsAutoDownload() && session.hasEventSupport());
            // The listener is removed before setChecked, so setting the state from code does not
            // fire it and toggle auto-download again. A new listener is attached afterwards.
            SwitchCompat autoDownloadSwitch = (SwitchCompat) menuItem.getActionView();
            autoDownloadSwitch.setOnCheckedChangeListener(null);
            autoDownloadSwitch.setChecked(autoDownloadActive);
            autoDownloadSwitch.setOnCheckedChangeListener(new SwitchListener(this, (byte) 1));
        }

        menuItem = menu.findItem(R.id.action_rate);
        if (menuItem != null) {
            long connectCount = prefs.getLong("connectcount", 0L);
            boolean dialog = prefs.getBoolean("showStartupDialog", false);
            long thanks_timestamp = prefs.getLong("thanks_timestamp", 0L);
            menuItem.setVisible(false);
            // Rate entry rules: with the startup flag set, counts 26 to 249 show it; counts above
            // 250 show it if thanks were never given or were given more than 120 days ago.
            // Choosing the entry stores 250 and the current time, and 250 matches neither rule, so
            // the entry stays hidden until the count passes 250 and 120 days have gone by.
            if (dialog && connectCount > 25L && connectCount < 250L) {
                menuItem.setVisible(true);
            } else if (connectCount > 250L
                    && (thanks_timestamp == 0L || System.currentTimeMillis() - thanks_timestamp > 1000L * 3600 * 24 * 120)) {
                menuItem.setVisible(true);
            }
        }

        // The three storage entries need a completed load, a link, more than one storage and a
        // license. Each one matches a single value of selectedStorageIndex (-1, 0 or 1), so only
        // one of them shows at a time. They are greyed out while connected is false.
        menuItem = menu.findItem(R.id.action_sdcard_all);
        if (menuItem != null) {
            menuItem.setVisible(startupDone && session != null && session.connected && selectedStorageIndex == -1
                    && storageIds.size() > 1 && app.hasLicense());
            menuItem.setEnabled(connected);
        }
        menuItem = menu.findItem(R.id.action_sdcard_1);
        if (menuItem != null) {
            menuItem.setVisible(startupDone && session != null && session.connected && selectedStorageIndex == 0
                    && storageIds.size() > 1 && app.hasLicense());
            menuItem.setEnabled(connected);
        }
        menuItem = menu.findItem(R.id.action_sdcard_2);
        if (menuItem != null) {
            menuItem.setVisible(startupDone && session != null && session.connected && selectedStorageIndex == 1
                    && storageIds.size() > 1 && app.hasLicense());
            menuItem.setEnabled(connected);
        }

        // The rating and date sort entries depend on opposite values of sortByRating, so only the
        // entry that switches to the other order can show. Both also need a non-empty getExtras()
        // list from the PTP session and a license.
        MenuItem actionSortByRating = menu.findItem(R.id.action_sort_by_rating);
        if (actionSortByRating != null) {
            RemoteDeviceInterface ptpSession;
            boolean enabled = startupDone && session != null && (ptpSession = session.ptpSession) != null
                    && ptpSession.getExtras() != null && session.ptpSession.getExtras().size() > 0
                    && !session.sortByRating && app.hasLicense();
            actionSortByRating.setVisible(enabled);
        }
        MenuItem actionSortByDate = menu.findItem(R.id.action_sort_by_date);
        if (actionSortByDate != null) {
            RemoteDeviceInterface ptpSession;
            boolean enabled = startupDone && session != null && (ptpSession = session.ptpSession) != null
                    && ptpSession.getExtras() != null && session.ptpSession.getExtras().size() > 0
                    && session.sortByRating && app.hasLicense();
            actionSortByDate.setVisible(enabled);
        }
        // The framework's own result from super.onPrepareOptionsMenu decides whether the menu is
        // displayed.
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Opens selection mode with an optional first handle; the value 0 opens it with nothing
     * selected. A license is required, and it does nothing if selection mode is already open, so
     * an open selection is never wiped by a second call.
     */
    public final void enterSelection(int handle) {
        if (!app.hasLicense() || bottomToolbarOpen) {
            return;
        }
        bottomToolbarOpen = true;
        selectedHandles.clear();
        lastSelectedHandles.clear();
        if (handle != 0) {
            selectedHandles.add(handle);
            lastSelectedHandles.add(handle);
        }
        thumbAdapter.notifyDataSetChanged();
        super.invalidateOptionsMenu();
        updateSelectionSummary();
        slideUp(bottomToolbar);
        app.logTrackEvent("Grid", "show toolbar");
        updateSelectionButtons();
    }

    // Selects every object of the section containing the position
    public final void selectFollowing(int position) {
        // Walks back to the section's header, or to -1 before the first row, then steps one past
        // it to the first item. The forward walk ends at the next header or at the adapter's end.
        // Each adapter position is mapped to an item position before the session is asked for the
        // visible handle.
        int pos = position;
        while (pos >= 0 && !gridController.isHeaderPosition(pos)) {
            pos--;
        }
        pos++;
        while (!gridController.isHeaderPosition(pos) && pos < gridController.getItemCount()) {
            int photoId = session.getVisibleHandle(gridController.toWrappedPosition(pos), false);
            // Handles already selected are left alone. New ones are added to both selectedHandles
            // and lastSelectedHandles.
            if (!selectedHandles.contains(photoId)) {
                selectedHandles.add(photoId);
                lastSelectedHandles.add(photoId);
            }
            pos++;
        }
    }

    // Selects the objects of the section that are not downloaded yet, or the whole section if there are none
    public final void selectUnloadedFollowing(int position) {
        // Uses the same section walk as selectFollowing.
        int pos = position;
        while (pos >= 0 && !gridController.isHeaderPosition(pos)) {
            pos--;
        }
        pos++;
        // Example: in a section of 5 items where 2 are not yet downloaded, only those 2 are
        // selected. If all 5 are downloaded, unloaded stays false and selectFollowing selects the
        // whole section instead.
        boolean unloaded = false;
        while (!gridController.isHeaderPosition(pos) && pos < gridController.getItemCount()) {
            int photoId = session.getVisibleHandle(gridController.toWrappedPosition(pos), false);
            if (!session.isDownloaded(photoId)) {
                if (!selectedHandles.contains(photoId)) {
                    selectedHandles.add(photoId);
                    lastSelectedHandles.add(photoId);
                }
                unloaded = true;
            }
            pos++;
        }
        if (!unloaded) {
            selectFollowing(position);
        }
    }

    /**
     * The column count comes from two preferences, 4 in portrait and 6 in landscape by default.
     * Example: a 1080 px wide portrait screen gives columnWidth 1080 / 4 = 270; integer division
     * drops any leftover pixels.
     */
    public final void updateColumns(Configuration configuration) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int prefNumColumnsPInt = prefs.getInt("prefNumColumnsPInt", 4);
        int prefNumColumnsLInt = prefs.getInt("prefNumColumnsLInt", 6);
        int numColumns = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? prefNumColumnsLInt : prefNumColumnsPInt;
        columnWidth = getScreenWidth(this) / numColumns;
        gridLayoutManager.setSpanCount(numColumns);
        thumbAdapter.notifyDataSetChanged();
    }

    /**
     * Called with the handle of a removed object. The grid, empty state, menu and header are
     * refreshed only while resumed; onResume repeats the adapter, empty-state and menu refresh
     * when the activity returns.
     */
    @Override
    public final void onStatus(int handle) {
        if (resumed) {
            app.logTrackEvent("Ptp", "removedObject");
            thumbAdapter.notifyDataSetChanged();
            updateEmptyState();
            super.invalidateOptionsMenu();
            refreshHeader();
        }
    }

    /**
     * Puts the license text in the title bar instead of the camera model. It is used while no
     * camera is linked, and onStart2 sets the model once device info is known.
     */
    public final void updateTitle() {
        boolean lvsupported = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("lvsupported", false);
        String license = app.getLicenseText(lvsupported);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(license);
        }
    }

    /**
     * Called when a handle's data changes. If that handle is visible and belongs to the pending
     * auto-download batch, the batch runs at once instead of waiting out the window set in
     * onStateChanged.
     */
    @Override
    public final void onVolume(int handle) {
        if (resumed) {
            thumbAdapter.notifyDataSetChanged();
        }
        if (autoDownloadActive && autoDownloadUri != null && session.indexOfVisible(handle, true) >= 0
                && autoDownloadHandles.contains(handle)) {
            handler.removeCallbacks(autoDownloadRunnable);
            app.logInfoEvent("autoDownload", "" + autoDownloadHandles.size());
            handler.post(autoDownloadRunnable);
        }
    }

    /**
     * Starts the background transfer and its notification, on API 26 and newer only; older
     * versions do nothing here. The transfer is skipped while a service intent already exists or
     * job 7777 is pending. API 34 and newer schedule a job; versions 26 to 33 start
     * PtpDownloadService in the foreground and bind to it.
     */
    public final void startAutoDownloadService() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 26) {
            CameraDownloadManager s = session;
            Context context = s.context;
            if (s.transferServiceIntent == null && s.jobScheduler.getPendingJob(7777) == null && sdk >= 26) {
                if (sdk >= 34) {
                    s.scheduleJob(7777, -1L);
                } else {
                    PtpDownloadService.serviceId = 7777;
                    s.transferServiceIntent = new Intent(context, PtpDownloadService.class);
                    s.transferServiceIntent.putExtra("MSG", s.messenger);
                    Intent serviceIntent = s.transferServiceIntent;
                    boolean serviceStarted = true;
                    if (sdk >= 31) {
                        try {
                            ContextCompat.startForegroundService(context, serviceIntent);
                        } catch (ForegroundServiceStartNotAllowedException e) {
                            s.transferServiceIntent = null;
                            s.reportEvent("ForegroundServiceException", "");
                            serviceStarted = false;
                        }
                    } else {
                        ContextCompat.startForegroundService(context, serviceIntent);
                    }
                    if (serviceStarted) {
                        DownloadServiceConnection connection = new DownloadServiceConnection(s, (byte) 2);
                        s.transferServiceConnection = connection;
                        context.bindService(s.transferServiceIntent, connection, Context.BIND_AUTO_CREATE);
                    }
                }
            }

            // The channel is created on every call. Creating a channel whose id already exists is
            // allowed and only updates its name.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String name = getString(R.string.channelname_service);
            NotificationChannel mChannel = new NotificationChannel("Service", name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);

            // Removing the notification sends the "autodownload" broadcast handled by the receiver
            // registered below. FLAG_ONE_SHOT lets this PendingIntent fire only once.
            PendingIntent pIntentCancel = PendingIntent.getBroadcast(this, 0, new Intent("autodownload"),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            DispatchingReceiver receiver = new DispatchingReceiver(this, (byte) 4);
            autoDownloadReceiver = receiver;
            // The receiver is registered as not exported, so only broadcasts from this app, such
            // as the PendingIntent above, reach it. If registration throws, the method returns
            // before the notification builder is created.
            try {
                ContextCompat.registerReceiver(this, receiver, new IntentFilter("autodownload"), ContextCompat.RECEIVER_NOT_EXPORTED);
            } catch (Exception e) {
                return;
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Service");
            serviceNotification = builder;
            builder.setContentTitle(getResources().getString(R.string.autodownload));
            builder.setSmallIcon(R.drawable.ic_notify_autodownload);
            builder.setPriority(3);
            builder.setSound(null);
            builder.setOngoing(true);
            builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
            builder.setDeleteIntent(pIntentCancel);
            int sdkInt = Build.VERSION.SDK_INT;
            // API 26 to 32 get an explicit cancel action that sends the same broadcast; from API
            // 33 on, only the delete intent remains. On API 31 and newer,
            // FOREGROUND_SERVICE_IMMEDIATE makes the notification appear without the system's
            // usual delay.
            if (sdkInt >= 26 && sdkInt < 33) {
                serviceNotification.addAction(R.drawable.ic_action_cancel, getString(android.R.string.cancel), pIntentCancel);
            }
            if (sdkInt >= 31) {
                serviceNotification.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
            }
            // A task is posted one second later, once the builder is complete.
            handler.postDelayed(new GridTask(this, (byte) 1), 1000L);
        }
    }

    /**
     * Tears down everything tied to the camera link: the static event flag, the loading dialog,
     * any pending auto-download run, the selection and the drawer. The home button switches from
     * the drawer toggle to an up arrow. It also starts a Play services request through
     * PlayApiClient whose result goes to a LicenseCheckListener. Finally it stops the transfer
     * service and unregisters the auto-download receiver.
     */
    @Override
    public final void onDisconnected() {
        app.logTrackEvent("Connect", "Disconnected");
        eventReady = false;
        updateTitle();
        Dialog dialog = cacheProgressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        reloading = false;
        session.clearIdleCallback();
        handler.removeCallbacks(autoDownloadRunnable);
        updateEmptyState();
        drawerToggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        app.updateLicenseState(false);
        CCC application = app;
        PlayApiClient client = new PlayApiClient((Context) application, NoApiOptions.INSTANCE);
        Objects.requireNonNull((ApiClientImpl) client.apiImpl);
        ApiManager apiManager = client.apiManager;
        PendingApiResult pendingResult = new PendingApiResult(apiManager);
        apiManager.enqueue(pendingResult);
        TaskHelper.toTask(pendingResult, ResultTransforms.IDENTITY)
                .addOnCompleteListener(new LicenseCheckListener(application, (byte) 0));
        showLongToast(R.string.disconnect_title);
        closeSelection();
        super.invalidateOptionsMenu();
        updateNotification();
        DrawerLayout layout = drawerLayout;
        if (layout != null) {
            layout.closeDrawer(GravityCompat.START, false);
        }
        session.stopTransferService();
        // The field is set to null after unregistering, so a later disconnect or
        // toggleAutoDownload does not unregister the receiver twice, which would throw.
        DispatchingReceiver receiver = autoDownloadReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
            autoDownloadReceiver = null;
        }
    }

    /**
     * Shows or hides the filter buttons and applies the active filters to the session
     */
    public final void updateFilterButtons(boolean enabled) {
        // Disabled buttons become INVISIBLE rather than GONE, so the layout keeps their space.
        View filterJpg = findViewById(R.id.btnJpg);
        filterJpg.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        View filterRaw = findViewById(R.id.btnRaw);
        filterRaw.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        View filterVid = findViewById(R.id.btnVid);
        filterVid.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        View filterLock = findViewById(R.id.btnLock);
        filterLock.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);

        // A filter only takes effect when enabled is true, so passing false lifts every filter in
        // the session without changing the stored button states. The visible list is rebuilt, and
        // listeners are notified, only for flags that actually change.
        if (session != null) {
            boolean filterFlag = enabled && filterJpgOn;
            if (session.hideJpeg != filterFlag) {
                session.hideJpeg = filterFlag;
                session.rebuildVisibleList();
                Vector<DeviceEventListener> listeners = new Vector<DeviceEventListener>(session.listeners);
                Iterator<DeviceEventListener> it = listeners.iterator();
                while (it.hasNext()) {
                    DeviceEventListener listener = it.next();
                    listener.onStop2();
                }
            }
            filterFlag = enabled && filterRawOn;
            if (session.hideRaw != filterFlag) {
                session.hideRaw = filterFlag;
                session.rebuildVisibleList();
                Vector<DeviceEventListener> listeners = new Vector<DeviceEventListener>(session.listeners);
                Iterator<DeviceEventListener> it = listeners.iterator();
                while (it.hasNext()) {
                    DeviceEventListener listener = it.next();
                    listener.onStop2();
                }
            }
            filterFlag = enabled && filterVidOn;
            if (session.hideVideo != filterFlag) {
                session.hideVideo = filterFlag;
                session.rebuildVisibleList();
                Vector<DeviceEventListener> listeners = new Vector<DeviceEventListener>(session.listeners);
                Iterator<DeviceEventListener> it = listeners.iterator();
                while (it.hasNext()) {
                    DeviceEventListener listener = it.next();
                    listener.onStop2();
                }
            }
            filterFlag = enabled && filterLockOn;
            if (session.onlyProtected != filterFlag) {
                session.onlyProtected = filterFlag;
                session.rebuildVisibleList();
                Vector<DeviceEventListener> listeners = new Vector<DeviceEventListener>(session.listeners);
                Iterator<DeviceEventListener> it = listeners.iterator();
                while (it.hasNext()) {
                    DeviceEventListener listener = it.next();
                    listener.onStop2();
                }
            }
        }
    }

    /**
     * Toasts only while the activity is active and not finishing, using the application context.
     * The duration 1 is Toast.LENGTH_LONG.
     */
    public final void showLongToast(int id) {
        if (active && !isFinishing()) {
            Toast.makeText(getApplicationContext(), getString(id), 1).show();
        }
    }

    /**
     * duration is the raw Toast constant: 0 for LENGTH_SHORT or 1 for LENGTH_LONG.
     */
    public final void showToast(int duration, String msg) {
        if (active && !isFinishing()) {
            Toast.makeText(getApplicationContext(), msg, duration).show();
        }
    }

    /**
     * The sharing task waits longer for more items. Example: shareCount 2 gives 2 × 250 + 1200 =
     * 1700 ms; 4 gives 2200, capped to 2000 ms, so 4 or more items always wait 2000 ms.
     */
    public final void shareSelected() {
        app.logInfoEvent("Share", "" + tempFiles.size());
        new Handler().postDelayed(new GridTask(this, (byte) 3), Math.min(2000, shareCount * 250 + 1200));
    }

    /**
     * Switching off stops everything at once and clears the stored flag. Switching on does not set
     * the flag here: it opens the system folder picker with request 6031, and onActivityResult
     * enables the feature only after a writable folder comes back.
     */
    public final void toggleAutoDownload() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (autoDownloadActive) {
            autoDownloadActive = false;
            super.invalidateOptionsMenu();
            refreshMenu();
            autoDownloadHandles.clear();
            handler.removeCallbacks(autoDownloadRunnable);
            showToast(0, "autodownload inactive");
            prefs.edit().putBoolean("isAutoDownloadActive", false).apply();
            session.stopTransferService();
            DispatchingReceiver receiver = autoDownloadReceiver;
            if (receiver != null) {
                unregisterReceiver(receiver);
                autoDownloadReceiver = null;
            }
            return;
        }
        session.addListener(resultHolder);
        try {
            startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 6031);
            showLongToast(R.string.select_location);
        } catch (Exception e) {
            String startPath = prefs.getString("lastAutoDirKitKat",
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            DirectoryDialog.newInstance(startPath, new DirectoryCallback(this, prefs, (byte) 7, false))
                    .showDialog(getSupportFragmentManager(), "directoryDialog");
        }
    }

    /**
     * Called after a download finishes. The file name is logged when the info is known, and the
     * cell is redrawn while resumed.
     */
    @Override
    public final void onRetry(int handle) {
        ObjectInfo photoInfo = session.getObjectInfo(handle);
        app.logInfoEvent("Download finished", photoInfo != null ? photoInfo.getFileName() : "");
        if (resumed) {
            thumbAdapter.notifyDataSetChanged();
        }
    }

    // Deselects every object of the section containing the position
    public final void deselectFollowing(int position) {
        // Uses the same section walk as selectFollowing.
        int pos = position;
        while (pos >= 0 && !gridController.isHeaderPosition(pos)) {
            pos--;
        }
        pos++;
        // Handles are gathered first and removed after the walk. Deselected handles are still
        // added to lastSelectedHandles, which so records every handle touched, not only the
        // selected ones.
        List<Integer> list = new ArrayList<>();
        while (!gridController.isHeaderPosition(pos) && pos < gridController.getItemCount()) {
            int photoId = session.getVisibleHandle(gridController.toWrappedPosition(pos), false);
            if (selectedHandles.contains(photoId)) {
                list.add(photoId);
                lastSelectedHandles.add(photoId);
            }
            pos++;
        }
        selectedHandles.removeAll(list);
    }

    /**
     * Order matters. With no session nothing shows. Before loading has finished, the spinner shows
     * only while reloading. A loaded camera with no objects shows "no files found". Objects that
     * are all hidden by an active filter show "no files matching". The header checkbox is
     * INVISIBLE with a license, keeping its space, and GONE without one.
     */
    public final void updateEmptyState() {
        noFilesMatchingView.setVisibility(View.GONE);
        noFilesFoundView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
        if (session == null) {
            return;
        }
        if (session.visibleHandles.size() == 0) {
            headerViews.label.setText("");
            if (app.hasLicense()) {
                headerViews.imageChecked.setVisibility(View.INVISIBLE);
            } else {
                headerViews.imageChecked.setVisibility(View.GONE);
            }
        }
        if (!connected) {
            headerViews.label.setText("");
            if (app.hasLicense()) {
                headerViews.imageChecked.setVisibility(View.INVISIBLE);
            } else {
                headerViews.imageChecked.setVisibility(View.GONE);
            }
            if (reloading) {
                loadingIndicator.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (session.getHandleCount() == 0 && session.connected) {
            noFilesFoundView.setVisibility(View.VISIBLE);
            return;
        }
        if ((filterJpgOn || filterRawOn || filterVidOn || filterLockOn) && session.visibleHandles.size() == 0
                && session.getHandleCount() > 0) {
            noFilesMatchingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In selection mode, the header checkbox is replaced by one of three icons for the section at
     * the first visible position: full when every item is selected, partial when every
     * not-downloaded item is selected, otherwise empty.
     */
    public final void updateSelectionButtons() {
        if (!bottomToolbarOpen) {
            return;
        }
        headerViews.imageChecked.setVisibility(View.INVISIBLE);
        int position = gridLayoutManager.findFirstVisibleItemPosition();
        if (isSectionFullySelected(position)) {
            headerViews.imageSelectedFull.setVisibility(View.VISIBLE);
            headerViews.unselected.setVisibility(View.INVISIBLE);
            headerViews.imageSelectedPartial.setVisibility(View.INVISIBLE);
            return;
        }
        headerViews.imageSelectedFull.setVisibility(View.INVISIBLE);
        if (areUnloadedSelected(position)) {
            headerViews.imageSelectedPartial.setVisibility(View.VISIBLE);
            headerViews.unselected.setVisibility(View.INVISIBLE);
            return;
        }
        headerViews.unselected.setVisibility(View.VISIBLE);
        headerViews.imageSelectedPartial.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the pinned header from the first visible position. If that position is itself a
     * header, that header's own label is used; otherwise the section index comes from the position
     * mapping and its text from session.sections. Nothing happens until loading has finished.
     */
    public final void refreshHeader() {
        if (!connected) {
            return;
        }
        int position = gridLayoutManager.findFirstVisibleItemPosition();
        if (app.hasLicense()) {
            // -1 from findFirstVisibleItemPosition means the grid shows nothing, so the checkbox
            // is hidden.
            if (position == -1) {
                headerViews.imageChecked.setVisibility(View.INVISIBLE);
            } else {
                headerViews.imageChecked.setVisibility(View.VISIBLE);
                headerViews.imageChecked.setColorFilter(darkMode ? 0xffEEEEEE : 0xff333333);
            }
        } else {
            headerViews.imageChecked.setVisibility(View.GONE);
        }

        String text = "";
        if (gridController.isHeaderPosition(position)) {
            IntPairWithLabel section = (IntPairWithLabel) gridController.headers.get(position);
            if (section != null) {
                text = section.label;
            }
            text = text.toString();
        } else {
            if (session == null) {
                return;
            }
            int itemPosition = gridController.toWrappedPosition(position);
            // The difference between the sectioned position and the item position counts the
            // headers above the item, the item's own section header included, so the item's
            // section is that count minus one. An out-of-range value leaves the text empty.
            int sectionIndex = gridController.toAdapterPosition(itemPosition) - itemPosition - 1;
            if (session != null) {
                ArrayList sectionList = session.sections;
                if (sectionList != null && sectionList.size() > sectionIndex && sectionIndex >= 0
                        && session.sections.get(sectionIndex) != null) {
                    text = ((Section) session.sections.get(sectionIndex)).text;
                }
            }
        }

        // When sorting by rating, the section text is a number shown as stars instead of a label.
        // Example: the text "3" makes level1 to level3 visible. Text that is not a number leaves
        // the level at 0, so all five stars stay hidden while the dummy row still shows.
        if (session != null && session.sortByRating) {
            headerViews.label.setVisibility(View.GONE);
            int level = 0;
            try {
                level = Integer.valueOf(text.toString());
            } catch (Exception ignored) {
            }
            headerViews.level1.setVisibility(View.INVISIBLE);
            headerViews.level2.setVisibility(View.INVISIBLE);
            headerViews.level3.setVisibility(View.INVISIBLE);
            headerViews.level4.setVisibility(View.INVISIBLE);
            headerViews.level5.setVisibility(View.INVISIBLE);

            headerViews.level1.setColorFilter(darkMode ? 0xffEEEEEE : 0xff333333);
            headerViews.level2.setColorFilter(darkMode ? 0xffEEEEEE : 0xff333333);
            headerViews.level3.setColorFilter(darkMode ? 0xffEEEEEE : 0xff333333);
            headerViews.level4.setColorFilter(darkMode ? 0xffEEEEEE : 0xff333333);
            headerViews.level5.setColorFilter(darkMode ? 0xffEEEEEE : 0xff333333);
            headerViews.dummyLevel1.setColorFilter(darkMode ? 0xffEEEEEE : 0xff333333);
            headerViews.dummyLevel2.setColorFilter(darkMode ? 0xffEEEEEE : 0xff333333);
            headerViews.dummyLevel3.setColorFilter(darkMode ? 0xffEEEEEE : 0xff333333);
            headerViews.dummyLevel4.setColorFilter(darkMode ? 0xffEEEEEE : 0xff333333);
            headerViews.dummyLevel5.setColorFilter(darkMode ? 0xffEEEEEE : 0xff333333);

            headerViews.dummyLevelLayout.setVisibility(View.VISIBLE);
            headerViews.levelLayout.setVisibility(View.VISIBLE);

            if (level >= 1)
                headerViews.level1.setVisibility(View.VISIBLE);
            if (level >= 2)
                headerViews.level2.setVisibility(View.VISIBLE);
            if (level >= 3)
                headerViews.level3.setVisibility(View.VISIBLE);
            if (level >= 4)
                headerViews.level4.setVisibility(View.VISIBLE);
            if (level >= 5)
                headerViews.level5.setVisibility(View.VISIBLE);
        } else {
            headerViews.label.setText(text);
            headerViews.label.setVisibility(View.VISIBLE);
            headerViews.levelLayout.setVisibility(View.GONE);
            headerViews.dummyLevelLayout.setVisibility(View.GONE);
        }
        // Runs last, so the selection icons match the section resolved above.
        updateSelectionButtons();
    }

    /**
     * Called with a storage id. While the camera is linked, the id goes to a session task on its
     * worker thread; while resumed, the grid and header are refreshed.
     */
    @Override
    public final void onError2(int storage) {
        CameraDownloadManager s = session;
        if (s.connected) {
            s.workerHandler.post(new SessionIntTask(s, storage, (byte) 20));
        }
        if (resumed) {
            thumbAdapter.notifyDataSetChanged();
            refreshHeader();
        }
    }

    /**
     * The lockscreen notification with id 222 is posted only in lockscreen mode 0, for a camera
     * that is known but no longer linked. In every other state it is cancelled. Posting with the
     * same id replaces the old notification, so there is never more than one.
     */
    public final void updateNotification() {
        if (app.lockscreenMode == 0) {
            if (session != null && session.deviceInfo != null && !session.connected) {
                notificationManager.notify(222, lockscreenNotification.build());
                return;
            }
        }
        notificationManager.cancel(222);
    }

    public final void updateDrawerHeader() {
        TextView licenseView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.drawerHeaderLicense);
        boolean lvsupported = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("lvsupported", false);
        licenseView.setText(app.getLicenseText(lvsupported));

        TextView trialView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.drawerHeaderTrial);
        trialTextView = trialView;
        if (!app.hasProSku && !app.hasSubscriptionSku && (!app.hasLiteSku || lvsupported && !app.hasUpgradeSku)) {
            trialView.setVisibility(View.VISIBLE);
            // lastTimestamp is read as seconds of trial left: a negative value shows nothing and
            // zero shows "trial over". Hours are rounded to the nearest hour, and days round up
            // once 6 or more hours remain past a whole day. Example: 90000 s gives (90000 + 1800)
            // / 3600 = 25 hours and (18 + 25) / 24 = 1 day, shown as days because 25 > 24. 7200 s
            // shows 2 hours, and 30 hours shows 48 / 24 = 2 days.
            long secondsLeft = app.lastTimestamp;
            if (secondsLeft < 0L) {
                trialTextView.setText("");
            } else if (secondsLeft == 0L) {
                trialTextView.setText(getString(R.string.trial_over));
            } else {
                long hours = (secondsLeft + 1800L) / 3600L;
                long days = (18L + hours) / 24L;
                if (hours > 24L) {
                    trialTextView.setText(getString(R.string.trial_expires_days, Long.valueOf(days)));
                } else {
                    trialTextView.setText(getString(R.string.trial_expires_hours, Long.valueOf(hours)));
                }
            }
        } else {
            trialView.setVisibility(View.GONE);
        }
        try {
            // The version name is read from the installed package. If the lookup fails, the stack
            // trace is printed and the version line keeps its text from the layout.
            PackageInfo pInfo = getPackageManager().getPackageInfo("com.ralrovik.cameraconnectcast", 0);
            if (pInfo != null) {
                String version = pInfo.versionName;
                ((TextView) navigationView.getHeaderView(0).findViewById(R.id.drawerHeaderVersion))
                        .setText(getString(R.string.app_name) + " " + version);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the navigation view, so the drawer menu update runs on the UI thread after the
     * current work. Nothing happens before onCreate has set navigationView.
     */
    public final void refreshMenu() {
        View menuView = navigationView;
        if (menuView != null) {
            menuView.post(new GridTask(this, (byte) 2));
        }
    }

    /**
     * Enables the download, delete and share icons only when something is selected, and shows the
     * count and total size. A handle without info adds nothing to the sum but adds ">", marking
     * the size as a lower bound. Example: with 3 selected and one lacking info, the text is "3 (>"
     * plus the formatted size of the other two and ")".
     */
    public final void updateSelectionSummary() {
        if (session == null) {
            return;
        }
        View view = bottomToolbar;
        boolean sizeUnknown = false;
        setIconEnabled(R.id.optDownload, view, selectedHandles.size() > 0);
        setIconEnabled(R.id.optDelete, bottomToolbar, selectedHandles.size() > 0);
        setIconEnabled(R.id.optShare, bottomToolbar, selectedHandles.size() > 0);

        TextView download_size = (TextView) bottomToolbar.findViewById(R.id.download_size);
        long size = 0L;
        for (Integer handle : (HashSet<Integer>) selectedHandles) {
            ObjectInfo photoInfo = (ObjectInfo) session.objectInfos.get(handle);
            if (photoInfo != null) {
                size = photoInfo.getFileSize() + size;
                continue;
            }
            sizeUnknown = true;
        }
        download_size.setText("" + selectedHandles.size() + " (" + (sizeUnknown ? ">" : "")
                + ImageViewerActivity.formatMegabytes(size) + ")");
    }

    /**
     * Reacts to device property changes from the session. Several property codes only rebuild the
     * options menu, one also refreshes the drawer menu, and one sets the static event flags.
     */
    @Override
    public final void onValue(int value, short propertyCode) {
        if (propertyCode == -11856) {
            super.invalidateOptionsMenu();
            refreshMenu();
        }
        if (propertyCode == -11870) {
            super.invalidateOptionsMenu();
        }
        if (propertyCode == 2) {
            super.invalidateOptionsMenu();
        }
        if (propertyCode == -11743) {
            super.invalidateOptionsMenu();
        }
        if (propertyCode == -11906) {
            eventFlag = value == 1;
            eventReady = true;
        }
    }

    /**
     * Called once the session has the handle list. It titles the bar with the model and repairs
     * the cache: handles without info are removed, and if the camera has renumbered its objects,
     * cached infos move to the new handles. It then queues info requests for handles still missing
     * info and sets up the progress dialog. When nothing needs loading, the idle callback runs at
     * once; otherwise it is stored in session.onInfoRequestsDone.
     */
    @Override
    public final void onStart2() {
        if (session == null) {
            return;
        }
        DeviceInfo deviceInfo = session.deviceInfo;
        if (deviceInfo != null) {
            getSupportActionBar().setTitle(deviceInfo.getModel());
            app.updateLicenseState(false);
        }
        app.logInfoEvent("receivedObjectHandles", "" + session.getHandleCount());
        updateEmptyState();
        if (session != null) {
            // Handles without info in memory take theirs from the cache database before loading
            ArrayList removeHandles = new ArrayList<>();
            for (int i = 0; i < session.getHandleCount(); i++) {
                int handle = session.getHandle(i);
                if (session.getObjectInfo(handle) == null) {
                    removeHandles.add(Integer.valueOf(handle));
                }
            }
            // A one-element array, so both ProgressListener objects share and update one counter
            // that the dialog displays.
            final int[] count = {0};
            ProgressListener progressListener = new ProgressListener(this, count, (byte) 0);
            ProgressListener showProgressListener = new ProgressListener(this, count, (byte) 1);

            cacheProgressDialog = new ProgressDialog(this, R.style.AlertTheme);
            cacheProgressDialog.setTitle(getString(R.string.createCache));
            cacheProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            cacheProgressDialog.setProgress(count[0]);
            cacheProgressDialog.setMax(0);
            cacheProgressDialog.setCanceledOnTouchOutside(false);
            cacheProgressDialog.setCancelable(false);
            int maxHandle = -1;
            // A cancel button appears only for loads started by onCreate or onNewIntent, which set
            // cancelable. The flag is reset further down, so loads started any other way get no
            // cancel button.
            if (cancelable) {
                cacheProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.cancel),
                        new GridDialogListener(this, (byte) 2));
            }
            // Skip is offered only to users with a full license.
            if (app.hasFullLicense()) {
                cacheProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.skip),
                        new GridDialogListener(this, (byte) 3));
            }

            // removeHandles receives at most 500 handles per call. Example: 1200 handles are
            // passed as three sublists, covering indices 0 to 499, 500 to 999 and 1000 to 1199.
            if (removeHandles.size() > 0) {
                if (removeHandles.size() < 500) {
                    session.removeHandles(removeHandles);
                } else {
                    for (int i = 0; i < removeHandles.size(); i += 500) {
                        List sub = removeHandles.subList(i, Math.min(i + 500, removeHandles.size()));
                        session.removeHandles(sub);
                    }
                }
                CameraDownloadManager s = session;
                // Checks whether the handles run 1, 2, 3 … n in order. The first mismatch breaks
                // out and nothing moves. Example: [1, 2, 3] reaches expected 4 > 3 and enters the
                // block; [1, 2, 5] stops at expected 3. An empty list enters at once, since 1 > 0.
                int expected = 1;
                while (true) {
                    if (expected > s.getHandleCount()) {
                        // Handles run from 1 to n: the camera has renumbered its objects,
                        // so the cached infos are shifted to the new handles
                        s.running = true;
                        CacheDatabaseHelper database = s.database;
                        database.openDatabases();
                        String[] columns = {"MAX(handle) as max_handle"};
                        String[] args = {database.deviceId};
                        Cursor cursor = null;
                        try {
                            cursor = database.readDb.query("objectinfo2", columns, "device=?", args, null, null, null);
                            if (cursor.moveToFirst()) {
                                maxHandle = cursor.getInt(cursor.getColumnIndexOrThrow("max_handle"));
                            }
                        } catch (Exception ignored) {
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // shift is how far the highest cached handle lies beyond the current
                        // count. If the query failed, maxHandle stays -1 and shift is 0. Example:
                        // a cached maximum of 120 with 100 handles now gives shift 20, and infos
                        // for handles 120 down to 101 are loaded from the database into
                        // objectInfos.
                        int shift = Math.max(maxHandle - s.getHandleCount(), 0);
                        if (shift > 0) {
                            ArrayList oldHandles = new ArrayList<>(shift);
                            for (int h = maxHandle; h > maxHandle - shift; h--) {
                                oldHandles.add(Integer.valueOf(h));
                            }
                            s.database.loadObjectInfos(oldHandles, s.objectInfos, s.sessionInfo);
                        }
                        final Object lock = CameraDownloadManager.lock;
                        synchronized (lock) {
                            // Posted while the lock is held, so the task cannot notify before this
                            // thread waits.
                            s.workerHandler.post(new SessionIntTask(s, shift, (byte) 19));
                            try {
                                // This wait blocks the calling thread until something calls notify
                                // on CameraDownloadManager.lock. The task posted to the worker just before
                                // must do so, or this thread stays blocked. An interrupt ends the
                                // wait silently, and the code goes on.
                                lock.wait();
                            } catch (InterruptedException ignored) {
                            }
                        }
                        // The remap runs when shift is positive or when running was cleared during
                        // the wait. Example with shift 20 and 100 handles: the info of 21 moves to
                        // 1 and so on up to 120 moving to 100, then keys 101 to 120 are removed.
                        // The database and thumbnail folder are then cleared and filled again from
                        // the moved infos.
                        if (!s.running || shift != 0) {
                            if (shift > 0) {
                                for (int h = 1; h <= s.getHandleCount(); h++) {
                                    s.objectInfos.put(h, (ObjectInfo) s.objectInfos.get(h + shift));
                                }
                                for (int h = s.getHandleCount() + 1; h <= s.getHandleCount() + shift; h++) {
                                    s.objectInfos.remove(Integer.valueOf(h));
                                }
                            }
                            s.database.clearAll();
                            File thumbDir = s.diskCache.getDirectory(s.model);
                            SharedCallbacks.deleteRecursively(thumbDir);
                            thumbDir.mkdirs();
                            for (int h = 1; h <= s.getHandleCount(); h++) {
                                ObjectInfo photoInfo = s.getObjectInfo(h);
                                if (photoInfo != null) {
                                    s.database.storeObjectInfo(h, photoInfo, s.sessionInfo);
                                }
                            }
                        }
                        break;
                    }
                    if (expected != s.getHandle(expected - 1)) {
                        break;
                    }
                    expected++;
                }
                CameraDownloadManager current = session;
                // After any removal, a session task runs on its single-thread executor.
                current.singleExecutor.execute(new DeviceTask2(current, (byte) 18));
            }

            final GridTask idleCallback = new GridTask(this, (byte) 4);
            int cnt = 0;
            for (int i = 0; i < session.getHandleCount(); i++) {
                int handle = session.getHandle(i);
                // Handles already waiting in infoQueue are not requested twice; HandleKey wraps
                // the handle for that lookup.
                if (session.getObjectInfo(handle) == null && !session.infoQueue.contains(new HandleKey(handle))) {
                    cnt++;
                    CameraDriver driver = session.cameraDriver;
                    boolean showProgress = driver != null && !driver.hasFastThumbs();
                    // Progress is reported only for drivers without fast thumbnails. The first 10
                    // requests each update the dialog, and after that only every 10th does.
                    // Example: 35 missing infos attach a listener to requests 1 to 10, 20 and 30.
                    if (showProgress) {
                        if (cnt <= 10) {
                            session.loadThumbInfo(handle, progressListener);
                        } else {
                            // Only update every 10th image
                            session.loadThumbInfo(handle, cnt % 10 == 0 ? showProgressListener : null);
                        }
                    } else {
                        session.loadThumbInfo(handle, null);
                    }
                }
            }
            // The cancel button choice is already made, so any later load starts without one.
            cancelable = false;
            if (!isFinishing()) {
                if (cnt > 0) {
                    app.logInfoEvent("Load handles", "" + cnt);
                    cacheProgressDialog.setMax(cnt);
                    // The dialog's maximum is the number of requests. It opens only for more than
                    // 5 requests on drivers without fast thumbnails, so smaller loads run without
                    // it.
                    if (cnt > 5) {
                        CameraDriver driver = session.cameraDriver;
                        if (driver != null && !driver.hasFastThumbs()) {
                            cacheProgressDialog.show();
                        }
                    }
                    // While infos load, connected is false and the filters are lifted.
                    // onLoadingFinished sets connected back and applies the filters again for
                    // licensed users.
                    connected = false;
                    updateFilterButtons(false);
                    thumbAdapter.notifyDataSetChanged();
                    // The session runs this callback once the queued info requests are done.
                    session.onInfoRequestsDone = idleCallback;
                } else {
                    idleCallback.run();
                }
            }
        }
        // Loading resumes only while this activity is in the foreground.
        if (resumed) {
            CameraDownloadManager s = session;
            if (s != null) {
                s.resumeLoading();
            }
            thumbAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called with a property's list of allowed values. Only one property code refreshes the menus.
     */
    @Override
    public final void onList(short propertyCode, ArrayList descList) {
        if (propertyCode == -11856) {
            super.invalidateOptionsMenu();
            refreshMenu();
        }
    }

    /**
     * Status codes from the session are passed to showResponseError, but only while the activity
     * is active and not finishing.
     */
    @Override
    public final void onCode(short statusCode) {
        if (!isFinishing() && active) {
            showResponseError(this, statusCode);
        }
    }

    /**
     * Drawer items go through the same handler as options items. The drawer closes only when an
     * item was handled.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        if (onOptionsItemSelected(menuItem)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    /**
     * The up arrow follows the back rules: close the drawer, then the selection, then ask before
     * disconnecting.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Receives the camera's storage ids. Two fixed ids are left out and the rest are kept in
     * order. The storage choice resets to -1, so the menu starts at the all-storages entry.
     */
    @Override
    public final void onItems(List ids) {
        ArrayList storages = storageIds;
        storages.clear();
        for (Integer id : (List<Integer>) ids) {
            HexUtils.checkNotNull(id);
            if (id.intValue() != 65536 && id.intValue() != 131072) {
                storages.add(id);
            }
        }
        app.logInfoEvent("storageIds", "" + ids.size());
        selectedStorageIndex = -1;
        super.invalidateOptionsMenu();
    }

    /**
     * Turns the trial on and clears the legacy flag, so the trial menu entries hide and filters
     * and selection become usable at once.
     */
    public final void activateTrial() {
        app.logTrackEvent("Iab", "Activate trial after connect");
        app.trialActive = true;
        app.legacyFlag = false;
        updateDrawerHeader();
        super.invalidateOptionsMenu();
        updateFilterButtons(true);
        updateEmptyState();
        super.invalidateOptionsMenu();
        thumbAdapter.notifyDataSetChanged();
        refreshHeader();
    }

    public final void saveTempBitmap(Bitmap bitmap) {
        File cacheDir = getApplicationContext().getCacheDir();
        File tmpFile = null;
        try {
            // Each call creates a new uniquely named "ccc_…jpg" file in the app cache folder.
            tmpFile = File.createTempFile("ccc_", ".jpg", cacheDir);
        } catch (IOException e) {
            // the bitmap task still runs, the file is just not tracked
        }
        FileEntry holder = new FileEntry(tmpFile);
        app.executor.execute(new ActionRunnable2(this, holder, bitmap, (byte) 10));
        if (tmpFile == null) {
            return;
        }
        tmpFile.deleteOnExit();
        tempFiles.add(tmpFile);
    }

    /**
     * Runs when a viewer activity returns with a shared-element transition. The enter transition
     * is postponed so the grid can first scroll the returned item into place. Load queues and
     * pending touches are cleared and loading resumes. The returned item position is mapped to an
     * adapter position that counts headers, and a negative result skips the scroll.
     */
    @Override
    public final void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if (data != null && session != null) {
            postponeEnterTransition();
            CameraDownloadManager s = session;
            s.reenterPending = false;
            s.loadQueue.clear();
            s.pendingTouches.clear();
            session.resumeLoading();
            currentPosition = data.getIntExtra("position", 0);
            int pos = gridController.toAdapterPosition(currentPosition);
            if (pos >= 0) {
                gridView.scrollToPosition(pos);
            }
            gridView.post(new GridTask(this, (byte) 0));
        }
    }

    /**
     * Handles results by request code. The two purchase-related codes refresh purchases with a
     * license callback.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        GridLogger pickerListener = resultHolder;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4030) {
            app.refreshPurchases(licenseManager, new LicenseCallback(this));
        }
        if (requestCode == 5030) {
            app.refreshPurchases(licenseManager, new GridActivityCallback(this, (byte) 21));
        }
        // 6030 is the bulk-download folder result. The shared picker listener is removed; a valid
        // result starts a background task unless one is already pending, and a cancelled picker
        // stops the bulk download.
        if (requestCode == 6030) {
            if (session != null) {
                session.removeListener(pickerListener);
            }
            if (resultCode == Activity.RESULT_OK) {
                if (isFinishing()) {
                    return;
                }
                if (session == null || !session.connected || data == null || bulkDownloadPending) {
                    return;
                }
                bulkDownloadPending = true;
                app.executor.execute(new DispatchRunnable(this, data, (byte) 14));
            } else {
                session.stopBulkDownload();
            }
        }
        if (requestCode == 6031) {
            if (session != null) {
                session.removeListener(pickerListener);
            }
            if (resultCode == Activity.RESULT_OK) {
                if (isFinishing()) {
                    return;
                }
                if (session == null || !session.connected || data == null) {
                    return;
                }
                Uri treeUri = data.getData();
                // Only the read and write grants from the result are kept, and they are made
                // persistable. The folder then stays usable on later connects, when
                // onLoadingFinished reads it back from lastAutoDirUri.
                int takeFlags = data.getFlags()
                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                app.takePersistablePermission(treeUri, takeFlags);
                // A folder that reports it cannot be written stops here with a toast. If the check
                // itself throws, the folder is accepted anyway.
                try {
                    DocumentFile document = DocumentFile.fromTreeUri(getApplicationContext(), treeUri);
                    String directoryString = UriPaths.toReadablePath(treeUri, this);
                    boolean canWrite = document.canWrite();
                    if (!canWrite) {
                        app.logInfoEvent("cannot write to dir", directoryString);
                        showToast(1, "Cannot write to " + directoryString);
                        return;
                    }
                } catch (Exception ignored) {
                }
                requestNotificationPermission(this);
                autoDownloadUri = treeUri;
                autoDownloadActive = true;
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("lastAutoDirUri", treeUri.toString())
                        .putBoolean("isAutoDownloadActive", true)
                        .apply();
                showToast(0, "autodownload active");
                super.invalidateOptionsMenu();
                closeSelection();
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                startAutoDownloadService();
            } else {
                autoDownloadActive = false;
                super.invalidateOptionsMenu();
            }
        }
        // 1010 follows sharing: the list of temporary files goes to a task five seconds later.
        if (requestCode == 1010) {
            ArrayList files = tempFiles;
            if (files == null) {
                return;
            }
            handler.postDelayed(new DispatchRunnable(this, files, (byte) 15), 5000L);
        }
        // 7070 reloads the object list if loading had finished, putting the grid back into the
        // reloading state.
        if (requestCode == 7070) {
            if (session != null && session.connected && connected) {
                connected = false;
                reloading = true;
                updateEmptyState();
                super.invalidateOptionsMenu();
                session.reloadObjects();
            }
        }
    }

    /**
     * Each press does one thing, in order: close the drawer, close selection mode, or, while
     * linked, ask for confirmation before disconnecting. Only when none of these applies does
     * default back handling run.
     */
    @Override
    public final void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (bottomToolbarOpen) {
            closeSelection();
            return;
        }
        if (session != null && session.connected) {
            Dialog dialog = new AlertDialog.Builder(this, R.style.AlertTheme)
                    .setTitle(getString(android.R.string.dialog_alert_title))
                    .setMessage(getString(R.string.disconnect_message))
                    .setNegativeButton(getString(android.R.string.cancel), new DismissListener((byte) 5))
                    .setPositiveButton(getString(R.string.disconnect), new GridDialogListener(this, (byte) 6))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return;
        }
        // The callback is disabled first so that super.onBackPressed, which hands the press to
        // enabled callbacks, does not send it back here and instead falls through to the default
        // behavior.
        GridBackCallback callback = backHandler;
        callback.setEnabled(false);
        super.onBackPressed();
    }

    /**
     * Configuration changes are handled in code: the drawer toggle, the column count and the
     * insets are updated. They are ignored when active is false, that is before onCreate completes
     * or after onDestroy.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!active) {
            return;
        }
        ActionBarDrawerToggle toggle = drawerToggle;
        if (toggle != null) {
            toggle.onConfigurationChanged(newConfig);
        }
        updateColumns(newConfig);
        bottomToolbar.requestApplyInsets();
        toolbar.requestApplyInsets();
        navigationView.requestApplyInsets();
        gridView.requestApplyInsets();
        headerBackView.requestApplyInsets();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is set up before super.onCreate and inflation.
        EdgeToEdge.enable(this);
        boolean isFresh = savedInstanceState == null;
        System.out.println("");
        super.onCreate(savedInstanceState);
        ActivityCompat.setExitSharedElementCallback(this, new GridSharedElementCallback(this, (byte) 0));
        // Inflation failures are caught. A missing resource among the suppressed causes shows a
        // dialog, and the activity finishes in either case.
        try {
            setContentView(R.layout.activity_drawer);
            View rootView = findViewById(R.id.root);
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new GridInsetsListener(this));
            Window window = getWindow();
            View decorView = window.getDecorView();
            new WindowInsetsControllerCompat(window, decorView).setAppearanceLightStatusBars(false);
            rootView.requestApplyInsets();
        } catch (InflateException e) {
            for (Throwable suppressed : e.getSuppressed()) {
                if (suppressed instanceof Resources.NotFoundException) {
                    ConnectActivity.showResourceNotFoundDialog(this);
                }
            }
            super.finish();
            return;
        }

        Application application = getApplication();
        // An unexpected application type or a missing session ends the activity before setup
        // continues. active stays false in that case, so onDestroy skips billing cleanup.
        if (!(application instanceof CCC)) {
            Log.e("Crashtag", "System returned wrong application type: ".concat(application.getClass().getName()));
            super.finish();
            return;
        }
        app = (CCC) application;
        session = app.cameraSession;
        if (session == null) {
            super.finish();
            return;
        }
        app.logInfoEvent("OnCreate", "" + isFresh);
        licenseManager = TypedHolder.create(this);
        if (licenseManager == null) {
            super.finish();
            return;
        }
        // Cast needs Google Play services on the phone.
        castEnabled = unnamed.LicenseManager.isCastSupported(this);
        // From here on the activity counts as live for the toast and configuration checks.
        active = true;
        handler = new Handler(Looper.getMainLooper());

        toolbar = (Toolbar) findViewById(R.id.grid_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (session.deviceInfo != null) {
            getSupportActionBar().setTitle(session.deviceInfo.getModel());
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.root);
        // The toggle starts with the drawer indicator. It is switched off below when no camera is
        // linked, and an up arrow shows instead.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        drawerLayout.addDrawerListener(new DrawerCallbacks(this, (byte) 1));

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The drawer menu is prepared once here with fromDrawer true; the toolbar menu goes
        // through onPrepareOptionsMenu.
        updateMenuItems(navigationView.getMenu(), true);
        CCC.resetAccessibility(navigationView);
        updateDrawerHeader();

        backHandler = new GridBackCallback(this, (byte) 1);
        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
        dispatcher.addCallback(backHandler);

        if (isFresh) {
            connected = false;
            startupDone = false;
        }

        noFilesMatchingView = findViewById(R.id.txt_no_files_matching);
        int deleteVisibility = View.GONE;
        noFilesMatchingView.setVisibility(View.GONE);
        noFilesFoundView = findViewById(R.id.txt_no_files_found);
        noFilesFoundView.setVisibility(View.GONE);
        loadingIndicator = (ProgressBar) findViewById(R.id.loadingindicator_grid);
        loadingIndicator.setVisibility(View.GONE);

        // The activity registers before the reload starts, so the callbacks from that reload reach
        // it.
        session.addListener(this);
        // On a new instance connected is always false at this point, so every creation starts a
        // reload, marks it reloading and makes it cancelable.
        if (!connected) {
            session.reloadObjects();
            CameraDownloadManager s = session;
            if (s.connected) {
                s.workerHandler.post(new DeviceTask2(s, (byte) 23));
            }
            reloading = true;
            cancelable = true;
        }

        thumbAdapter = new GridCellAdapter(this, this);
        // Stable ids on both adapters let RecyclerView keep item views across
        // notifyDataSetChanged.
        thumbAdapter.setHasStableIds(true);
        gridView = (RecyclerView) findViewById(R.id.gridview);
        gridView.setHasFixedSize(false);
        // A span count of 1 is temporary; updateColumns sets the real count in onResume.
        gridLayoutManager = new GridLayoutManager(this, 1);
        gridView.setLayoutManager(gridLayoutManager);
        gridController = new GridHeaderAdapter(this, this, gridView, thumbAdapter);
        gridController.setHasStableIds(true);
        gridView.setAdapter(gridController);

        // 1 dp converted to pixels for the gap between cells.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, getResources().getDisplayMetrics());
        gridView.addItemDecoration(new SpacingDecoration(space));

        firstHeaderView = findViewById(R.id.firstHeader);
        headerViews = new GridHeaderViewHolder(firstHeaderView);
        headerBackView = findViewById(R.id.headerBack);

        gridView.addOnScrollListener(new GridScrollListener(this, (byte) 1));
        firstHeaderView.setOnClickListener(new GridClickListener(this, (byte) 0));

        currentPosition = -1;
        bindFilterButtons();
        updateFilterButtons(false);

        bottomToolbarOpen = false;
        selectedHandles = new HashSet<>();
        lastSelectedHandles = new HashSet<>();
        bottomToolbar = findViewById(R.id.bottom_toolbar);
        bottomToolbar.setVisibility(View.GONE);
        bottomToolbar.findViewById(R.id.close_bottomtoolbar).setOnClickListener(new GridClickListener(this, (byte) 1));

        bulkHandles = new ArrayList<>();
        bottomToolbar.findViewById(R.id.optDownload).setOnClickListener(new ClickActionHandler(this, (byte) 3));
        View optDelete = bottomToolbar.findViewById(R.id.optDelete);
        // The delete button stays GONE unless the driver supports deleting.
        if (session != null) {
            CameraDriver driver = session.cameraDriver;
            if (driver != null && driver.supportsDelete()) {
                deleteVisibility = View.VISIBLE;
            }
        }
        optDelete.setVisibility(deleteVisibility);
        optDelete.setOnClickListener(new GridClickListener(this, (byte) 2));
        bottomToolbar.findViewById(R.id.optShare).setOnClickListener(new GridClickListener(this, (byte) 3));

        autoDownloadHandles = new ArrayList<>();
        // If the camera is already linked, the grid is drawn right away. Otherwise the title shows
        // the license text and the home button becomes an up arrow, as after a disconnect.
        if (session != null && session.connected) {
            gridView.invalidate();
            updateFilterButtons(app.hasLicense());
            updateEmptyState();
            super.invalidateOptionsMenu();
            thumbAdapter.notifyDataSetChanged();
        } else {
            super.invalidateOptionsMenu();
            updateTitle();
            updateEmptyState();
            drawerToggle.setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. On older versions, the builder's own
        // sound, vibration and light settings below apply instead.
        if (Build.VERSION.SDK_INT >= 26) {
            String name = getString(R.string.channelname_lockscreen);
            NotificationChannel mChannel = new NotificationChannel("Lockscreen", name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setSound(null, null);
            // Vibration pattern: wait 0 ms, vibrate 1250 ms, pause 250 ms, vibrate 1250 ms, pause
            // 250 ms.
            mChannel.setVibrationPattern(new long[]{0L, 1250L, 250L, 1250L, 250L});
            mChannel.setLightColor(getColor(R.color.darkblue1));
            mChannel.enableVibration(true);
            mChannel.enableLights(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Lockscreen");
        lockscreenNotification = builder;
        builder.setContentTitle(getString(R.string.disconnect_title));
        builder.setSmallIcon(R.drawable.ic_notify_disconnected);
        builder.setAutoCancel(false);
        builder.setSound(null);
        builder.setVibrate(new long[]{0L, 1250L, 250L, 1250L, 250L});
        // The LED is on for 1500 ms and off for 500 ms; this also sets FLAG_SHOW_LIGHTS.
        builder.setLights(getColor(R.color.darkblue1), 1500, 500);
        builder.setGroup("Lockscreen");
        builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_grid, menu);
        if (castEnabled) {
            // Sets up the media route button of the cast item; a menu without that item throws.
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.action_start_casting);
        }
        return true;
    }

    /**
     * The billing connection is ended only for an activity that completed onCreate, and only once,
     * because active is cleared afterwards.
     */
    @Override
    public final void onDestroy() {
        CCC application = app;
        if (application != null) {
            application.logTrackEvent("Grid", "onDestroy");
        }
        if (active) {
            TypedHolder manager = licenseManager;
            if (manager != null) {
                BillingClient billingClient = manager.billingClient;
                if (billingClient != null) {
                    billingClient.endConnection();
                }
            }
            active = false;
        }
        super.onDestroy();
    }

    /**
     * A new intent to the running activity restarts loading if the camera is linked and no reload
     * is running, and resets the storage choice. The listener is added again before the reload.
     * Without a link, it shows the disconnected title and hides the drawer indicator.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        app.logTrackEvent("Grid", "onNewIntent");
        if (session != null && session.connected) {
            if (!reloading) {
                connected = false;
                startupDone = false;
                selectedStorageIndex = -1;
                session.addListener(this);
                session.reloadObjects();
                CameraDownloadManager s = session;
                if (s.connected) {
                    s.workerHandler.post(new DeviceTask2(s, (byte) 23));
                }
                reloading = true;
                cancelable = true;
            }
            drawerToggle.setDrawerIndicatorEnabled(true);
            gridView.invalidate();
            updateFilterButtons(app.hasLicense());
            updateEmptyState();
            super.invalidateOptionsMenu();
            thumbAdapter.notifyDataSetChanged();
            return;
        }
        super.invalidateOptionsMenu();
        updateTitle();
        updateEmptyState();
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // With the drawer indicator shown, home opens or closes the drawer (unless it is locked).
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean lvsupported = prefs.getBoolean("lvsupported", false);
        boolean remoteAllowed = session != null && session.connected && session.supportsRemote()
                && session.cameraDriver != null && session.cameraDriver.supportsRemoteControl();
        int _id = item.getItemId();
        if (_id == R.id.action_settings) {
            closeSelection();
            startActivity(new Intent(this, MyPreferenceActivity.class));
            return true;
        }
        // Party mode needs both the capability and a live link. If either is missing, the item is
        // still reported as handled, so nothing else runs for it.
        if (_id == R.id.action_start_partymode) {
            boolean partyAllowed = session != null && session.hasEventSupport() && session.supportsCapture()
                    && (app.hasFullLicense() || app.hasLiteSku && lvsupported);
            boolean sessionReady = session != null && session.connected && session.hasEventSupport();
            if (partyAllowed && sessionReady) {
                closeSelection();
                startActivity(new Intent(this, PartymodeActivity.class));
                return true;
            }
            return true;
        }
        if (_id == R.id.action_start_liveview) {
            if (remoteAllowed && app.hasFullLicense() && session != null) {
                CameraDriver driver = session.cameraDriver;
                if (driver != null && driver.supportsLiveView() && session.supportsRemote()) {
                    closeSelection();
                    // The sensor preference, on by default, picks the live view that follows
                    // rotation. Otherwise prefUsePortrait chooses a fixed portrait or landscape
                    // screen.
                    boolean usePortrait = prefs.getBoolean("prefUsePortrait", true);
                    Class liveViewClass = prefs.getBoolean("prefUseSensor", true)
                            ? LiveViewActivity.class
                            : usePortrait ? LiveViewActivity_Portrait.class : LiveViewActivity_Landscape.class;
                    startActivity(new Intent(this, liveViewClass));
                    return true;
                }
            }
        } else if (_id == R.id.action_start_photobooth) {
            if (remoteAllowed && app.hasFullLicense() && session != null) {
                CameraDriver driver = session.cameraDriver;
                if (driver != null && driver.supportsPhotoBooth() && session.supportsRemote()) {
                    closeSelection();
                    startActivity(new Intent(this, PhotoBoothActivity.class));
                    return true;
                }
            }
        } else if (_id == R.id.action_device_info) {
            if (session == null) {
                return true;
            }
            closeSelection();
            DeviceInfo info = session.deviceInfo;
            if (info != null && info.isValid()) {
                info.toString();
                app.logTrackEvent("Grid", "show deviceinfo");
                String manufacturer = info.getManufacturer();
                String msg = new StringBuilder(manufacturer).append("\r\n").append(info.getModel())
                        .append("\r\nVersion:").append(info.getDeviceVersion())
                        .append("\r\nSn:").append(info.getSerialNumber()).toString();
                // The shutter count is read only for Canon cameras: a worker task is posted, then
                // the stored current value of one property is read right away. A negative value
                // leaves the count out of the dialog.
                int shutterCount = -1;
                CameraDownloadManager s = session;
                DeviceInfo current = s.deviceInfo;
                if (current != null) {
                    String upperCase = current.getManufacturer().toUpperCase(Locale.ENGLISH);
                    if (upperCase.startsWith("CANON")) {
                        s.workerHandler.post(new DeviceTask2(s, (byte) 24));
                        int value = s.getPropertyCurrent((short) -11860);
                        if (value >= 0) {
                            shutterCount = value;
                        }
                    } else {
                        upperCase.startsWith("NIKON");
                    }
                }
                String message = shutterCount >= 0 ? new StringBuilder(msg).append("\r\nSc: ").append(shutterCount).toString() : msg;
                new AlertDialog.Builder(this, R.style.AlertTheme)
                        .setTitle(getString(R.string.action_device_info))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DismissListener((byte) 6))
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();
            }
            return true;
        } else if (_id == R.id.action_capture) {
            if (session.supportsCapture()) {
                session.capture(null);
                app.logTrackEvent("Ptp", "Capture");
            }
            return true;
        } else if (_id == R.id.action_rate) {
            licenseManager.rateApp();
            app.logTrackEvent("Grid", "say thanks");
            // Storing 250 together with the current time hides the rate entry; updateMenuItems
            // decides when it shows again.
            prefs.edit().putLong("connectcount", 250L)
                    .putLong("thanks_timestamp", System.currentTimeMillis()).apply();
            return true;
        } else if (_id == R.id.action_purchase || _id == R.id.action_trial) {
            boolean dialog = prefs.getBoolean("showStartupDialog", false);
            closeSelection();
            // Users who have never completed a load and have no subscription see a notice instead
            // of the purchase screen.
            if (!dialog && !app.hasSubscriptionSku) {
                app.logTrackEvent("Grid", "show not yet connected dialog");
                if (isFinishing()) {
                    return true;
                }
                Dialog dialog_ = new AlertDialog.Builder(this, R.style.AlertTheme)
                        .setMessage(getString(R.string.not_yet_connected))
                        .setPositiveButton(getString(android.R.string.ok), new DismissListener((byte) 3))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .create();
                dialog_.setCanceledOnTouchOutside(false);
                dialog_.show();
                return true;
            }
            app.logTrackEvent("Grid", "start purchaseactivity");
            startActivityForResult(new Intent(this, PurchaseActivity.class), 4030);
            return true;
        } else if (_id == R.id.action_manual) {
            app.logTrackEvent("Grid", "Action_help");
            closeSelection();
            Uri manualUri = Uri.parse(getString(R.string.manual_link));
            if (manualUri != null) {
                app.logInfoEvent("Show_Manual", manualUri.getHost());
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, manualUri));
                } catch (Exception ignored) {
                }
            }
            return true;
        } else if (_id == R.id.action_reloadpics) {
            // A manual reload clears the thumbnail cache and reloads the object list. With
            // connected false, content stays hidden until onLoadingFinished.
            if (session != null) {
                app.logTrackEvent("Grid", "ReloadPics");
                closeSelection();
                connected = false;
                reloading = true;
                thumbAdapter.notifyDataSetChanged();
                updateEmptyState();
                super.invalidateOptionsMenu();
                session.thumbCache.evictAll();
                session.reloadObjects();
            }
            return true;
        } else if (_id == R.id.action_sdcard_all) {
            selectedStorageIndex = 0;
            super.invalidateOptionsMenu();
            if (session != null && session.connected && connected) {
                int storageId = -1;
                if (selectedStorageIndex >= 0 && storageIds.size() > selectedStorageIndex) {
                    storageId = (Integer) storageIds.get(selectedStorageIndex);
                }
                session.setStorageFilter(storageId);
                selectedHandles.clear();
                closeSelection();
                thumbAdapter.notifyDataSetChanged();
                updateEmptyState();
                super.invalidateOptionsMenu();
                gridView.scrollToPosition(0);
                refreshHeader();
                autoDownloadHandles.clear();
                app.logTrackEvent("Grid", "sdcard_all");
            }
        } else if (_id == R.id.action_sdcard_1) {
            selectedStorageIndex = 1;
            super.invalidateOptionsMenu();
            if (session != null && session.connected && connected) {
                int storageId = -1;
                if (selectedStorageIndex >= 0 && storageIds.size() > selectedStorageIndex) {
                    storageId = (Integer) storageIds.get(selectedStorageIndex);
                }
                session.setStorageFilter(storageId);
                selectedHandles.clear();
                closeSelection();
                thumbAdapter.notifyDataSetChanged();
                updateEmptyState();
                super.invalidateOptionsMenu();
                gridView.scrollToPosition(0);
                refreshHeader();
                autoDownloadHandles.clear();
                app.logTrackEvent("Grid", "sdcard_1");
            }
        } else if (_id == R.id.action_sdcard_2) {
            selectedStorageIndex = -1;
            super.invalidateOptionsMenu();
            if (session != null && session.connected && connected) {
                int storageId = -1;
                if (selectedStorageIndex >= 0 && storageIds.size() > selectedStorageIndex) {
                    storageId = (Integer) storageIds.get(selectedStorageIndex);
                }
                session.setStorageFilter(storageId);
                selectedHandles.clear();
                closeSelection();
                thumbAdapter.notifyDataSetChanged();
                updateEmptyState();
                super.invalidateOptionsMenu();
                gridView.scrollToPosition(0);
                refreshHeader();
                autoDownloadHandles.clear();
                app.logTrackEvent("Grid", "sdcard_2");
            }
        } else if (_id == R.id.action_disconnect) {
            app.logTrackEvent("Grid", "Action_Disconnect");
            closeSelection();
            if (session != null && session.connected) {
                session.closeSession(false);
            }
            return true;
        } else if (_id == R.id.action_subscription) {
            app.logTrackEvent("Grid", "action_subscription");
            closeSelection();
            licenseManager.openSubscriptions();
            return true;
        } else if (_id == R.id.action_autodownload) {
            toggleAutoDownload();
            super.invalidateOptionsMenu();
            return true;
        } else if (_id == R.id.action_sort_by_date) {
            // The list is re-sorted and rebuilt only when the order actually changes. Selection is
            // reset either way, since positions move.
            CameraDownloadManager s = session;
            if (s.sortByRating) {
                s.sortByRating = false;
                s.sortHandles(s.handles);
                s.rebuildVisibleList();
            }
            selectedHandles.clear();
            closeSelection();
            thumbAdapter.notifyDataSetChanged();
            super.invalidateOptionsMenu();
            gridView.scrollToPosition(0);
            refreshHeader();
        } else if (_id == R.id.action_sort_by_rating) {
            CameraDownloadManager s = session;
            if (!s.sortByRating) {
                s.sortByRating = true;
                s.sortHandles(s.handles);
                s.rebuildVisibleList();
            }
            selectedHandles.clear();
            closeSelection();
            thumbAdapter.notifyDataSetChanged();
            super.invalidateOptionsMenu();
            gridView.scrollToPosition(0);
            refreshHeader();
        }

        // Items that did not return earlier fall through to the framework's handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Undoes what onResume set up: the Wear and cast listeners are removed. Any exception from the
     * cast calls is ignored.
     */
    @Override
    public final void onPause() {
        app.logTrackEvent("Grid", "onPause");
        super.onPause();
        resumed = false;
        Wearable.getMessageClient(this).removeListener(this);
        try {
            if (castEnabled) {
                SessionManager registry = castSessionRegistry;
                if (registry == null) {
                    registry = CastContext.getSharedInstance(this).getSessionManager();
                    castSessionRegistry = registry;
                }
                registry.removeSessionManagerListener(castSessionListener, CastSession.class);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return updateMenuItems(menu, false);
    }

    /**
     * success needs a non-empty result in which every permission was granted. An empty array,
     * which comes back when the request is interrupted, counts as denied.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean success = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                success = false;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 30) {
            if (success) {
                showToast(1, "Permission to write storage granted. Try again");
            } else {
                showToast(1, "Permission to write storage denied");
            }
        }
        if (requestCode == 31) {
            if (success) {
                showToast(1, "Permission to read storage granted. Try again");
                return;
            }
            showToast(1, "Permission to read storage denied");
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    /**
     * The cast listener is added before super.onResume; onPause removes the same
     * castSessionListener instance.
     */
    @Override
    public final void onResume() {
        app.logTrackEvent("Grid", "onResume");
        try {
            if (castEnabled) {
                SessionManager registry = castSessionRegistry;
                if (registry == null) {
                    registry = CastContext.getSharedInstance(this).getSessionManager();
                    castSessionRegistry = registry;
                }
                registry.addSessionManagerListener(castSessionListener, CastSession.class);
            }
        } catch (Exception ignored) {
        }
        super.onResume();
        boolean z = false;
        resumed = true;
        Wearable.getMessageClient(this).addListener(this);

        boolean wasLicensed = app.hasLicense();
        if (session != null && !session.connected) {
            updateTitle();
        }
        if (!app.hasLicense() && wasLicensed) {
            selectedStorageIndex = -1;
            session.setStorageFilter(-1);
            selectedHandles.clear();
            closeSelection();
        }

        // The column count is recalculated on every resume, so changes made in settings take
        // effect.
        updateColumns(getResources().getConfiguration());
        thumbAdapter.notifyDataSetChanged();
        updateEmptyState();
        super.invalidateOptionsMenu();
        if (!app.hasLicense() && wasLicensed) {
            gridView.scrollToPosition(0);
            refreshHeader();
        }

        // Dark mode defaults to the system night mode, but the prefDarkmode preference overrides
        // it. bindFilterButtons runs after darkMode is set because its button alpha depends on it.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES)
            z = true;
        darkMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("prefDarkmode", z);
        gridView.setBackgroundColor(darkMode ? -15263977 : -1);
        headerBackView.setBackgroundColor(darkMode ? -15263977 : -1);
        headerViews.label.setTextColor(darkMode ? -1 : -16777216);
        bindFilterButtons();

        // Once loading has finished, the license is checked again for users without a full license
        // or on a trial.
        if (connected) {
            updateFilterButtons(app.hasLicense());
            updateEmptyState();
            super.invalidateOptionsMenu();
            thumbAdapter.notifyDataSetChanged();
            if (!app.hasFullLicense() || app.trialActive) {
                new LicenseVerifier(this, app.executor).verify(licenseCallback);
            }
        }
    }

    /**
     * updateNotification runs here so the lockscreen notification matches the link state as the
     * activity becomes visible.
     */
    @Override
    public final void onStart() {
        app.logTrackEvent("Grid", "onStart");
        super.onStart();
        inForeground = true;
        started = true;
        updateNotification();
    }

    @Override
    public final void onStop() {
        app.logTrackEvent("Grid", "onStop");
        super.onStop();
        inForeground = false;
    }

    /**
     * Redraws the cells when the session reports ready, but only while resumed.
     */
    @Override
    public final void onReady() {
        if (resumed) {
            thumbAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when selection mode is closed. Otherwise it clears both handle sets, slides the
     * toolbar away and restores the plain header checkbox: visible with a license, GONE without.
     */
    public final void closeSelection() {
        if (!bottomToolbarOpen) {
            return;
        }
        bottomToolbarOpen = false;
        super.invalidateOptionsMenu();
        selectedHandles.clear();
        lastSelectedHandles.clear();
        app.logTrackEvent("Grid", "close toolbar");
        slideDown(bottomToolbar);
        thumbAdapter.notifyDataSetChanged();
        headerViews.unselected.setVisibility(View.INVISIBLE);
        headerViews.imageSelectedFull.setVisibility(View.INVISIBLE);
        headerViews.imageSelectedPartial.setVisibility(View.INVISIBLE);
        if (app.hasLicense()) {
            headerViews.imageChecked.setVisibility(View.VISIBLE);
            return;
        }
        headerViews.imageChecked.setVisibility(View.GONE);
    }

    /**
     * On a new link, unless a reload is running, the loading flags are reset and the auto-download
     * runnable runs once right away on the calling thread.
     */
    @Override
    public final void onConnected() {
        app.logTrackEvent("Grid", "onPtpConnected");
        updateNotification();
        if (!reloading) {
            connected = false;
            startupDone = false;
            drawerToggle.setDrawerIndicatorEnabled(true);
            autoDownloadRunnable.run();
            thumbAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Bind event handlers to each of the icons
     */
    public final void bindFilterButtons() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // For the JPG, RAW and video buttons, an active filter draws its background at offset (150
        // in dark mode, 70 in light) and an inactive one at 255.
        final int offset = darkMode ? 150 : 70;

        ImageButton iconJPG = (ImageButton) findViewById(R.id.btnJpg);
        filterJpgOn = preferences.getBoolean("filterJpg", false);
        Drawable jpgBackground = iconJPG.getBackground();
        jpgBackground.setAlpha(!filterJpgOn ? 255 : offset);
        // The listener receives the preferences, the button and offset, which the matching toggle
        // method below takes as parameters.
        iconJPG.setOnClickListener(new GridButtonClickListener(this, preferences, iconJPG, offset, (byte) 0));

        ImageButton iconRAW = (ImageButton) findViewById(R.id.btnRaw);
        filterRawOn = preferences.getBoolean("filterRaw", false);
        Drawable rawBackground = iconRAW.getBackground();
        rawBackground.setAlpha(!filterRawOn ? 255 : offset);
        iconRAW.setOnClickListener(new GridButtonClickListener(this, preferences, iconRAW, offset, (byte) 1));

        ImageButton iconVid = (ImageButton) findViewById(R.id.btnVid);
        filterVidOn = preferences.getBoolean("filterVid", false);
        Drawable vidBackground = iconVid.getBackground();
        vidBackground.setAlpha(!filterVidOn ? 255 : offset);
        iconVid.setOnClickListener(new GridButtonClickListener(this, preferences, iconVid, offset, (byte) 2));

        ImageButton iconLock = (ImageButton) findViewById(R.id.btnLock);
        filterLockOn = preferences.getBoolean("filterLock", false);
        Drawable lockBackground = iconLock.getBackground();
        lockBackground.setAlpha(filterLockOn ? 255 : offset);
        iconLock.setOnClickListener(new GridButtonClickListener(this, preferences, iconLock, offset, (byte) 3));
    }

    /**
     * Posted to the view, so the animation starts after any pending layout of the toolbar.
     */
    public void slideDown(View view) {
        view.post(new ViewAnimationTask(view, (byte) 3));
    }

    public void slideUp(View view) {
        view.post(new ViewAnimationTask(view, (byte) 0));
    }

    // True if all objects of the section that are not downloaded yet are selected
    public final boolean areUnloadedSelected(int position) {
        // Uses the same section walk as selectFollowing.
        int pos = position;
        while (pos >= 0 && !gridController.isHeaderPosition(pos)) {
            pos--;
        }
        pos++;
        // Returns false at the first item that is not downloaded and not selected. It returns true
        // only when the section has at least one such item and all of them are selected. Example:
        // with items 4 and 7 not downloaded and both selected, the result is true; a fully
        // downloaded section gives false.
        boolean isSelected = false;
        while (!gridController.isHeaderPosition(pos) && pos < gridController.getItemCount()) {
            int handle = session.getVisibleHandle(gridController.toWrappedPosition(pos), false);
            if (!session.isDownloaded(handle)) {
                if (!selectedHandles.contains(handle)) {
                    return false;
                }
                isSelected = true;
            }
            pos++;
        }
        return isSelected;
    }

    /**
     * True when every item in the section is selected. A section with no items, where the header
     * is followed by another header or by the end, counts as fully selected.
     */
    public final boolean isSectionFullySelected(int position) {
        int pos = position;
        while (pos >= 0 && !gridController.isHeaderPosition(pos)) {
            pos--;
        }
        pos++;
        while (!gridController.isHeaderPosition(pos) && pos < gridController.getItemCount()) {
            int handle = session.getVisibleHandle(gridController.toWrappedPosition(pos), false);
            if (!selectedHandles.contains(handle)) {
                return false;
            }
            pos++;
        }
        return true;
    }

    /**
     * Toggles "Filter by JPG" state and updates enabled state of image button
     */
    public final void toggleJpgFilter(SharedPreferences preferences, ImageButton iconJPG, int offset) {
        // Flips and stores the filter, applies it to the session at once, and resets the selection
        // and the pending auto-download batch, since visible positions change. Does nothing before
        // onStart has run.
        if (!started) return;
        filterJpgOn = !filterJpgOn;
        preferences.edit().putBoolean("filterJpg", filterJpgOn).apply();
        Drawable jpgBackground = iconJPG.getBackground();
        jpgBackground.setAlpha(!filterJpgOn ? 255 : offset);
        if (session != null) {
            boolean filterFlag = filterJpgOn;
            if (session.hideJpeg != filterFlag) {
                session.hideJpeg = filterFlag;
                session.rebuildVisibleList();
                Vector<DeviceEventListener> listeners = new Vector<DeviceEventListener>(session.listeners);
                Iterator<DeviceEventListener> it = listeners.iterator();
                while (it.hasNext()) {
                    DeviceEventListener listener = it.next();
                    listener.onStop2();
                }
            }
        }
        selectedHandles.clear();
        closeSelection();
        thumbAdapter.notifyDataSetChanged();
        updateEmptyState();
        super.invalidateOptionsMenu();
        autoDownloadHandles.clear();
        refreshHeader();
        app.logInfoEvent("switch Jpg", !filterJpgOn ? "Visible" : "Hidden");
    }

    /**
     * Toggles "Filter by RAW" state and updates enabled state of image button
     */
    public final void toggleRawFilter(SharedPreferences preferences, ImageButton iconRAW, int offset) {
        // Same sequence as toggleJpgFilter, for the RAW filter and session.hideRaw.
        if (!started) return;
        filterRawOn = !filterRawOn;
        preferences.edit().putBoolean("filterRaw", filterRawOn).apply();
        Drawable rawBackground = iconRAW.getBackground();
        rawBackground.setAlpha(!filterRawOn ? 255 : offset);
        if (session != null) {
            boolean filterFlag = filterRawOn;
            if (session.hideRaw != filterFlag) {
                session.hideRaw = filterFlag;
                session.rebuildVisibleList();
                Vector<DeviceEventListener> listeners = new Vector<DeviceEventListener>(session.listeners);
                Iterator<DeviceEventListener> it = listeners.iterator();
                while (it.hasNext()) {
                    DeviceEventListener listener = it.next();
                    listener.onStop2();
                }
            }
        }
        selectedHandles.clear();
        closeSelection();
        thumbAdapter.notifyDataSetChanged();
        updateEmptyState();
        super.invalidateOptionsMenu();
        autoDownloadHandles.clear();
        refreshHeader();
        app.logInfoEvent("switch Raw", !filterRawOn ? "Visible" : "Hidden");
    }

    /**
     * Toggles "Filter by Vid" state and updates enabled state of image button
     */
    public final void toggleVidFilter(SharedPreferences preferences, ImageButton iconVID, int offset) {
        // Same sequence as toggleJpgFilter, for the video filter and session.hideVideo.
        if (!started) return;
        filterVidOn = !filterVidOn;
        preferences.edit().putBoolean("filterVid", filterVidOn).apply();
        Drawable vidBackground = iconVID.getBackground();
        vidBackground.setAlpha(!filterVidOn ? 255 : offset);
        if (session != null) {
            boolean filterFlag = filterVidOn;
            if (session.hideVideo != filterFlag) {
                session.hideVideo = filterFlag;
                session.rebuildVisibleList();
                Vector<DeviceEventListener> listeners = new Vector<DeviceEventListener>(session.listeners);
                Iterator<DeviceEventListener> it = listeners.iterator();
                while (it.hasNext()) {
                    DeviceEventListener listener = it.next();
                    listener.onStop2();
                }
            }
        }
        selectedHandles.clear();
        closeSelection();
        thumbAdapter.notifyDataSetChanged();
        updateEmptyState();
        super.invalidateOptionsMenu();
        autoDownloadHandles.clear();
        refreshHeader();
        app.logInfoEvent("switch Vid", !filterVidOn ? "Visible" : "Hidden");
    }

    /**
     * Toggles "Filter by Lock" state and updates enabled state of image button
     */
    public final void toggleLockFilter(SharedPreferences preferences, ImageButton iconLOCK, int offset) {
        // Same sequence as toggleJpgFilter, for the lock filter and session.onlyProtected.
        if (!started) return;
        filterLockOn = !filterLockOn;
        preferences.edit().putBoolean("filterLock", filterLockOn).apply();
        Drawable lockBackground = iconLOCK.getBackground();
        lockBackground.setAlpha(filterLockOn ? 255 : offset);
        if (session != null) {
            boolean filterFlag = filterLockOn;
            if (session.onlyProtected != filterFlag) {
                session.onlyProtected = filterFlag;
                session.rebuildVisibleList();
                Vector<DeviceEventListener> listeners = new Vector<DeviceEventListener>(session.listeners);
                Iterator<DeviceEventListener> it = listeners.iterator();
                while (it.hasNext()) {
                    DeviceEventListener listener = it.next();
                    listener.onStop2();
                }
            }
        }
        selectedHandles.clear();
        closeSelection();
        thumbAdapter.notifyDataSetChanged();
        updateEmptyState();
        super.invalidateOptionsMenu();
        autoDownloadHandles.clear();
        refreshHeader();
        app.logInfoEvent("switch Lock", filterLockOn ? "Active" : "Inactive");
    }

    /**
     * The progress value for one handle is sent as a payload, so the adapter can update that cell
     * partly instead of binding it again. A negative adapter position is skipped.
     */
    @Override
    public final void onLevel(int handle, float progress) {
        if (session != null && resumed) {
            int position = gridController.toAdapterPosition(session.indexOfVisible(handle, false));
            if (position >= 0) {
                Float payload = progress;
                gridController.notifyItemRangeChanged(position, 1, payload);
            }
        }
    }

    /**
     * Ends the pending bulk-download state set for request 6030 in every case, so another folder
     * choice is accepted. On success, the handles in bulkHandles go to the session with the chosen
     * folder; on failure, the message, if any, is toasted.
     */
    public final void onDownloadDirectoryResult(Result result, Uri uri) {
        bulkDownloadPending = false;
        if (result.success) {
            String path = UriPaths.toReadablePath(uri, this);
            app.logInfoEvent("requestBulkDownload", bulkHandles.size() + " " + path);
            requestNotificationPermission(this);
            session.downloadFiles(bulkHandles, uri);
            showToast(0, getString(R.string.start_download, "" + bulkHandles.size()));
            return;
        }
        String error = result.message;
        if (error != null) {
            showToast(1, error);
        }
        super.invalidateOptionsMenu();
    }
}
