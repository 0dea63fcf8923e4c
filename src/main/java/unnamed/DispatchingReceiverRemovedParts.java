/*
 * Handles a broadcast in one of several ways picked by kind: closing a target, tracking Bluetooth
 * adapter state on a monitor, dismissing a dialog when the screen turns off, starting provider
 * discovery, running a task, or, in the default branch, passing measurement broadcasts to a
 * worker. For the Bluetooth kind, each adapter state is first posted to the main handler as a
 * DispatchTask of kind 0, and then the monitor's flags and scheduled tasks are updated on its own
 * looper handler. The constructor shown always builds kind 10.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Parts moved verbatim out of DispatchingReceiver: the AppMeasurementContext constructor and kinds 0, 1, 7, 8, 9 and the default
// (copied Play services measurement receiver, mediarouter dialog and package-watcher, and Bluetooth-monitor internals on classes the tree does not
// hold); nothing in the app creates DispatchingReceiver with these kinds. Left out of the build.
final class DispatchingReceiverRemovedParts {
    static final class DispatchingReceiver extends BroadcastReceiver {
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

    @Override
    public final void onReceive(Context context, Intent intent) {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            // Kind 0 ignores the intent and closes the target on any broadcast it receives.
            case 0:
                ((Closeable2) target).close();
                return;
            case 1: {
                BluetoothMonitor monitor = (BluetoothMonitor) target;
                // Scan-timeout, restart and delayed tasks are removed from and posted to this
                // handler, while the state report goes to mainHandler.
                Handler looperHandler = monitor.handler;

                String action = intent.getAction();
                // Only adapter state changes are handled; any other action returns without effect.
                if ((action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))) {
                    // A missing state extra yields Integer.MIN_VALUE, which is still posted to the
                    // main handler and then matches no case.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                    // Posted for every state change, before the monitor's own fields are updated.
                    monitor.mainHandler.post(new DispatchTask(this, state, (byte) 0));
                    // Only the four adapter states are handled; any other value, Integer.MIN_VALUE
                    // included, returns after the post with no change.
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            // Cleared as soon as the adapter reports on; nothing else on the
                            // monitor is touched.
                            monitor.bluetoothOff = false;
                            AppLog.logger.log("bluetooth turned on", new Object[0]);
                            return;
                        // Turning off cancels any pending scan-timeout and restart callbacks and
                        // drops the request and device references, so nothing queued runs against
                        // an adapter going down.
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            // Set before the queued tasks are removed, so the monitor counts as
                            // off from the moment the adapter starts turning off.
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
                                // Example: one known device and no pending devices set
                                // bluetoothOff and schedule a DelayedTask of kind 1 in 1000 ms,
                                // while both collections empty lead only to the log line.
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
                            // Logged whether or not a delayed task was scheduled.
                            AppLog.logger.log("bluetooth turned off", new Object[0]);
                            return;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            // Cleared on turning on, before STATE_ON arrives.
                            monitor.bluetoothOff = false;
                            AppLog.logger.log("bluetooth turning on", new Object[0]);
                            return;
                        default:
                            return;
                    }
                }
                return;
            }

            case 7: {
                Dialog2 dialog2 = (Dialog2) target;
                // Only ACTION_SCREEN_OFF dismisses the dialog; any other broadcast leaves it open.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    dialog2.dismiss();
                }
                return;
            }
            case 8: {
                CameraSession2 session2 = (CameraSession2) target;
                // Every broadcast starts a new provider discovery; the intent is not inspected.
                session2.discoverProviders();
                return;
            }
            case 9:
                ((ScreenTask) target).run();
                return;

            default: {
                // Reached by kind 10 and by every kind without a case of its own, such as 2 to 6.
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
                                    // Kind 25 is built on the measurement context and handed to
                                    // the worker through submit instead of being run inside
                                    // onReceive.
                                    BatchTask batchTask = new BatchTask(measurement, (byte) 25);
                                    worker.submit(batchTask);
                                    return;
                                }
                                // break, not return, so a hash match whose action differs still
                                // reaches the unknown-action log below.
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
                        // Reached for an action with no hash case, or one whose equals test
                        // failed.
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
}
