/*
 * Routes each broadcast to one of several targets. The kind byte set at construction decides both
 * the target's type and how the intent is handled. Kind 2 drives a download manager by an index
 * carried in the action string, and kind 3 tracks USB permission, attach and detach for the
 * connect screen with a fallback to Wi-Fi search. Kind 4 toggles grid auto-download, kind 5 stops
 * live-view timers and pending hides, and kind 6 handles service notification actions.
 */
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

public final class DispatchingReceiver extends BroadcastReceiver {
    public final byte kind;
    public final Object target;

    /**
     * A kind without a case of its own ignores the broadcast.
     */
    public DispatchingReceiver(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        byte kind = this.kind;
        Object target = this.target;
        // The target must be of the type its case casts to, otherwise the cast throws
        // ClassCastException.
        switch (kind) {
            case 2: {
                CameraDownloadManager manager = (CameraDownloadManager) target;

                String actionStr = intent.getAction();
                if (actionStr != null) {
                    // The action itself is the task index, so an action of "3" queues task 3; a
                    // non-numeric action throws NumberFormatException, and a null one skips both
                    // the reset and the post.
                    int int_result = Integer.parseInt(actionStr);
                    // The session's running transfer is reset before the indexed task is queued
                    // on the worker handler.
                    manager.ptpSession.reset();
                    manager.workerHandler.post(new IndexedTask(this, int_result, (byte) 0));
                }
                return;
            }
            case 3: {
                ConnectActivity activity = (ConnectActivity) target;
                // Refresh runs for every broadcast of this kind, before any action is checked.
                activity.app.refresh();

                String action = intent.getAction();
                // The three action checks are separate ifs, but an intent has one action, so at
                // most one of them matches.
                if ("com.ralrovik.cameraconnectcast.USB_PERMISSION".equals(action)) {
                    activity.app.logTrackEvent("Connect", "usb-permission granted");
                    UsbDevice device = intent.getParcelableExtra("device");
                    if (intent.getBooleanExtra("permission", false)) {
                        // A granted device is adopted only when none is already held, so a second
                        // device never replaces the first; Wi-Fi connecting is stopped before the
                        // USB connection starts.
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
                    // Only the currently held device counts as detached; after clearing it, Wi-Fi
                    // search restarts only when no connection is up and automatic mode is
                    // selected.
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
                        int[] usbVids = Strings.values(16);
                        boolean knownDevice = false;
                        // The loop does not break, so it checks every entry; once any entry's
                        // vendor id equals the device's, knownDevice stays true.
                        for (i = 0; i < usbVids.length; i++) {
                            int usbVid = usbVids[i];
                            int vendorId = device.getVendorId();
                            int dvid = ArrayCapacity.vendorIdOf(usbVid);
                            if (vendorId == dvid) {
                                knownDevice = true;
                            }
                        }
                        // An attached device is used only if its vendor is known, none is held yet
                        // and the USB manager already reports permission for it; otherwise nothing
                        // happens here.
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
                // The toggle happens on every broadcast of this kind, and the intent is not read.
                actActivity.toggleAutoDownload();
                return;
            }
            case 5: {
                LiveViewActivity liveView = (LiveViewActivity) target;
                // The two blocks are independent: when a timer was running and a hide was pending,
                // both run and resetState is called twice, and the badge is hidden only in the
                // timer path.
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
                    liveView.handler.removeCallbacks((liveView.hideRunnable));
                    liveView.hintView.setVisibility(View.GONE);
                    liveView.progressView.setVisibility(View.GONE);
                }
                return;
            }
            case 6: {
                LocationService locationService = (LocationService) target;
                // "Cancel" stops the service, marks it not running and takes it out of the
                // foreground along with its notification; "Action" only shows a toast, and other
                // actions do nothing.
                if (intent.getAction().equals("Cancel")) {
                    locationService.stopSelf();
                    locationService.running = false;
                    locationService.stopForeground(true);
                } else if (intent.getAction().equals("Action")) {
                    Toaster.makeText(locationService, "action", 0).show();
                }
                return;
            }

        }
    }
}
