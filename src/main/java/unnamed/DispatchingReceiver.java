package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.ralrovik.cameraconnectcast.ConnectActivity;
import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.LiveViewActivity;
import com.ralrovik.cameraconnectcast.helper.LocationService;

/**
 * One receiver class serves several unrelated broadcasts. kind picks the branch in onReceive, and
 * target must be the type that branch casts to, or delivery throws ClassCastException.
 */
public final class DispatchingReceiver extends BroadcastReceiver {
    public final byte kind;
    public final Object target;

    /**
     * Kind 10 has no case of its own, so it lands in the default branch, which expects an
     * AppMeasurementContext.
     */
    public DispatchingReceiver(AppMeasurementContext context) {
        this.kind = 10;
        this.target = context;
    }

    /**
     * Any kind outside 0 to 9 also reaches the default branch and is cast to
     * AppMeasurementContext.
     */
    public DispatchingReceiver(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((Closeable2) target).close();
                return;
            case 1: {
                BluetoothMonitor monitor = (BluetoothMonitor) target;
                Handler looperHandler = monitor.handler;

                String action = intent.getAction();
                // Only adapter state changes are handled; any other action returns without effect.
                if ((action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))) {
                    // A missing state extra yields Integer.MIN_VALUE, which is still posted to the
                    // main handler and then matches no case.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                    // Posted for every state change, before the monitor's own fields are updated.
                    monitor.mainHandler.post(new DispatchTask(this, state, (byte) 0));
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            monitor.bluetoothOff = false;
                            AppLog.logger.log("bluetooth turned on", new Object[0]);
                            return;
                        // Turning off cancels any pending scan-timeout and restart callbacks and
                        // drops the request and device references, so nothing queued runs against
                        // an adapter going down.
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            monitor.bluetoothOff = true;

                            ScheduledTask scheduledTask = monitor.scanTimeoutTask;
                            if (scheduledTask != null) {
                                looperHandler.removeCallbacks(scheduledTask);
                                monitor.scanTimeoutTask = null;
                            }
                            scheduledTask = monitor.restartTask;
                            if (scheduledTask != null) {
                                looperHandler.removeCallbacks(scheduledTask);
                                monitor.restartTask = null;
                            }
                            monitor.scanRequest = null;
                            monitor.pendingRequest = null;
                            monitor.activeDevice = null;
                            AppLog.logger.log("bluetooth turning off", new Object[0]);
                            return;
                        case BluetoothAdapter.STATE_OFF:
                            // With no known or pending devices, STATE_OFF only logs and leaves
                            // bluetoothOff as it was.
                            if (monitor.knownDevices.size() > 0 || monitor.pendingDevices.size() > 0) {
                                monitor.bluetoothOff = true;
                                // An earlier delayed task is removed first so only one is ever
                                // queued; the new one runs after 1000 ms on the looper handler.
                                DelayedTask delayedTask = monitor.delayedTask;
                                if (delayedTask != null) {
                                    looperHandler.removeCallbacks(delayedTask);
                                    monitor.delayedTask = null;
                                }
                                delayedTask = new DelayedTask(monitor, (byte) 1);
                                monitor.delayedTask = delayedTask;
                                looperHandler.postDelayed(delayedTask, 1000L);
                            }
                            AppLog.logger.log("bluetooth turned off", new Object[0]);
                            return;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            monitor.bluetoothOff = false;
                            AppLog.logger.log("bluetooth turning on", new Object[0]);
                            return;
                        default:
                            return;
                    }
                }
                return;
            }

            case 2: {
                CameraDownloadManager manager = (CameraDownloadManager) target;

                String actionStr = intent.getAction();
                // The action carries a number, not a name. Integer.parseInt throws
                // NumberFormatException for anything else, and that exception leaves onReceive.
                if (actionStr != null) {
                    int int_result = Integer.parseInt(actionStr);
                    // The session is stopped before the indexed task is queued on the worker
                    // handler.
                    manager.ptpSession.stop();
                    manager.workerHandler.post(new IndexedTask(this, int_result, (byte) 0));
                }
                return;
            }
            case 3: {
                ConnectActivity activity = (ConnectActivity) target;
                // Runs on every delivery, whatever the action.
                activity.app.refresh();

                String action = intent.getAction();
                // The three action checks are separate ifs, but an intent has one action, so at
                // most one block runs.
                if ("com.ralrovik.cameraconnectcast.USB_PERMISSION".equals(action)) {
                    activity.app.logTrackEvent("Connect", "usb-permission granted");
                    UsbDevice device = intent.getParcelableExtra("device");
                    if (intent.getBooleanExtra("permission", false)) {
                        // A device is taken only when none is held, and the Wi-Fi connector is
                        // stopped before the USB connection starts.
                        if (device != null && activity.usbDevice == null) {
                            activity.usbAttached = true;
                            activity.usbDevice = device;

                            activity.stopWifiConnector();

                            activity.connectToUsb(device);
                        }
                    } else {
                        Log.d(activity.tag, "permission denied for device " + device);
                    }
                }
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    activity.app.logTrackEvent("Connect", "usb-device detached");
                    UsbDevice device = intent.getParcelableExtra("device");
                    // Only a detach of the held device counts. Wi-Fi search resumes only when no
                    // connection is up and automatic mode is checked.
                    if ((device) != null && (device.equals(activity.usbDevice))) {
                        Log.d("GridActivity", "usb detached " + device.getVendorId());
                        activity.usbAttached = false;
                        activity.usbDevice = null;
                        if (!activity.connection.connected) {
                            if (activity.radioAutomatic.isChecked()) {
                                activity.startWifiSearch();
                            }
                        }
                    }
                }
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    activity.app.logTrackEvent("Connect", "usb-device attached");
                    UsbDevice device = intent.getParcelableExtra("device");
                    if (device != null) {
                        int i;
                        int[] usbVids = AnchorTypes.listVendorIds(16);
                        boolean knownDevice = false;
                        // The loop scans every entry without breaking; a single vendor id match is
                        // enough.
                        for (i = 0; i < usbVids.length; i++) {
                            int usbVid = usbVids[i];
                            int vendorId = device.getVendorId();
                            int dvid = ExceptionFactory.vendorIdOf(usbVid);
                            if (vendorId == dvid) {
                                knownDevice = true;
                            }
                        }
                        // On attach, a connection starts only if permission was already granted;
                        // otherwise the device is left alone here.
                        if (knownDevice &&
                                (activity.usbDevice == null) &&
                                (((UsbManager) activity.getSystemService(android.content.Context.USB_SERVICE)).hasPermission(device))) {
                            activity.usbAttached = true;
                            activity.usbDevice = device;

                            activity.stopWifiConnector();
                            activity.connectToUsb(device);
                        }
                    }
                }
                return;
            }
            case 4: {
                GridActivity actActivity = (GridActivity) target;
                GridLogger gridLogger = GridActivity.resultHolder;
                actActivity.toggleAutoDownload();
                return;
            }
            case 5: {
                LiveViewActivity liveView = (LiveViewActivity) target;
                // The two cleanups are independent; when both apply, resetState runs twice.
                if ((liveView.timerRunning) && (liveView.timer) != null) {
                    liveView.timer.cancel();
                    liveView.timerRunning = false;
                    liveView.resetState();
                    liveView.hintView.setVisibility(View.GONE);
                    liveView.progressView.setVisibility(View.GONE);
                    liveView.badgeView.setVisibility(View.GONE);
                }
                if ((liveView.pendingHide)) {
                    liveView.pendingHide = false;
                    liveView.resetState();
                    // Removing the queued hide runnable keeps it from firing after the views are
                    // already hidden.
                    liveView.handler.removeCallbacks((liveView.hideRunnable));
                    liveView.hintView.setVisibility(View.GONE);
                    liveView.progressView.setVisibility(View.GONE);
                }
                return;
            }
            case 6: {
                LocationService locationService = (LocationService) target;
                // The intent must carry an action, since equals is called on it directly.
                if (intent.getAction().equals("Cancel")) {
                    locationService.stopSelf();
                    locationService.running = false;
                    // true also removes the foreground notification; running is cleared before
                    // this.
                    locationService.stopForeground(true);
                } else if (intent.getAction().equals("Action")) {
                    Toaster.makeText(locationService, "action", 0).show();
                }
                return;
            }
            case 7: {
                Dialog2 dialog2 = (Dialog2) target;
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    dialog2.dismiss();
                }
                return;
            }
            case 8: {
                CameraSession2 session2 = (CameraSession2) target;
                session2.discoverProviders();
                return;
            }
            case 9:
                ((ScreenTask) target).run();
                return;

            default: {
                AppMeasurementContext measurement = (AppMeasurementContext) target;
                // A null intent or a null action is logged as an error and otherwise ignored.
                if (intent == null) {
                    AppLogger logger = measurement.logger;
                    // Each logger and worker goes through checkInitialized before it is used.
                    AppMeasurementContext.checkInitialized(logger);
                    logger.error.log("App receiver called with null intent");
                } else {
                    String action = intent.getAction();
                    if (action == null) {
                        AppLogger logger = measurement.logger;
                        AppMeasurementContext.checkInitialized(logger);
                        logger.error.log("App receiver called with null action");
                    } else {
                        // The hash only preselects a case; each case still needs an exact equals
                        // match, and anything unmatched falls through to the unknown-action log.
                        switch (action.hashCode()) {
                            case -1928239649:
                                if (action.equals("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")) {
                                    // Initialized before the config flag is read. When
                                    // triggersEnabled is off, the broadcast is dropped without
                                    // logging.
                                    AppStateHolder.initialize();
                                    Config config = measurement.config;
                                    if (!config.getBoolean(null, Flags.triggersEnabled)) {
                                        return;
                                    }
                                    AppLogger logger = measurement.logger;
                                    AppMeasurementContext.checkInitialized(logger);
                                    logger.verbose.log("App receiver notified triggers are available");
                                    Delegate worker = measurement.worker;
                                    AppMeasurementContext.checkInitialized(worker);
                                    BatchTask batchTask = new BatchTask(measurement, (byte) 25);
                                    worker.submit(batchTask);
                                    return;
                                }
                                break;

                            case 1279883384:
                                if (action.equals("com.google.android.gms.measurement.BATCHES_AVAILABLE")) {
                                    AppLogger measureLogger = measurement.logger;
                                    AppMeasurementContext.checkInitialized(measureLogger);
                                    measureLogger.verbose.log("[sgtm] App Receiver notified batches are available");
                                    Delegate worker = measurement.worker;
                                    AppMeasurementContext.checkInitialized(worker);
                                    // This batch task is given the receiver itself, while the
                                    // triggers task is given the measurement context.
                                    BatchTask task = new BatchTask(this, (byte) 24);
                                    worker.submit(task);
                                    return;
                                }
                                break;
                        }
                        AppLogger logger = measurement.logger;
                        AppMeasurementContext.checkInitialized(logger);
                        logger.error.log("App receiver called with unknown action");
                    }
                }
                return;
            }
        }
    }
}
