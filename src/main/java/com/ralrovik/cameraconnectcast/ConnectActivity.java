/*
 * Runs the camera connection screen, where five radio buttons choose automatic Wi‑Fi search, a
 * typed IP address, USB, Bluetooth or a scanned QR code. onCreate inflates the layout and wires
 * the drawer, the IP field, a USB broadcast receiver and the QR scanner; on a fresh launch it also
 * starts an in-app update check and clears the license flags held in `app`. Connection attempts
 * are posted to the handler of the shared CameraDownloadManager in `connection` as IpConnectTask
 * or UsbConnectTask, and failures come back through ErrorSink callbacks such as ipCallback. The
 * `ready` flag marks a completed setup and gates toasts and teardown, and `started` marks the span
 * from onStart to onStop, the only time a Wi‑Fi search may begin. `usbDevice` and `usbConnecting`
 * keep a USB connection from being started twice.
 */
package com.ralrovik.cameraconnectcast;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.budiyev.android.codescanner.CodeScannerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.ralrovik.cameraconnectcast.helper.LocationService;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

import unnamed.AcquireRunnable;
import unnamed.ActionRunnable2;
import unnamed.AppHelper;
import unnamed.AppUpdateManager;
import unnamed.AppUpdateService;
import unnamed.ArrayCapacity;
import unnamed.CallbackRouter;
import unnamed.CameraApp;
import unnamed.CameraClient;
import unnamed.CameraDownloadManager;
import unnamed.CleanupRunnable;
import unnamed.ClientSettings;
import unnamed.ConnectCallback;
import unnamed.ConnectClickListener;
import unnamed.ConnectRequest;
import unnamed.ConnectResultHandler;
import unnamed.ConnectRunnable;
import unnamed.DecoderBundle;
import unnamed.DeviceCallbackArg;
import unnamed.DeviceEventListener;
import unnamed.DialogCancelListener;
import unnamed.DismissListener;
import unnamed.DispatcherStateListener;
import unnamed.DispatchingReceiver;
import unnamed.DrawerStateListener;
import unnamed.DrawerToggleHelper;
import unnamed.ErrorSink;
import unnamed.IpClickListener;
import unnamed.IpConnectListener;
import unnamed.IpConnectTask;
import unnamed.IpInputFilter;
import unnamed.ListenerDispatcher;
import unnamed.NetworkCallback;
import unnamed.OverlayService;
import unnamed.QrScanner;
import unnamed.ScanCallback;
import unnamed.ScannerCore;
import unnamed.ServiceConnectionManager;
import unnamed.SettingsClickListener;
import unnamed.Strings;
import unnamed.TaggedHolder2;
import unnamed.Toaster;
import unnamed.TrialCancelListener;
import unnamed.TrialOkListener;
import unnamed.TrialStatusHandler;
import unnamed.TypedHolder;
import unnamed.UiRunnable;
import unnamed.UninstallListener;
import unnamed.UpdateChecker;
import unnamed.UpdateException;
import unnamed.UpdateLogger;
import unnamed.UpdateRequestTask;
import unnamed.UpdateResultListener;
import unnamed.UpdateTask;
import unnamed.UpdateTaskSource;
import unnamed.UsbConnectTask;
import unnamed.WifiDeviceSearch;
import unnamed.WifiReadyListener;
import unnamed.WifiRequestQueue;
import unnamed.WifiSwitchListener;

/**
 * Serves as the DeviceEventListener whose onMessage forwards device messages to the app's info
 * log, and overrides CameraApp's onStart2 hook to restart the search or refresh the status line.
 */
public class ConnectActivity extends CameraApp implements DeviceEventListener, DeviceCallbackArg {
    public static final int defaultFlag = 0;
    /**
     * Simple class name, used as the log tag for the USB debug output in findUsbDevice.
     */
    public final String tag = getClass().getSimpleName();
    public BackupManager backupManager;
    /**
     * Set only by findUsbDevice once the USB permission is held, and cleared only when the USB
     * radio is chosen. While it is non-null, findUsbDevice returns false and connectToIp fails at
     * once, so a held USB device blocks every IP attempt.
     */
    public UsbDevice usbDevice;
    /**
     * Set just before connectToUsb runs; onNewIntent skips USB attach events while it is true.
     */
    public boolean usbConnecting;
    /**
     * Cleared by connectNextIp once every address in its list has been tried.
     */
    public boolean connectingIp;
    public boolean usbAttached;
    /**
     * Registered in onCreate for the custom USB permission action and for attach and detach
     * events. It is unregistered in onDestroy, but only when `ready` is still true there.
     */
    public DispatchingReceiver usbReceiver = null;
    public View noGpsView;
    public View bluetoothSendLocationView;
    public View bluetoothConnectWifiView;
    public View checkLicenseView;
    public RadioButton radioQr;
    public RadioButton radioBluetooth;
    public RadioButton radioUsb;
    public RadioButton radioManual;
    public RadioButton radioAutomatic;
    public View wifiScanView;
    public View wifiProgressView;
    /**
     * True once the layout has inflated and the application is a CCC. showToast, stopWifiConnector
     * and connectToSsid do nothing while it is false, and onDestroy clears it before its teardown.
     */
    public boolean ready;
    public boolean darkMode;
    /**
     * True between onStart and onStop; startWifiSearch only starts the connector while this is
     * set.
     */
    public boolean started;
    public FloatingActionButton fabOpenWifi;
    public FloatingActionButton fabRevealWifi;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public DrawerToggleHelper drawerToggle;
    /**
     * The app's shared camera session, copied from app.cameraSession in onCreate. Most connection,
     * menu and status methods return early when it is null.
     */
    public CameraDownloadManager connection;
    public TypedHolder billingHelper;
    public CodeScannerView codeScannerView;
    public Intent locationServiceIntent;
    /**
     * Assigned in onCreate only after the Application has been checked to be a CCC; before that
     * point it is null.
     */
    public CCC app;
    public QrScanner qrScanner;
    /**
     * onCreate sets its pendingCallback to ipCallback, so results of the Wi‑Fi search come back
     * through the same handler as IP and USB connections.
     */
    public final WifiDeviceSearch wifiConnector = new WifiDeviceSearch();
    /**
     * Its needsPermission() decides the wording of the status line and which floating button is
     * shown, and it is handed to wifiConnector.start.
     */
    public final CameraClient permissionChecker = new CameraClient(this);
    public final ConnectResultHandler ipCallback = new ConnectResultHandler(this);
    public final ScanCallback scanCallback = new ScanCallback(this);
    public final TrialStatusHandler wifiCallback = new TrialStatusHandler(this);
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Fetched lazily and cached by isLocationEnabled.
     */
    public LocationManager locationManager = null;
    public TextView trialTextView;

    /**
     * Static, so onCreate can call it while `app` is still unset; onCreate finishes the activity
     * right after calling it. The dialog ignores touches outside it and has only an OK button.
     */
    public static void showResourceNotFoundDialog(Activity t) {
        String msg = "Resource not found. Please install app from Google Play Store";
        // A dialog is not shown over an activity that is already finishing.
        if (t.isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(t, R.style.AlertTheme)
                .setTitle(t.getString(android.R.string.dialog_alert_title))
                .setMessage(msg)
                .setPositiveButton(t.getString(android.R.string.ok), new DismissListener((byte) 1))
                .setIcon(android.R.drawable.ic_dialog_alert);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Any exception thrown by show() is printed rather than propagated, so a failed dialog
        // cannot crash the finishing activity.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the status line. A non-empty SSID held by the search always wins and is shown with
     * the searching spinner. Otherwise the checks run in a fixed order: Wi‑Fi off, permission
     * missing, VPN active, then location. Passing R.string.searching makes updateConnectionState
     * show the spinner and underlined text, while 0 shows plain text with no spinner.
     */
    public final void updateWifiStatus() {
        String w = wifiConnector.ssid;
        // A null SSID and an empty one both fall through to the checks below.
        if (w != null && !(w.length() <= 0)) {
            updateConnectionState(R.string.searching, w);
            return;
        }
        boolean permissionDenied = permissionChecker.needsPermission();
        WifiManager wm = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager is treated the same as Wi‑Fi being off.
        boolean z = wm != null && wm.isWifiEnabled();
        boolean vpnActive = WifiDeviceSearch.isVpnActive(this);
        if (!z) {
            updateConnectionState(0, getString(R.string.wifi_off));
        } else if (permissionDenied) {
            updateConnectionState(R.string.searching, getString(R.string.permission_required));
        } else if (vpnActive) {
            updateConnectionState(0, getString(R.string.isVpn));
        } else if (isLocationEnabled()) {
            updateConnectionState(0, getString(R.string.no_wifi));
        } else {
            // With location off, the no_wifi text keeps the spinner and underline.
            // updateConnectionState may then also show noGpsView, because one of its hiding
            // conditions is that location is on.
            updateConnectionState(R.string.searching, getString(R.string.no_wifi));
        }
    }

    /**
     * Sets the toolbar subtitle to the edition name. The "lvsupported" preference, which defaults
     * to false, is passed through to getEditionName.
     */
    public final void updateLicenseText() {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean lvsupported = sharedpreferences.getBoolean("lvsupported", false);
        getSupportActionBar().setSubtitle(this.app.getEditionName(lvsupported));
    }

    /**
     * Asks the user to turn on location. The OK button is handled by SettingsClickListener with
     * selector 0, and touches outside the dialog do not dismiss it.
     */
    public final void showGpsDialog() {
        if (isFinishing())
            return;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ConnectActivity.this, R.style.AlertTheme)
                .setTitle(getString(android.R.string.dialog_alert_title))
                .setMessage(getString(R.string.grantGps))
                .setPositiveButton(getString(android.R.string.ok), new SettingsClickListener(this, (byte) 0))
                .setIcon(android.R.drawable.ic_dialog_alert);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Nothing is shown before setup completes or while finishing. The application context keeps
     * the toast from being tied to this window, and toastType is passed to Toaster.makeText as its
     * third argument.
     */
    public final void showToast(int toastType, String msg) {
        if (ready && !isFinishing()) {
            Toaster.makeText(getApplicationContext(), msg, toastType).show();
        }
    }

    /**
     * The dialog appears only when the "showStartupDialog" preference is true, and the startup
     * flag is passed to both its OK and cancel listeners. When the preference is false and startup
     * is true, runStartupChecks runs at once, so the startup path still continues without a
     * dialog.
     */
    public final void showTrialExpiredDialog(boolean startup) {
        SharedPreferences sharedpreferences;
        if (isFinishing())
            return;
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (sharedpreferences.getBoolean("showStartupDialog", false)) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ConnectActivity.this, R.style.AlertTheme)
                    .setTitle(getString(R.string.trial_expired_title))
                    .setMessage(getString(R.string.trial_expired_msg))
                    .setPositiveButton(getString(android.R.string.ok), new TrialOkListener(this, startup))
                    .setOnCancelListener(new TrialCancelListener(this, startup))
                    .setIcon(android.R.drawable.ic_dialog_alert);
            final AlertDialog dlg = builder.create();
            dlg.setCanceledOnTouchOutside(false);

            // The time the dialog was shown is saved before show() is called.
            sharedpreferences.edit()
                    .putLong("lastShowTrialExpiredDialog", System.currentTimeMillis())
                    .apply();
            app.logTrackEvent("Iab", "show trialexpireddialog");
            dlg.show();
        } else {
            if (startup)
                this.runStartupChecks();
        }
    }

    @Override
    public final void onMessage(String tag, String message) {
        app.logInfoEvent(tag, message);
    }

    /**
     * Drives the ListenerDispatcher singleton; it is called from the Bluetooth radio and after
     * request code 33 is granted. States 2 and 3 mean the dispatcher is already running, so it
     * only replays its current state to its listeners. Otherwise it is started with 11, given this
     * activity, a CleanupRunnable is scheduled for 1000 ms later, a WifiReadyListener for this
     * activity is added, and the state is replayed. Every replay happens only when a device is
     * known.
     */
    public final void startUsbPolling() {
        ListenerDispatcher l = ListenerDispatcher.getInstance(getApplicationContext());
        if (l.state == 2 || l.state == 3) {
            if (l.device != null) {
                int size = l.listeners.size();
                for (int i = 0; i < size; i++) {
                    ((DispatcherStateListener) l.listeners.get(i)).onState(l.state);
                }
            }
        } else {
            // State 1 keeps the existing instance; any other state releases it and fetches a fresh
            // instance before starting.
            if (l.state != 1) {
                ListenerDispatcher.release();
                l = ListenerDispatcher.getInstance(getApplicationContext());
            }
            l.start(11);
            l.activity = this;
            l.handler.postDelayed(new CleanupRunnable(l, (byte) 2), 1000);
            l.listeners.add(new WifiReadyListener(this));
            // Every listener, including the WifiReadyListener just added, receives the current
            // state.
            if (l.device != null) {
                int size = l.listeners.size();
                for (int i = 0; i < size; i++) {
                    ((DispatcherStateListener) l.listeners.get(i)).onState(l.state);
                }
            }
        }
    }

    /**
     * Startup sequence after licensing. It reports the wearable state as false, warns when not on
     * the UI thread, and stops if there is no session. It then posts UiRunnable 0, logs the
     * edition, checks for a fixed other package, and finally picks USB or Wi‑Fi, or shows a
     * one-time dialog when the device has no USB host.
     */
    public final void runStartupChecks() {
        boolean didAsk;
        app.sendWearAppState(false);
        app.warnIfNotUiThread();
        if (connection == null)
            return;
        runOnUiThread(new UiRunnable(this, (byte) 0));
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        boolean lvsupported = sharedpreferences.getBoolean("lvsupported", false);
        app.logProperty("License", app.getEditionName(lvsupported));
        if (!isFinishing()) {
            boolean nikonAppFound;
            try {
                // getPackageInfo throws when the package is absent, so any exception counts as not
                // installed.
                nikonAppFound = getPackageManager().getPackageInfo("com.belvelia.wu.wmau", 0) != null;
            } catch (Exception e) {
                nikonAppFound = false;
            }
            if (nikonAppFound) {
                app.logTrackEvent("Connect", "Nikon app found");
                // The first time the package is found a dialog offering to uninstall it is shown,
                // and the preference is set before it appears. On every later run only a toast is
                // shown.
                if (!sharedpreferences.getBoolean("showedWmuDialog", false)) {
                    sharedpreferences.edit().putBoolean("showedWmuDialog", true).apply();
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ConnectActivity.this, R.style.AlertTheme)
                            .setTitle("Nikon Wmu")
                            .setMessage(getString(R.string.nikonwmu_found))
                            .setNegativeButton(getString(android.R.string.ok), new DismissListener((byte) 0))
                            .setPositiveButton(getString(R.string.uninstall), new UninstallListener(this, (byte) 0))
                            .setIcon(android.R.drawable.ic_dialog_alert);
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    showToast(1, getString(R.string.nikonwmu_found));
                }
            }
        }
        // Starts as true, so a failing feature query never leads to the no-USB-host dialog.
        boolean hasUsbHost = true;
        try {
            PackageManager pm = getPackageManager();
            hasUsbHost = pm.hasSystemFeature(PackageManager.FEATURE_USB_HOST);
        } catch (Exception e) {
        }
        // "showedDialogBefore" is read only on devices without a USB host; with a host, didAsk
        // stays false but the search still starts at the check below.
        if (!hasUsbHost) {
            didAsk = sharedpreferences.getBoolean("showedDialogBefore", false);
        } else {
            didAsk = false;
        }

        // findUsbDevice returns true only for a newly found device whose permission is already
        // held. When it returns false but a device is already held, nothing is started here.
        // Example: on a device without a USB host, the first run shows the dialog and sets the
        // preference; the next run reads didAsk as true and starts the Wi‑Fi search instead.
        if (findUsbDevice()) {
            this.usbConnecting = true;
            connectToUsb(usbDevice);
        } else if (usbDevice == null) {
            if (hasUsbHost || didAsk) {
                this.startWifiSearch();
            } else {
                if (!isFinishing()) {
                    // The preference is written before the dialog is shown, so the dialog appears
                    // at most once even if the user leaves it open.
                    sharedpreferences.edit()
                            .putBoolean("showedDialogBefore", true)
                            .apply();
                    app.logTrackEvent("Connect", "No Usb Host");
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ConnectActivity.this, R.style.AlertTheme)
                            .setTitle(getString(android.R.string.dialog_alert_title))
                            .setMessage(getString(R.string.no_usb_host))
                            .setPositiveButton(getString(android.R.string.ok), new SettingsClickListener(this, (byte) 2))
                            .setOnCancelListener(new DialogCancelListener(this, (byte) 0))
                            .setIcon(android.R.drawable.ic_dialog_alert);
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        }
    }

    /**
     * The view is hidden even when no scanner exists. Releasing the scanner stops its camera use
     * until startPreview is called again.
     */
    public final void stopQrScanner() {
        codeScannerView.setVisibility(View.GONE);
        QrScanner qrScanner = this.qrScanner;
        if (qrScanner != null) {
            qrScanner.releaseResources();
        }
    }

    /**
     * The CameraApp hook restarts the search in automatic mode and otherwise only refreshes the
     * status line; the floating buttons are refreshed afterwards.
     */
    @Override
    public final void onStart2() {
        if (radioAutomatic.isChecked()) {
            startWifiSearch();
        } else {
            updateWifiStatus();
        }
        invalidateOptionsMenu();
    }

    /**
     * Besides rebuilding the menu, this sets the two floating Wi‑Fi buttons. When a session exists
     * and app.pendingConnect is true, exactly one of them is visible: the reveal button when
     * permission is still needed, the open button otherwise. Both are disabled while the session
     * is connected. With no session, the buttons are left as they are.
     */
    @Override
    public final void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
        if (connection == null)
            return;
        boolean permissionDenied = permissionChecker.needsPermission();
        fabRevealWifi.setVisibility(permissionDenied && connection != null && app.pendingConnect ? View.VISIBLE : View.GONE);
        fabOpenWifi.setVisibility(!permissionDenied && connection != null && app.pendingConnect ? View.VISIBLE : View.GONE);
        fabRevealWifi.setEnabled(connection != null && !connection.connected);
        fabOpenWifi.setEnabled(connection != null && !connection.connected);
    }

    /**
     * Drawer items reuse the options-menu handling; the drawer closes only for items that handling
     * accepted.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        if (onOptionsItemSelected(item)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    /**
     * Up navigation behaves like Back, so an open drawer closes before the activity does.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Skipped while finishing or before setup completes. For that reason onDestroy calls
     * wifiConnector.stop() directly instead of going through this method.
     */
    public final void stopWifiConnector() {
        if (!isFinishing() && ready) {
            if (wifiConnector != null) {
                wifiConnector.stop();
            }
        }
    }

    /**
     * Tries the addresses in ips one at a time, starting at index current. Past the end,
     * connectingIp is cleared, ipCallback gets a failure with an empty message, and automatic mode
     * is selected again. Each attempt uses mode 1 and a TaggedHolder2 that carries the array and
     * the index as its error sink. Example: ips of length 2 and current 2 take the exhausted
     * branch. When an address does not resolve, the method returns without calling any callback.
     */
    public final void connectNextIp(String ips[], int current) {
        if (current >= ips.length) {
            connectingIp = false;
            ipCallback.onConnectFailed("");
            if (radioAutomatic != null) {
                radioAutomatic.setChecked(true);
                onRadioButtonClicked(radioAutomatic);
            }
            return;
        }
        InetAddress address = app.resolveHostAddress(ips[current]);
        if (address != null) {
            app.logInfoEvent("Connect with Ip", ips[current]);
            connectToIp(address, 1, new TaggedHolder2(this, ips, current, (byte) 5), true);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3030 is the request code used to start PurchaseActivity_Connect in
        // onOptionsItemSelected; purchases are queried again when it returns.
        if (requestCode == 3030) {
            app.queryInAppPurchases(billingHelper, new CameraClient(this));
        }
        // Request code 6060 refreshes the drawer header and the subtitle so a license change made
        // there shows up.
        if (requestCode == 6060) {
            this.updateDrawerHeader();
            this.updateLicenseText();
        }
    }

    /**
     * Back closes an open drawer first and leaves the activity only when the drawer is closed.
     */
    @Override
    public final void onBackPressed() {
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The drawer toggle is told about the configuration change so its indicator stays in sync, and
     * the status line is redrawn.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.drawerToggle != null) {
            this.drawerToggle.onConfigurationChanged(newConfig);
        }
        this.updateWifiStatus();
    }

    /**
     * Setup order matters: edge-to-edge is enabled before super.onCreate, the layout must inflate
     * and the Application must be a CCC before `ready` is set, and only then are views, the
     * receiver and the scanner wired. If billingHelper turns out to be null, setup stops before
     * the first-launch and restore steps.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        // savedInstanceState is null only on a fresh launch; this flag picks between first-launch
        // setup and the restore path at the end of this method.
        boolean isFirst = (savedInstanceState == null);
        super.onCreate(savedInstanceState);
        Configuration configuration = getResources().getConfiguration();
        float smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        // Screens whose smallest width is below 600 dp are locked to portrait; for example a 411
        // dp phone is locked, while an 800 dp tablet may rotate.
        if (smallestScreenWidthDp < 600) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        try {
            setContentView(R.layout.activity_connect);
            View content = findViewById(R.id.root);
            ConnectCallback listener = new ConnectCallback(this);
            ViewCompat.setOnApplyWindowInsetsListener(content, listener);

            content.requestApplyInsets();
        } catch (InflateException e) {
            Throwable throwables[] = e.getSuppressed();
            for (Throwable t : throwables) {
                if (t instanceof Resources.NotFoundException) {
                    showResourceNotFoundDialog(this);
                }
            }
            finish();
            return;
        }
        Application application = getApplication();
        // Finishing here also leaves `app` null and `ready` false, so onDestroy neither logs nor
        // tears down.
        if (!(application instanceof CCC)) {
            Log.e("Crashtag", "System returned wrong application type: " + application.getClass().getName());
            finish();
            return;
        }
        app = (CCC) application;
        this.ready = true;

        toolbar = findViewById(R.id.connect_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout = this.findViewById(R.id.root);

        drawerToggle = new DrawerToggleHelper(this, drawerLayout);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        drawerLayout.addDrawerListener(new DrawerStateListener(this, (byte) 0));
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The drawer's menu is passed through onPrepareOptionsMenu so its purchase, subscription
        // and rate items follow the same visibility rules as the toolbar menu.
        onPrepareOptionsMenu(navigationView.getMenu());
        CCC.resetAccessibility(navigationView);
        updateDrawerHeader();

        app.updateFirebaseConsent();
        this.locationServiceIntent = new Intent(this, LocationService.class);

        Window window = getWindow();
        View decorView = window.getDecorView();
        new WindowInsetsControllerCompat(window, decorView).setAppearanceLightStatusBars(false);
        checkLicenseView =
                findViewById(R.id.txt_check_license);
        checkLicenseView.setVisibility(View.GONE);
        backupManager =
                new BackupManager(this.getApplicationContext());
        ScanCallback listener1 = new ScanCallback(this);
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        ProgressBar progressbar = findViewById(R.id.loadingindicator_search);
        // Both progress spinners are tinted the same colour by a multiply filter on their
        // indeterminate drawable.
        progressbar.getIndeterminateDrawable().setColorFilter(0xff77c0f4, PorterDuff.Mode.MULTIPLY);
        ProgressBar progressbar1 = findViewById(R.id.progress_wifiscan);
        progressbar1.getIndeterminateDrawable().setColorFilter(0xff77c0f4, PorterDuff.Mode.MULTIPLY);
        EditText ip_address = findViewById(R.id.ip_address);
        InputFilter ip_filter = new IpInputFilter();
        ip_address.setFilters(new InputFilter[]{
                ip_filter
        });
        // Restored from the "default_ip" preference. The field then starts disabled, since
        // automatic mode is the initial state.
        ip_address.setText(sharedpreferences.getString("default_ip", "192.168."));
        ip_address.setOnEditorActionListener(new IpConnectListener(this, ip_address, sharedpreferences, listener1));
        ImageButton connection_button = findViewById(R.id.btnConnectToIp);
        connection_button.setOnClickListener(new IpClickListener(this, ip_address, sharedpreferences, listener1));
        ip_address.setEnabled(false);
        connection_button.setEnabled(false);
        if (ip_address.getBackground() != null)
            ip_address.getBackground().setAlpha(100);
        // Same dimming as setIpInputEnabled(false): the RGB part of the text colour is kept and
        // its alpha is set to 0x77. For example 0xFF36679F becomes 0x7736679F.
        int currentColor = ip_address.getCurrentTextColor() & 0x00FFFFFF;
        int newColor = currentColor | (0x77 << 24);
        ip_address.setTextColor(newColor);
        if (connection_button.getBackground() != null)
            connection_button.getBackground().setAlpha(100);
        TextView txt_wifi = findViewById(R.id.txt_wifi);
        txt_wifi.setOnClickListener(new ConnectClickListener(this, (byte) 0));
        // May be null, in which case connection, menu and status methods below return early.
        this.connection = app.cameraSession;
        this.wifiConnector.pendingCallback = this.ipCallback;
        // Receives the permission result broadcast that findUsbDevice requests under the custom
        // action, plus attach and detach events. RECEIVER_NOT_EXPORTED keeps other apps from
        // sending to it.
        this.usbReceiver = new DispatchingReceiver(this, (byte) 3);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrovik.cameraconnectcast.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        ContextCompat.registerReceiver(this, this.usbReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        fabRevealWifi = findViewById(R.id.fab_reveal_wifi);
        fabRevealWifi.setOnClickListener(new ConnectClickListener(this, (byte) 1));
        fabOpenWifi = findViewById(R.id.fab_open_wifi);
        fabOpenWifi.setOnClickListener(new ConnectClickListener(this, (byte) 2));
        radioAutomatic = findViewById(R.id.radio_automatic);
        radioManual = findViewById(R.id.radio_manual);
        radioUsb = findViewById(R.id.radio_usb);
        radioBluetooth = findViewById(R.id.radio_bluetooth);
        radioQr = findViewById(R.id.radio_qr);
        noGpsView = findViewById(R.id.no_gps);

        if (!this.isLocationEnabled()) {
            this.app.logTrackEvent("Connect", "GPS turned off");
        }

        codeScannerView = findViewById(R.id.scanner_view);
        // The scanner is built and configured only once, even if onCreate runs again on the same
        // instance.
        if (this.qrScanner == null) {
            CodeScannerView scannerView = this.codeScannerView;
            QrScanner scanner = new QrScanner(this, scannerView);
            this.qrScanner = scanner;
            // select the default camera and restart the preview if it is running
            synchronized (scanner.lock) {
                // -1 selects the default camera. A running scanner is released, and it is
                // reinitialized at the view's current size only if its preview was active.
                if (scanner.cameraId != -1) {
                    scanner.cameraId = -1;
                    if (scanner.initialized) {
                        boolean previewActive = scanner.previewActive;
                        scanner.releaseResources();
                        if (previewActive) {
                            scanner.initialize(scannerView.getWidth(), scannerView.getHeight());
                        }
                    }
                }
            }

            // Decoding is limited to QR codes. The list is stored for a later initialization, and
            // when the scanner is already running it is also written straight into the live
            // decoder's hints.
            QrScanner formatScanner = this.qrScanner;
            List formats = Collections.singletonList(BarcodeFormat.QR_CODE);
            synchronized (formatScanner.lock) {
                Objects.requireNonNull(formats);
                formatScanner.formats = formats;
                if (formatScanner.initialized) {
                    ScannerCore core = formatScanner.scannerCore;
                    if (core != null) {
                        DecoderBundle decoder = core.decoder;
                        EnumMap hints = decoder.hints;
                        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
                        decoder.reader.setHints(hints);
                    }
                }
            }

            // Focus mode 1 is stored, and applied at once only when the scanner is initialized and
            // autofocus is active.
            QrScanner focusScanner = this.qrScanner;
            synchronized (focusScanner.lock) {
                focusScanner.autoFocusMode = 1;
                if (focusScanner.initialized && focusScanner.autoFocusActive) {
                    focusScanner.applyAutoFocus(true);
                }
            }
            // Autofocus is turned on and the flash off, and the on-screen flash and focus buttons
            // are hidden so the user cannot change either.
            this.qrScanner.scanMode = 1;
            this.qrScanner.setAutoFocusEnabled(true);
            this.qrScanner.setFlashEnabled(false);
            this.codeScannerView.setFlashButtonVisible(false);
            this.codeScannerView.setAutoFocusButtonVisible(false);
            this.codeScannerView.setSoundEffectsEnabled(true);

            // Decoded results go to a ConnectCallback for this activity. It is stored on the
            // scanner and, when a decoder already exists, also set on that decoder, all under the
            // scanner lock.
            QrScanner callbackScanner = this.qrScanner;
            ConnectCallback resultCallback = new ConnectCallback(this);
            synchronized (callbackScanner.lock) {
                callbackScanner.resultCallback = resultCallback;
                if (callbackScanner.initialized) {
                    ScannerCore core = callbackScanner.scannerCore;
                    if (core != null) {
                        core.decoder.resultCallback = resultCallback;
                    }
                }
            }
        }

        this.bluetoothConnectWifiView = findViewById(R.id.bluetooth_connect_wifi);
        this.bluetoothConnectWifiView.setOnClickListener(new ConnectClickListener(this, (byte) 3));
        this.bluetoothSendLocationView = findViewById(R.id.bluetooth_send_location);
        this.bluetoothSendLocationView.setOnClickListener(new ConnectClickListener(this, (byte) 4));
        this.wifiScanView = findViewById(R.id.wifi_scan);
        this.wifiProgressView = findViewById(R.id.progress_wifiscan);

        if ((app.wifiApControl)
                .isWifiApEnabled()) {
            app.logTrackEvent("Connect", "AP enabled");
        }
        // Without a billing helper, the first-launch and restore steps below are skipped entirely.
        this.billingHelper = TypedHolder.forActivity(this);
        if (this.billingHelper == null) {
            app.logTrackEvent("Connect", "MS is null");
            return;
        }

        // On a fresh launch, an update check starts only when the app is reachable within 150.
        // Afterwards every license flag is reset to false and the license check notice is shown.
        // Because pendingConnect is now false, onResume will query purchases instead of continuing
        // the connect flow.
        if (isFirst) {
            View root = findViewById(R.id.root);
            CCC billingApp = (CCC) billingHelper.application;
            if (billingApp.isReachableWithin(150)) {
                billingApp.logTrackEvent("Connect", "check for new version");
                UpdateChecker check = new UpdateChecker(this, root);
                AppUpdateManager updateManager = (AppUpdateManager) check.updateManager;
                AppUpdateService updateService = updateManager.service;
                String packageName = updateManager.context.getPackageName();
                UpdateLogger logger = AppUpdateService.logger;
                ServiceConnectionManager serviceConnection = updateService.connection;
                UpdateTask updateTask;
                // Without a service connection, the task is failed with UpdateException(-9) at
                // once and an error is logged when that log level is enabled for the tag.
                // Otherwise the request is posted to the connection's handler and the task is
                // taken from its task source.
                if (serviceConnection == null) {
                    Object[] args = {-9};
                    if (Log.isLoggable("PlayCore", 6)) {
                        Log.e("PlayCore", UpdateLogger.format(logger.tag, "onError(%d)", args));
                    }
                    UpdateException exception = new UpdateException(-9);
                    updateTask = new UpdateTask();
                    updateTask.setException(exception);
                } else {
                    logger.info("requestUpdateInfo(%s)", packageName);
                    UpdateTaskSource taskSource = new UpdateTaskSource();
                    UpdateRequestTask request = new UpdateRequestTask(updateService, taskSource, packageName, taskSource);
                    UpdateRequestTask boundRequest = new UpdateRequestTask(serviceConnection, taskSource, taskSource, request);
                    serviceConnection.getHandler().post(boundRequest);
                    updateTask = taskSource.task;
                }
                // The listener is attached in both branches, so the checker sees a failure result
                // as well as a success.
                updateTask.addListener(new UpdateResultListener(check, (byte) 0));
            }
            app.hasSubscriptionSku = false;
            app.hasLiteSku = false;
            app.hasProSku = false;
            app.trialActive = false;
            app.hasUpgradeSku = false;
            app.legacyFlag = false;
            app.pendingConnect = false;
            this.checkLicenseView.setVisibility(View.VISIBLE);
        }

        // On recreation with licensing already done, a connected session only needs the UI
        // refreshed. Otherwise startup checks run again so a new connection can begin.
        if (!isFirst && app.pendingConnect) {
            if (connection != null && connection.connected) {
                this.invalidateOptionsMenu();
                this.updateLicenseText();
                this.updateDrawerHeader();
                return;
            }
            this.invalidateOptionsMenu();
            this.updateLicenseText();
            this.runStartupChecks();
        }
    }

    /**
     * Teardown runs only for an activity that finished setup. The billing connection is ended, the
     * Wi‑Fi search is stopped and reset, `ready` is cleared before the receiver is unregistered,
     * and a backup is requested because preferences may have changed.
     */
    @Override
    public final void onDestroy() {
        if (app != null) {
            app.logTrackEvent("Connect", "onDestroy");
        }
        if (ready) {
            if (billingHelper != null) {
                BillingClient helper = (BillingClient) billingHelper.billingClient;
                if (helper != null) {
                    helper.endConnection();
                }
            }
            if (wifiConnector != null) {
                this.wifiConnector.stop();
                this.wifiConnector.reset();
            }

            ready = false;
            if (usbReceiver != null) {
                unregisterReceiver(usbReceiver);
            }
            if (backupManager != null) {
                backupManager.dataChanged();
            }
        }
        super.onDestroy();
    }

    /**
     * Handles USB attach intents delivered to the running activity. A connected session gets a
     * postTick. Otherwise a device is looked up only when no USB attempt is running and none is
     * held. findUsbDevice reads getIntent(), which still returns the launching intent because
     * setIntent is not called here, so the device normally comes from the device-list scan.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            if (connection != null && connection.connected) {
                connection.postTick();
            }

            if (!usbConnecting && usbDevice == null) {
                app.logTrackEvent("Connect", "onNewIntent");
                if (findUsbDevice()) {
                    this.usbConnecting = true;
                    this.stopWifiConnector();
                    connectToUsb(this.usbDevice);
                }
            }
        }
    }

    /**
     * The home button toggles the drawer only while the drawer indicator is enabled. DrawerLayout
     * lock mode 2 means locked open and 1 means locked closed, so a visible drawer closes unless
     * it is locked open, and a hidden one opens unless it is locked closed. Home is always
     * reported as handled.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        DrawerToggleHelper drawerToggle = this.drawerToggle;
        if (item != null && item.getItemId() == android.R.id.home && drawerToggle.isDrawerIndicatorEnabled()) {
            DrawerLayout layout = this.drawerLayout;
            // 8388611 is Gravity.START
            int lockMode = layout.getDrawerLockMode(8388611);
            if (layout.isDrawerVisible(8388611) && lockMode != 2) {
                layout.closeDrawer(8388611);
                return true;
            }
            if (lockMode != 1) {
                // openDrawer throws IllegalArgumentException when no drawer has this gravity.
                layout.openDrawer(8388611);
                return true;
            }
            return true;
        }
        int i = item.getItemId();
        if (i == R.id.action_settings) {
            startActivity(new Intent(this, MyPreferenceActivity_Connect.class));
            return true;
        }
        // The purchase screen opens only when "showStartupDialog" is true or a subscription SKU is
        // owned; otherwise a not-yet-connected notice is shown. Request code 3030 is matched in
        // onActivityResult.
        if (i == R.id.action_purchase) {
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            if (sharedpreferences.getBoolean("showStartupDialog", false) || app.hasSubscriptionSku) {
                app.logTrackEvent("Grid", "start purchaseactivity");
                this.startActivityForResult(new Intent(this, PurchaseActivity_Connect.class), 3030);
                return true;
            }
            app.logTrackEvent("Grid", "show not yet connected dialog");
            if (isFinishing())
                return true;
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.AlertTheme)
                    .setMessage(
                            getString(R.string.not_yet_connected))
                    .setPositiveButton(getString(android.R.string.ok), new DismissListener((byte) 1))
                    .setIcon(android.R.drawable.ic_dialog_alert);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }
        if (i == R.id.action_subscription) {
            app.logTrackEvent("Grid", "action_subscription");
            billingHelper.openSubscriptions();
        } else {
            // Opens the manual link in a viewer and logs only its host. A failure to start the
            // viewer, such as no app handling the link, is ignored.
            if (i == R.id.action_manual) {
                String link = getString(R.string.manual_link);
                Uri uri = Uri.parse(link);
                if (uri != null) {
                    app.logInfoEvent("Show_Manual", uri.getHost());
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", uri));
                    } catch (Exception e) {
                    }
                }
                return true;
            }
            if (i == R.id.action_clearcache) {
                if (connection == null)
                    return false;
                // The cached rows are deleted before the cache directory is deleted and
                // recreated, and the toast and log report their count.
                int deleted = connection.database.clearAll();
                // The cache directory is recreated empty so later writes into it still find it.
                File dir = (File) connection.cache.directory;
                AppHelper.deleteRecursively(dir);
                dir.mkdirs();
                showToast(0, getString(R.string.deletedRows, "" + deleted));
                app.logInfoEvent("clear cache", ""+deleted);
                return true;
            } else if (i == R.id.action_rate) {
                billingHelper.rateApp();
                app.logTrackEvent("Connect", "say thanks");
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putLong("connectcount", 250)
                        .putLong("thanks_timestamp", System.currentTimeMillis())
                        .apply();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The purchase item needs pendingConnect, no pro SKU, no subscription combined with
     * pendingFlag, and either no lite SKU or lvsupported without the upgrade SKU. Example: lite
     * owner, lvsupported true, no upgrade shows the item; lite owner with lvsupported false hides
     * it.
     */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        boolean lvsupported = sharedpreferences.getBoolean("lvsupported", false);
        MenuItem item = menu.findItem(R.id.action_purchase);
        if (item != null) {
            item.setVisible(
                    app.pendingConnect &&
                            !app.hasProSku &&
                            (!app.hasSubscriptionSku || !app.pendingFlag) &&
                            (!app.hasLiteSku || lvsupported && !app.hasUpgradeSku));
        }

        MenuItem submenuitem = menu.findItem(R.id.action_subscription);
        if (submenuitem != null) {
            // Visible exactly when the purchase item's subscription test fails on its own, meaning
            // a subscription is owned and pendingFlag is set.
            submenuitem.setVisible(app.pendingConnect && app.hasSubscriptionSku && app.pendingFlag);
        }

        MenuItem ratemenuitem = menu.findItem(R.id.action_rate);
        if (ratemenuitem != null) {
            long connectcount = sharedpreferences.getLong("connectcount", 0);
            boolean showStartupDialog = sharedpreferences.getBoolean("showStartupDialog", false);
            long timestamp = sharedpreferences.getLong("thanks_timestamp", 0);

            // Hidden by default. It shows for counts 26 to 249 when "showStartupDialog" is true,
            // or for counts above 250 when thanks were never recorded or were recorded more than
            // 10368000000 ms (120 days) ago. Example: count 300 with the last thanks 121 days ago
            // shows it.
            ratemenuitem.setVisible(false);
            if (showStartupDialog && connectcount > 25 && connectcount < 250) {
                ratemenuitem.setVisible(true);
            } else if (connectcount > 250 && (timestamp == 0 || System.currentTimeMillis() - timestamp > 10368000000L)) {
                ratemenuitem.setVisible(true);
            }
        }

        // The overlay switch is unchecked and given a new listener every time the menu is
        // prepared, whether or not the overlay service is running.
        MenuItem settingsMenuItem = menu.findItem(R.id.action_overlay);
        if (settingsMenuItem != null) {
            SwitchCompat theSwitch = (SwitchCompat) settingsMenuItem.getActionView();
            theSwitch.setChecked(false);
            theSwitch.setOnCheckedChangeListener(new WifiSwitchListener(this, theSwitch));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The radio buttons are kept mutually exclusive by unchecking the others by hand in each
     * branch. Changing mode releases the dispatcher and stops the location service, except in
     * Bluetooth mode, which only stops it after its permission checks pass. Each branch also sets
     * whether the IP field is usable and hides the panels that belong to other modes. Nothing
     * happens without a session. Code calls this with radioAutomatic after checking it.
     */
    public void onRadioButtonClicked(View view) {
        if (connection == null)
            return;
        boolean checked = ((RadioButton) view).isChecked();
        int viewId = view.getId();
        WifiDeviceSearch wifiConnector = this.wifiConnector;
        String msg;
        switch (viewId) {
            // The search state is reset, and a new search starts only while the session is not
            // connected.
            case R.id.radio_automatic:
                if (checked) {
                    app.logTrackEvent("Connect", "radio auto");
                    this.radioManual.setChecked(false);
                    this.radioUsb.setChecked(false);
                    this.radioBluetooth.setChecked(false);
                    this.radioQr.setChecked(false);
                    ListenerDispatcher.release();
                    this.stopService(this.locationServiceIntent);
                    this.setIpInputEnabled(false);
                    this.updateWifiStatus();
                    wifiConnector.reset();
                    if (!connection.connected) {
                        this.startWifiSearch();
                    }
                    this.findViewById(R.id.no_usb_found)
                            .setVisibility(View.GONE);
                    this.findViewById(R.id.bluetooth_state)
                            .setVisibility(View.GONE);
                    this.bluetoothConnectWifiView.setVisibility(View.GONE);
                    this.bluetoothSendLocationView.setVisibility(View.GONE);
                    this.stopQrScanner();
                }
                break;
            // The QR scanner runs only with the camera permission. Without it, a request with code
            // 35 is made, and a grant starts the preview in onRequestPermissionsResult.
            case R.id.radio_qr:
                if (checked) {
                    app.logTrackEvent("Connect", "radio qr");
                    this.radioManual.setChecked(false);
                    this.radioAutomatic.setChecked(false);
                    this.radioUsb.setChecked(false);
                    this.radioBluetooth.setChecked(false);
                    ListenerDispatcher.release();
                    this.stopService(this.locationServiceIntent);
                    this.stopWifiConnector();
                    wifiConnector.disable();
                    this.setIpInputEnabled(false);
                    this.findViewById(R.id.connection_state)
                            .setVisibility(View.INVISIBLE);
                    this.findViewById(R.id.bluetooth_state)
                            .setVisibility(View.GONE);
                    this.findViewById(R.id.no_usb_found)
                            .setVisibility(View.GONE);
                    this.bluetoothConnectWifiView.setVisibility(View.GONE);
                    this.bluetoothSendLocationView.setVisibility(View.GONE);
                    // 0 is PackageManager.PERMISSION_GRANTED.
                    boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == 0;
                    if (granted) {
                        codeScannerView.setVisibility(View.VISIBLE);
                        if (this.qrScanner != null) {
                            this.qrScanner.startPreview();
                            return;
                        }
                        break;
                    }

                    boolean showRationale = false;
                    if(Build.VERSION.SDK_INT >= 33 ||
                            !TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS,
                                    Manifest.permission.CAMERA)) {
                        if( Build.VERSION.SDK_INT >= 32) {
                            showRationale = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                        }
                        else if( Build.VERSION.SDK_INT == 31) {
                            // On API 31 the rationale flag is read from PackageManager by
                            // reflection, and any reflection failure falls back to the activity's
                            // own method.
                            try {
                                PackageManager packageManager = getApplication().getPackageManager();
                                Class[] aClass = {String.class};
                                Method m = PackageManager.class.getMethod("shouldShowRequestPermissionRationale", aClass);
                                showRationale = (Boolean) m.invoke(packageManager, Manifest.permission.CAMERA);
                            }
                            catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                                showRationale = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                            }
                        }
                        else {
                            showRationale = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                        }
                    }

                    // Both branches request the camera permission with code 35.
                    if(showRationale) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                35);
                    }
                    else {
                        // No explanation needed; request the permission
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                35);
                    }

                }
                break;
            // Bluetooth mode clears its status text, stops the QR scanner and the Wi‑Fi search,
            // then checks the adapter, its enabled state and the permissions before starting the
            // dispatcher. A device without an adapter simply stays in this mode with an empty
            // status.
            case R.id.radio_bluetooth:
                if (checked) {
                    TextView blueTextView = findViewById(R.id.bluetooth_state);
                    blueTextView.setText("");
                    blueTextView.setVisibility(View.VISIBLE);
                    app.logTrackEvent("Connect", "radio bt");
                    this.radioManual.setChecked(false);
                    this.radioAutomatic.setChecked(false);
                    this.radioUsb.setChecked(false);
                    this.radioQr.setChecked(false);
                    this.setIpInputEnabled(false);
                    this.findViewById(R.id.connection_state)
                            .setVisibility(View.INVISIBLE);
                    this.findViewById(R.id.no_usb_found)
                            .setVisibility(View.GONE);
                    this.bluetoothConnectWifiView.setVisibility(View.GONE);
                    this.bluetoothSendLocationView.setVisibility(View.GONE);
                    this.stopQrScanner();
                    this.stopWifiConnector();
                    wifiConnector.disable();

                    if (this.bluetoothAdapter == null) {
                        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    }
                    if (this.bluetoothAdapter == null)
                        break;

                    // From API 31 the enable request needs BLUETOOTH_CONNECT, so the user is only
                    // asked in text to turn Bluetooth on. Below 31 the enable screen is launched
                    // and the checks continue without waiting for its answer.
                    if (!this.bluetoothAdapter.isEnabled()) {
                        if (Build.VERSION.SDK_INT >= 31) {
                            blueTextView.setText(this.getString(R.string.bt_turn_on));
                            return;
                        }
                        try {
                            this.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                        } catch (Exception e) {
                            break;
                        }
                    }

                    this.stopService(this.locationServiceIntent);
                    msg = Manifest.permission.BLUETOOTH_SCAN;
                    // Below API 31, Bluetooth discovery needs location: the location service must
                    // be on, and fine location (API 29 and up) or coarse location must be granted.
                    // Each missing permission is requested with code 33, whose grant starts the
                    // dispatcher.
                    if (Build.VERSION.SDK_INT < 31) {
                        if (isLocationEnabled() == false) {
                            blueTextView.setText(R.string.bt_state_error_location);
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= 29) {
                            msg = Manifest.permission.ACCESS_FINE_LOCATION;
                            boolean flag = ContextCompat.checkSelfPermission(this.getBaseContext(), msg) == 0;
                            if (!flag) {
                                blueTextView.setText(R.string.permission_required);
                                ActivityCompat.requestPermissions(this,
                                        new String[]{
                                                Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                        },
                                        33);
                                return;
                            }
                        } else {
                            msg = Manifest.permission.ACCESS_COARSE_LOCATION;
                            boolean flag = ContextCompat.checkSelfPermission(this.getBaseContext(), msg) == 0;
                            if (!flag) {
                                blueTextView.setText(R.string.permission_required);
                                ActivityCompat.requestPermissions(this,
                                        new String[]{msg},
                                        33);
                                return;
                            }
                        }
                    } else if (Build.VERSION.SDK_INT >= 31) {
                        // From API 31, BLUETOOTH_SCAN and BLUETOOTH_CONNECT must both be held;
                        // otherwise both are requested with code 33.
                        Context context = this.getBaseContext();
                        boolean flag = ContextCompat.checkSelfPermission(context, msg) == 0
                                && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == 0;
                        if (!flag) {
                            blueTextView.setText(R.string.permission_required);
                            ActivityCompat.requestPermissions(this,
                                    new String[]{
                                            Manifest.permission.BLUETOOTH_SCAN,
                                            Manifest.permission.BLUETOOTH_CONNECT,
                                    },
                                    33);
                            return;
                        }
                    }
                    // Reached only when the adapter exists and every needed permission is held.
                    this.startUsbPolling();
                }
                break;
            // Manual mode is the only mode that enables the IP field; the connection itself is
            // started by the field's editor action and button listeners set in onCreate.
            case R.id.radio_manual:
                if (checked) {
                    app.logTrackEvent("Connect", "radio manual");
                    this.radioAutomatic.setChecked(false);
                    this.radioUsb.setChecked(false);
                    this.radioBluetooth.setChecked(false);
                    this.radioQr.setChecked(false);
                    ListenerDispatcher.release();
                    this.stopService(this.locationServiceIntent);
                    this.setIpInputEnabled(true);
                    this.findViewById(R.id.connection_state)
                            .setVisibility(View.INVISIBLE);
                    findViewById(R.id.no_usb_found)
                            .setVisibility(View.GONE);
                    this.findViewById(R.id.bluetooth_state)
                            .setVisibility(View.GONE);
                    this.bluetoothConnectWifiView.setVisibility(View.GONE);
                    this.bluetoothSendLocationView.setVisibility(View.GONE);
                    this.stopQrScanner();
                    this.stopWifiConnector();
                    wifiConnector.disable();
                }
                break;
            // usbDevice is cleared so findUsbDevice searches again instead of returning false at
            // once. When no permitted device is found the notice is shown, including the case
            // where a permission request has just been sent.
            case R.id.radio_usb:
                if (checked) {
                    app.logTrackEvent("Connect", "radio usb");
                    this.radioManual.setChecked(false);
                    this.radioAutomatic.setChecked(false);
                    this.radioBluetooth.setChecked(false);
                    this.radioQr.setChecked(false);
                    ListenerDispatcher.release();
                    this.stopService(this.locationServiceIntent);
                    this.setIpInputEnabled(false);
                    this.findViewById(R.id.connection_state)
                            .setVisibility(View.INVISIBLE);
                    findViewById(R.id.bluetooth_state)
                            .setVisibility(View.GONE);
                    this.findViewById(R.id.no_usb_found)
                            .setVisibility(View.GONE);
                    this.bluetoothConnectWifiView.setVisibility(View.GONE);
                    this.bluetoothSendLocationView.setVisibility(View.GONE);
                    this.stopQrScanner();
                    this.stopWifiConnector();
                    wifiConnector.disable();
                    this.usbDevice = null;
                    boolean foundusb = this.findUsbDevice();
                    if (foundusb) {
                        this.usbConnecting = true;
                        connectToUsb(this.usbDevice);
                    } else {
                        this.findViewById(R.id.no_usb_found)
                                .setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // allgranted also requires a non-empty result array, which Android delivers when the
        // request is interrupted. anygranted is used only for code 34, where a partial grant is
        // enough. Example: {GRANTED, DENIED} gives allgranted false and anygranted true.
        boolean allgranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; ++i) {
            allgranted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        boolean anygranted = false;
        for (int i = 0; i < grantResults.length; ++i) {
            anygranted |= grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        WifiDeviceSearch wifiConnector = this.wifiConnector;
        // Code 32 is the Wi‑Fi search permission. A grant switches back to automatic mode and
        // tells the connector; a denial tells the connector and redraws the status line.
        if (requestCode == 32) {
            if (allgranted) {
                if (this.radioAutomatic != null) {
                    this.radioAutomatic.setChecked(true);
                    this.onRadioButtonClicked(this.radioAutomatic);
                }
                wifiConnector.onPermissionGranted();
            } else {
                wifiConnector.onPermissionDenied();
                this.updateWifiStatus();
            }
        } else if (requestCode == 33) {
            // Code 33 covers the Bluetooth and location requests from the Bluetooth mode. After a
            // full grant the Wi‑Fi search is reset and disabled before the dispatcher starts.
            if (allgranted) {
                wifiConnector.reset();
                wifiConnector.disable();
                this.startUsbPolling();
            }
        } else if (requestCode == 35) {
            // Code 35 is the camera request from QR mode.
            if (allgranted) {
                codeScannerView.setVisibility(View.VISIBLE);
                if (qrScanner != null)
                    qrScanner.startPreview();
            } else {
                Toaster.makeText(this, "Camera Permission Denied", 0).show();
            }
        } else if (requestCode == 34) {
            // Code 34 starts location tracking when any one of its permissions was granted, for
            // example coarse location without fine location.
            if (anygranted) {
                // A running location service is stopped before a new foreground start, so only one
                // tracking session is kept. The notification permission is then requested through
                // GridActivity.
                this.stopService(this.locationServiceIntent);
                this.app.logTrackEvent("Bluetooth", "bt_track_location");
                ContextCompat.startForegroundService(
                        this, this.locationServiceIntent
                );
                Toaster.makeText(this, this.getString(R.string.location_tracking_started), 1).show();
                GridActivity.requestNotificationPermission(this);
            }
        }
    }

    /**
     * Each resume refreshes the subtitle, the menu and the theme. While pendingConnect is false,
     * purchases are queried and the method returns early, so the trial check and the wearable
     * update wait for a later resume.
     */
    @Override
    public final void onResume() {
        super.onResume();
        updateLicenseText();
        this.invalidateOptionsMenu();

        // The "prefDarkmode" preference overrides the theme; when it is unset, the system night
        // mode decides.
        int nightMode = this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean autoDark = (nightMode == Configuration.UI_MODE_NIGHT_YES);
        boolean darkMode = PreferenceManager
                .getDefaultSharedPreferences(this.getApplicationContext())
                .getBoolean("prefDarkmode", autoDark);
        this.darkMode = darkMode;

        View bgView = findViewById(R.id.connect_background);
        bgView.setBackgroundColor(this.darkMode ? 0xFF171717 : 0xFFFFFFFF);
        // A disabled automatic radio gets grey text regardless of theme.
        if (this.radioAutomatic.isEnabled()) {
            this.radioAutomatic.setTextColor(this.darkMode ? 0xFFFFFFFF : 0xFF36679F);
        } else {
            this.radioAutomatic.setTextColor(0xFF777777);
        }
        this.radioManual.setTextColor(this.darkMode ? 0xFFFFFFFF : 0xFF36679F);
        this.radioUsb.setTextColor(this.darkMode ? 0xFFFFFFFF : 0xFF36679F);
        this.radioBluetooth.setTextColor(this.darkMode ? 0xFFFFFFFF : 0xFF36679F);
        this.radioQr.setTextColor(this.darkMode ? 0xFFFFFFFF : 0xFF36679F);

        // ColorStateList uses the first matching row, so checked wins over enabled. A negative
        // attribute matches a disabled button, which gets the grey tint.
        int[][] colorStates = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
        };
        int[] thumbColors = new int[]{
                this.darkMode ? 0xFFFFFFFF : 0xFF36679F,
                this.darkMode ? 0xFFFFFFFF : 0xFF36679F,
                0xFF777777,
        };
        this.radioAutomatic.setButtonTintList(new ColorStateList(colorStates, thumbColors));
        this.radioManual.setButtonTintList(new ColorStateList(colorStates, thumbColors));
        this.radioUsb.setButtonTintList(new ColorStateList(colorStates, thumbColors));
        this.radioBluetooth.setButtonTintList(new ColorStateList(colorStates, thumbColors));
        this.radioQr.setButtonTintList(new ColorStateList(colorStates, thumbColors));

        if (!app.pendingConnect) {
            app.queryInAppPurchases(billingHelper, new TrialStatusHandler(this));
            return;
        }
        // Without any license, or while a trial is running, client settings are checked on the
        // app's executor and reported to wifiCallback.
        if(!app.hasAnyLicense() || app.trialActive) {
            new ClientSettings(this, app.executor).check(wifiCallback);
        }

        app.sendWearAppState(false);
    }

    /**
     * `started` is set before the search call because startWifiSearch starts the connector only
     * while it is true. Nothing further happens before licensing is done or while a session is
     * connected.
     */
    @Override
    public final void onStart() {
        super.onStart();
        this.started = true;
        if (this.app.pendingConnect) {
            if (this.connection == null || this.connection.connected == false) {
                // AcquireRunnable runs once the billing helper is ready.
                this.billingHelper.runWhenReady(new AcquireRunnable(this.billingHelper));
                boolean checked = this.radioAutomatic.isChecked();
                if (checked) {
                    this.startWifiSearch();
                } else {
                    this.updateWifiStatus();
                }
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Clearing `started` keeps any later startWifiSearch call from restarting the search while
        // the activity is stopped.
        this.started = false;
        this.stopWifiConnector();
    }

    /**
     * Must run on the UI thread, and warns otherwise. It fails at once with an empty message when
     * a USB device is held, when there is no session, or when the session is already connected.
     * Otherwise it picks the byte array for the mode, applies the fixed-address overrides below,
     * and posts an IpConnectTask to the session handler.
     */
    public final void connectToIp(InetAddress address, int mode, ErrorSink errorCallback, boolean flag6) {
        app.warnIfNotUiThread();
        if (usbDevice == null) {
            if (connection == null || connection.connected) {
                errorCallback.onConnectFailed("");
                return;
            }
            app.logInfoEvent("connectToIp", address.toString());
            byte[] bytes = new byte[]{};
            // Modes not listed keep the empty array set just above.
            switch (Strings.ordinalOf(mode)) {
                case 0:
                case 1:
                case 2:
                case 15:
                    // flag6 picks between the two arrays of this group; connectNextIp always
                    // passes true.
                    if(flag6)
                        bytes = new byte[]{0x25, 0x28, 0x3b, (byte) 0xba, 0x58, 0x23, 0x47, 0x6c, (byte) 0xba, 0x71, 0x51, (byte) 0x85, (byte) 0x94, 0x1c, (byte) 0xbe, (byte) 0x90};
                    else bytes = new byte[]{0x5, (byte) 0xac, 0x5e, 0x35, (byte) 0x83, 0x38, (byte) 0x96, 0x40, (byte) 0xb1, 0x3a, 0x70, (byte) 0xe5, (byte) 0xa6, (byte) 0x8a, 0x33, 0x6d};
                    break;
                case 3:
                    bytes = new byte[]{0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
                    break;
                case 4:
                    bytes = new byte[]{(byte) 0xad, (byte) 0xa5, 0x48, 0x5d, (byte) 0x87, (byte) 0xb2, 0x7f, 0x0b, (byte) 0xd3, (byte) 0xd5, (byte) 0xde, (byte) 0xd0, 0x0, 0x0, 0x0, 0x0};
                    break;
            }

            // Only modes without a vendor id are overridden. The comparison uses
            // InetAddress.toString(), which begins with "/" when no host name is attached, so only
            // address objects without a host name can match.
            if (ArrayCapacity.vendorIdOf(mode) == -1) {
                if (address.toString().equals("/192.168.122.1")) {
                    mode = 4;
                    bytes = new byte[]{0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
                } else if (address.toString().equals("/192.168.0.1")) {
                    mode = 5;
                    bytes = new byte[]{(byte) 0xad, (byte) 0xa5, 0x48, 0x5d, (byte) 0x87, (byte) 0xb2, 0x7f, 0x0b, (byte) 0xd3, (byte) 0xd5, (byte) 0xde, (byte) 0xd0, 0x0, 0x0, 0x0, 0x0};
                }
            }

            CameraDownloadManager connection = this.connection;
            int i = ArrayCapacity.vendorIdOf(mode);
            boolean allowLegacy;
            // allowLegacy is false only when the mode's vendor id is 1193 or 1356, the same ids as
            // 0x4A9 and 0x54c in connectToUsb. Every other id, including -1, gives true.
            if (i != 1193 && i != 1356) {
                allowLegacy = true;
            } else {
                allowLegacy = false;
            }
            if (!connection.connected) {
                // The task receives the address, the key bytes, the possibly overridden mode and
                // the error sink, and reports through that sink.
                connection.handler.post(new IpConnectTask(connection, address, bytes, mode, errorCallback, allowLegacy));
            }
            return;
        }

        errorCallback.onConnectFailed("");
    }

    /**
     * Joins the camera's Wi‑Fi network. From API 29 a WifiNetworkSpecifier request with a WPA2
     * passphrase is made, and NetworkCallback handles the result with this handler. Below API 29 a
     * non-cancellable progress dialog is shown and ConnectRunnable is posted after a delay. The
     * Handler is bound to the calling thread's Looper, so the caller needs a thread that has one.
     */
    public final void connectToSsid(String wifiName, String password, WifiManager wifiManager, boolean wifiWasOff, boolean searchAfter) {
        if (isFinishing())
            return;
        if (ready == false)
            return;
        final Handler handler = new Handler();
        ProgressDialog pd;
        if (Build.VERSION.SDK_INT >= 29) {
            WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder();
            // The builder throws IllegalArgumentException for an SSID or passphrase it rejects;
            // the SSID is logged and no request is made.
            try {
                builder.setSsid(wifiName);
                builder.setWpa2Passphrase(password);
            } catch (IllegalArgumentException e) {
                app.logInfoEvent("error_connectSSID", wifiName);
                return;
            }

            WifiNetworkSpecifier wifiNetworkSpecifier = builder.build();
            // Removing INTERNET (and the other capabilities removed below) lets a network with no
            // internet access satisfy the request.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
                    .setNetworkSpecifier(wifiNetworkSpecifier)
                    .build();
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                return;
            connectivityManager.requestNetwork(request, new NetworkCallback(this, handler, connectivityManager, wifiName, searchAfter));

        } else {
            pd = new ProgressDialog(ConnectActivity.this, R.style.DialogTheme);
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage(getString(R.string.connect_to, wifiName));
            pd.show();

            // ConnectRunnable receives the dialog so it can be dismissed once the attempt ends.
            ConnectRunnable connectRunnable = new ConnectRunnable(this, wifiName, password, wifiManager, searchAfter, handler, pd);
            // The delay is 1000 ms normally and 3000 ms when wifiWasOff is set.
            handler.postDelayed(connectRunnable, (wifiWasOff ? 2000 : 0) + 1000);
        }
    }

    /**
     * Must run on the UI thread. Does nothing without a session or while connected. The task gets
     * the device id rather than the UsbDevice, reports to ipCallback, and allowLegacy is cleared
     * for two vendor ids.
     */
    public final void connectToUsb(UsbDevice usbDevice) {
        this.app.warnIfNotUiThread();
        if (connection == null || connection.connected)
            return;

        app.logTrackEvent("Connect", "connectToUsb");
        CameraDownloadManager connection = this.connection;
        int deviceId = usbDevice.getDeviceId();
        boolean allowLegacy = usbDevice.getVendorId() != 0x4A9
                && usbDevice.getVendorId() != 0x54c;
        if (!connection.connected) {
            connection.handler.post(new UsbConnectTask(connection, deviceId, this.ipCallback, allowLegacy));
        }

    }

    /**
     * Toggling Wi-Fi programmatically is not available to apps from API 29, so a toast asks the
     * user instead. wifiWasOff records that Wi-Fi was off at the time of the call. The request is
     * queued only if the dispatcher has a queue.
     */
    public final void enableWifiForBluetooth() {
        // The WifiManager is used both to read the Wi‑Fi state and, below API 29, to turn Wi‑Fi
        // on.
        this.app.logTrackEvent("Bluetooth", "bt_wifi");
        final WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean wifiWasOff = false;
        if (!wifiManager.isWifiEnabled()) {
            wifiWasOff = true;
            if (Build.VERSION.SDK_INT >= 29) {
                String message = this.getString(R.string.toast_no_wifi);
                this.showToast(0, message);
            } else {
                wifiManager.setWifiEnabled(true);
            }
        }
        // The enable request is wrapped in a CallbackRouter for the dispatcher singleton and
        // queued for its active device.
        ListenerDispatcher dispatcher = ListenerDispatcher.getInstance(this.getApplicationContext());
        ConnectRequest wifiEnableCallback = new ConnectRequest(this, wifiManager, wifiWasOff);
        CallbackRouter router = new CallbackRouter(dispatcher, wifiEnableCallback, (byte) 0);
        WifiRequestQueue wifiRequestQueue = dispatcher.requestQueue;
        if (wifiRequestQueue != null) {
            wifiRequestQueue.enqueue(dispatcher.activeDevice, router);
        }
    }

    /**
     * Returns true only when a new device has been found and its permission is already held; the
     * device is then stored in usbDevice. Returns false at once if a device is already held. The
     * launching intent's EXTRA_DEVICE comes first, and otherwise every attached device whose
     * vendor id matches a known one is a candidate.
     */
    public final boolean findUsbDevice() {
        if (this.usbDevice != null)
            return false;
        UsbManager usbManager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
        Intent intent = this.getIntent();
        UsbDevice device = null;
        if (intent != null) {
            // An activity started by a USB attach carries the device here; the details are written
            // to the debug log only.
            device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device != null) {
                String tag = this.tag;
                Log.d(tag, "got usbdevice from intent");
                Log.d(tag, device.getDeviceName());
                Log.d(tag, "" + device.getVendorId());
                Log.d(tag, "" + device.getProductId());
                Log.d(tag, "" + device.getDeviceProtocol());
                Log.d(tag, "dev-id: " + device.getDeviceId());
                Log.d(tag, "interfacecount: " + device.getInterfaceCount());
                for (int j = 0; j < device.getInterfaceCount(); j++) {
                    UsbInterface usbInterface = device.getInterface(j);
                    Log.d(tag, usbInterface.toString());
                    Log.d(tag, "" + (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_STILL_IMAGE));
                    Log.d(tag, "endpointcount: " + usbInterface.getEndpointCount());
                    for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                        UsbEndpoint endpoint = usbInterface.getEndpoint(i);
                        Log.d(tag, "ep direction: " + (endpoint.getDirection() == UsbConstants.USB_DIR_IN));
                        Log.d(tag, "ep type bulk: " + (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK));
                        Log.d(tag, "maxpacketsize: " + endpoint.getMaxPacketSize());
                        Log.d(tag, "interval: " + endpoint.getInterval());
                    }
                }
            }
        }
        if (usbManager != null) {
            if (device == null) {
                // Devices are checked in HashMap order and each match overwrites the previous one,
                // so with several matching devices the last one visited is kept.
                HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
                for (UsbDevice curdevice : deviceList.values()) {
                    String tag = this.tag;
                    Log.d(tag, curdevice.getDeviceName());
                    Log.d(tag, "vid: " + curdevice.getVendorId());
                    Log.d(tag, "haspm: " + usbManager.hasPermission(curdevice));
                    Log.d(tag, "interfacecount: " + curdevice.getInterfaceCount());
                    for (int i = 0; i < curdevice.getInterfaceCount(); i++) {
                        UsbInterface curInterface = curdevice.getInterface(i);
                        Log.d(tag, curInterface.toString());
                        Log.d(tag, "" + (curInterface.getInterfaceClass() == UsbConstants.USB_CLASS_STILL_IMAGE));
                        Log.d(tag, "endpointcount: " + curInterface.getEndpointCount());
                    }
                    // Each attached device is compared with all 16 known vendor ids.
                    for (int j : Strings.values(16)) {
                        if (curdevice.getVendorId() == ArrayCapacity.vendorIdOf(j)) {
                            device = curdevice;
                        }
                    }
                }
            }
            if (device != null) {
                this.app.logInfoEvent("Found Device Usb", device.getDeviceName());
                String tag = this.tag;
                // Without permission, a request is sent and false is returned; the answer comes
                // later as the custom broadcast handled by usbReceiver.
                if (usbManager.hasPermission(device)) {
                    this.usbDevice = device;
                    return true;
                } else {
                    Log.d(tag, "need permission for usb-device");
                    Intent intent2 = new Intent("com.ralrovik.cameraconnectcast.USB_PERMISSION");
                    intent2.setPackage(this.getPackageName());

                    // setPackage makes the broadcast explicit to this app. FLAG_MUTABLE lets the
                    // system add the device and grant extras to the intent.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent2, PendingIntent.FLAG_MUTABLE);
                    app.logTrackEvent("Connect", "request usb-permission");
                    try {
                        usbManager.requestPermission(device, pendingIntent);
                    } catch (Exception e) {
                        app.logTrackEvent("Connect", "Exception at usbmanager.requestPermission");
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when either the GPS provider or the network provider is enabled, and false when
     * no LocationManager is available.
     */
    public final boolean isLocationEnabled() {
        LocationManager locationManager = this.locationManager;
        if (locationManager == null) {
            locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
            this.locationManager = locationManager;
        }
        if (locationManager == null)
            return false;
        boolean isGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGps || isNetwork;
    }

    /**
     * Vibrates for 200 ms, then reads the scanned text as ";"-separated tokens. Each token is
     * searched anywhere for "S:", "C:" and "P:", so a single token can fill several fields, and
     * later tokens overwrite earlier ones. Example: "S:abc;C:xyz;P:60" gives the name
     * "DIRECT-abc:xyz" with 60, while "S:DIRECT-ab;C:pw;P:60" keeps "DIRECT-ab" unchanged. Nothing
     * happens unless all three fields are present.
     */
    public final void onQrFound(Result scanResult) {
        app.logTrackEvent("Connect", "qr_found");
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(200);
        }

        String result = scanResult.getText();
        String ssid = null;
        String pass = null;
        String timeUntilAutoTurnOff = null;
        StringTokenizer st = new StringTokenizer(result, ";");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            int offset = 0;
            if ((offset = token.indexOf("S:")) >= 0) {
                ssid = token.substring(offset + 2);
            }
            if ((offset = token.indexOf("C:")) >= 0) {
                pass = token.substring(offset + 2);
            }
            if ((offset = token.indexOf("P:")) >= 0) {
                timeUntilAutoTurnOff = token.substring(offset + 2);
            }
        }
        if (ssid != null && pass != null && timeUntilAutoTurnOff != null) {
            String name = ssid;
            if (!ssid.startsWith("DIRECT-")) {
                name = "DIRECT-" + ssid + ":" + pass;
            }
            String finalName = name;
            // The network name and the P value are passed to ActionRunnable2 with selector 7 on
            // the UI thread, since the scanner may report from another thread.
            runOnUiThread(new ActionRunnable2(this, finalName, timeUntilAutoTurnOff, (byte) 7));
        }
    }


    /**
     * Shows the edition, the trial status and the app version in the drawer header. The trial line
     * is hidden for a pro SKU, a subscription, or a lite SKU that needs no upgrade. Otherwise a
     * negative app.lastTimestamp shows nothing, 0 shows that the trial is over, and a positive
     * value is shown as the remaining hours or days.
     */
    public final void updateDrawerHeader() {
        TextView licensetextview = navigationView.getHeaderView(0).findViewById(R.id.drawerHeaderLicense);
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        boolean lvsupported = sharedpreferences.getBoolean("lvsupported", false);
        licensetextview.setText(app.getEditionName(lvsupported));
        this.trialTextView = navigationView.getHeaderView(0).findViewById(R.id.drawerHeaderTrial);
        if (this.app.hasProSku || this.app.hasSubscriptionSku || (this.app.hasLiteSku && (!lvsupported || this.app.hasUpgradeSku))) {
            this.trialTextView.setVisibility(View.GONE);
        } else {
            this.trialTextView.setVisibility(View.VISIBLE);
            long expires = app.lastTimestamp;
            if (expires < 0) {
                this.trialTextView.setText("");
            } else if (expires == 0) {
                this.trialTextView.setText(this.getString(R.string.trial_over));
            } else {
                // Adding 1800 rounds to the nearest hour; above 24 hours, days are rounded with
                // +18. Example: 90000 gives 91800/3600 = 25 hours, which is over 24, so (25+18)/24
                // = 1 day. Example: 3600 gives 5400/3600 = 1 hour.
                expires += (long) 1800;
                if ((long) (expires / 3600) > (long) 24) {
                    this.trialTextView.setText(this.getString(R.string.trial_expires_days,
                            (long) ((expires / 3600 + 18) / 24)));
                } else {
                    this.trialTextView.setText(this.getString(R.string.trial_expires_hours,
                            (long) (expires / 3600)));
                }
            }
        }
        try {
            PackageInfo packageinfo = this.getPackageManager().getPackageInfo(
                    "com.ralrovik.cameraconnectcast", 0);
            if (packageinfo != null) {
                String version_name = packageinfo.versionName;
                TextView versiontextview = navigationView.getHeaderView(0).findViewById(R.id.drawerHeaderVersion);
                versiontextview.setText(this.getString(R.string.app_name) + " " + version_name);
            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enabled means full alpha for the field's background, its text and the button's background.
     * Disabled means background alpha 100 of 255 and text alpha 0x77, with the text's RGB kept in
     * both cases.
     */
    public final void setIpInputEnabled(boolean enabled) {
        EditText ip_address = this.findViewById(R.id.ip_address);
        ImageButton connection_button = this.findViewById(R.id.btnConnectToIp);
        ip_address.setEnabled(enabled);
        connection_button.setEnabled(enabled);
        if (ip_address.getBackground() != null)
            ip_address.getBackground().setAlpha(enabled ? 255 : 100);
        int currentColor = ip_address.getCurrentTextColor() & 0x00FFFFFF;
        int newColor = currentColor | ((enabled ? 255 : 0x77) << 24);
        ip_address.setTextColor(newColor);
        if (connection_button.getBackground() != null)
            connection_button.getBackground().setAlpha(enabled ? 255 : 100);
    }

    /**
     * Only checking the switch does anything here. Without overlay permission the settings screen
     * opens and the switch is unchecked, so it never shows on without permission. From API 26 the
     * overlay service is started as a foreground service.
     */
    public final void toggleOverlay(SwitchCompat theSwitch, boolean checked) {
        if (checked) {
            if (Settings.canDrawOverlays(this)) {
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(new Intent(this, OverlayService.class));
                } else {
                    startService(new Intent(this, OverlayService.class));
                }
            } else {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
                theSwitch.setChecked(false);
            }
        }
    }

    /**
     * The status line is always refreshed, but the search itself starts only between onStart and
     * onStop.
     */
    public final void startWifiSearch() {
        WifiDeviceSearch wifiConnector = this.wifiConnector;
        if (wifiConnector != null) {
            this.updateWifiStatus();
            if (this.started)
                wifiConnector.start(this.permissionChecker);

        }
    }

    /**
     * With the hotspot on, the tethering settings screen is tried first, then the older hotspot
     * screen, and finally the general Wi‑Fi settings. These components may not exist on every
     * device, which is why each start is tried in turn; a final failure is ignored.
     */
    public final void openWifiSettings() {
        if ((app.wifiApControl)
                .isWifiApEnabled()) {
            Intent hotspotIntent = new Intent("android.intent.action.MAIN", null);

            hotspotIntent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.Settings$TetherWifiSettingsActivity"));
            hotspotIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            hotspotIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                this.startActivity(hotspotIntent);
            } catch (Exception e) {
                hotspotIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$WifiApSettingsActivity"));
                try {
                    this.startActivity(hotspotIntent);
                } catch (Exception e2) {
                    try {
                        this.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    } catch (Exception e3) {
                    }
                }
            }
        } else {
            try {
                this.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            } catch (Exception e) {
            }
        }
    }

    /**
     * toastType is a string resource id, or 0 for no state text. The connection_state row shows in
     * automatic mode or for any type other than searching. R.string.searching,
     * R.string.permission_required and 0 also rewrite the Wi‑Fi text; any other id only hides the
     * spinner. Nothing happens without a session.
     */
    public final void updateConnectionState(int toastType, String message) {
        if (connection == null)
            return;
        app.warnIfNotUiThread();
        this.findViewById(R.id.connection_state).setVisibility(this.radioAutomatic.isChecked() || toastType != R.string.searching ? View.VISIBLE : View.INVISIBLE);
        this.findViewById(R.id.ip_state).setVisibility(View.VISIBLE);
        TextView textView = this.findViewById(R.id.txt_connection_state);
        textView.setText(toastType == 0 ? "" : getString(toastType));
        TextView wifi = findViewById(R.id.txt_wifi);
        findViewById(R.id.cnt_current_wifi).setVisibility(View.VISIBLE);
        ProgressBar currentSpinner = findViewById(R.id.loadingindicator_search);
        if (
                toastType == R.string.searching ||
                        toastType == R.string.permission_required ||
                        toastType == 0) {
            String displayString = message;
            // Text is shortened only for a non-zero type while location is on. Example: a
            // 25-character SSID becomes its first 17 characters plus an ellipsis.
            if (toastType != 0 && isLocationEnabled() && displayString != null && displayString.length() > 19) {
                displayString = displayString.substring(0, 17) + "\u2026";
            }
            currentSpinner.setVisibility(toastType != 0 ? View.VISIBLE : View.GONE);
            if (message != null)
                wifi.setText(toastType != 0 ? Html.fromHtml(getString(R.string.text_underline, displayString)) : displayString);
        } else {
            currentSpinner.setVisibility(View.GONE);
        }
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // True from API 26 on, or in automatic mode on older versions.
        boolean isConnected = Build.VERSION.SDK_INT >= 26 || radioAutomatic.isChecked();
        boolean permissionFailed = permissionChecker.needsPermission();
        // noGpsView appears only when all of these hold: a session exists and is not connected,
        // licensing is done, Wi‑Fi is on, no permission is missing, the check above is true, and
        // location is off.
        boolean locationFailed = connection == null
                || connection.connected
                || !app.pendingConnect
                || wm == null
                || !wm.isWifiEnabled()
                || permissionFailed
                || !isConnected
                || isLocationEnabled();
        boolean showGpsView = locationFailed == false;
        noGpsView.setVisibility(showGpsView ? View.VISIBLE : View.INVISIBLE);
    }
}
