/*
 * Runs one action on a BleConnection, picked by a byte code, so each step can be posted to a
 * handler or queued as a Runnable. Codes 3 and 4 open a GATT link over LE transport after
 * registering the bond-state and pairing-request receivers, with autoConnect on for 3 and off for
 * 4. Code 4 also notifies the registry and arms a connect timeout. Code 2 cancels an attempt in
 * progress and can schedule code 6, which reports a disconnect to the connection's own callback.
 * The other codes disconnect, run a pending callback, adjust connection priority before setup
 * continues, or write to the Wi-Fi connect characteristic.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

public final class GattActionRunnable implements Runnable {
    public final byte action;
    public final BleConnection connection;

    public GattActionRunnable(BleConnection bleConnection, byte kind) {
        this.action = kind;
        this.connection = bleConnection;
    }

    @Override
    public final void run() {
        byte action = this.action;
        BleConnection bleConnection = this.connection;
        switch (action) {
            case 0:
                // The pending callback is consumed: the field is nulled after the run, and also
                // when nothing was set.
                if (bleConnection.pendingCallback != null) {
                    bleConnection.pendingCallback.run();
                }
                bleConnection.pendingCallback = null;
                return;
            case 1:
                // Only state 3 with an existing gatt handle triggers the disconnect; in any other
                // state this action does nothing.
                if (bleConnection.state == 3 && bleConnection.gatt != null) {
                    bleConnection.gatt.disconnect();
                    AppLog.log.info("force disconnect '%s' (%s)", bleConnection.getName(), bleConnection.device.getAddress());
                }
                return;
            case 2:
                // With no gatt handle nothing has been started, so only a warning is logged.
                if (bleConnection.gatt == null) {
                    AppLog.log.warn("cannot cancel connection because no connection attempt is made yet", new Object[0]);
                } else if (bleConnection.state != 0 && bleConnection.state != 3) {
                    if (bleConnection.timeoutTask != null) {
                        bleConnection.handler.removeCallbacks(bleConnection.timeoutTask);
                        bleConnection.timeoutTask = null;
                    }
                    // State 1 also feeds the callback a disconnected state 50 ms after the close.
                    if (bleConnection.state == 1) {
                        bleConnection.closeConnection();
                        bleConnection.handler.postDelayed(new GattActionRunnable(bleConnection, (byte) 6), 50);
                        return;
                    }
                    // States other than 1 are closed without the delayed synthetic callback.
                    bleConnection.closeConnection();
                }
                return;
            case 3:
                AppLog.log.info("autoConnect to '%s' (%s) using TRANSPORT_LE", bleConnection.getName(), bleConnection.device.getAddress());
                Context context = bleConnection.context;
                // The receivers are registered before connectGatt, so bond-state and pairing
                // broadcasts sent during the connect can reach them.
                ContextCompat.registerReceiver(context, bleConnection.bondStateReceiver, new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED"), ContextCompat.RECEIVER_EXPORTED);
                ContextCompat.registerReceiver(context, bleConnection.pairingRequestReceiver, new IntentFilter("android.bluetooth.device.action.PAIRING_REQUEST"), ContextCompat.RECEIVER_EXPORTED);
                bleConnection.state = 1;
                bleConnection.ready = false;
                // autoConnect is true and transport 2 is LE; a null device leaves gatt null.
                // Unlike code 4, no timeout is armed and the registry is not told.
                bleConnection.gatt = bleConnection.device != null ? bleConnection.device.connectGatt(bleConnection.context, true, bleConnection.gattCallback, 2) : null;
                // elapsedRealtime is monotonic, so the recorded connect time is not affected by
                // wall-clock changes.
                bleConnection.connectTime = SystemClock.elapsedRealtime();
                return;
            case 4:
                AppLog.log.info("connect to '%s' (%s) using TRANSPORT_LE", bleConnection.getName(), bleConnection.device.getAddress());
                Context context2 = bleConnection.context;
                ContextCompat.registerReceiver(context2, bleConnection.bondStateReceiver, new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED"), ContextCompat.RECEIVER_EXPORTED);
                ContextCompat.registerReceiver(context2, bleConnection.pairingRequestReceiver, new IntentFilter("android.bluetooth.device.action.PAIRING_REQUEST"), ContextCompat.RECEIVER_EXPORTED);
                bleConnection.state = 1;
                DeviceRegistry registry = bleConnection.callbacks;
                // onConnecting runs on the registry's own handler rather than the connection's.
                registry.handler.post(() -> registry.onConnecting(bleConnection));
                bleConnection.ready = false;
                bleConnection.gatt = bleConnection.device != null ? bleConnection.device.connectGatt(bleConnection.context, false, bleConnection.gattCallback, 2) : null;
                bleConnection.connectTime = SystemClock.elapsedRealtime();
                // Any older timeout is removed before a new one is posted, so at most one is
                // pending from this path; it fires after 35000 ms, that is 35 s.
                if (bleConnection.timeoutTask != null) {
                    bleConnection.handler.removeCallbacks(bleConnection.timeoutTask);
                    bleConnection.timeoutTask = null;
                }
                bleConnection.timeoutTask = new DispatchRunnable(bleConnection, bleConnection, (byte) 4);
                bleConnection.handler.postDelayed(bleConnection.timeoutTask, 35000L);
                return;
            case 5:
                String powerMode = "LOW_POWER";
                // Priority 2 is BluetoothGatt's low-power setting, the name logged below. A
                // rejected request is only logged, and continueSetup runs whether or not the link
                // is connected.
                if (bleConnection.isConnected()) {
                    if (bleConnection.gatt.requestConnectionPriority(2)) {
                        AppLog.log.debug("requesting connection priority %s", powerMode);
                    } else {
                        AppLog.log.error("could not request connection priority", new Object[0]);
                    }
                }
                bleConnection.continueSetup();
                return;
            case 6:
                // The callback is invoked directly on this thread with status 62 and new state 0,
                // not through the Bluetooth stack.
                bleConnection.gattCallback.onConnectionStateChange(bleConnection.gatt, 62, 0);
                return;
            default:
                // Every code not matched above ends here and writes the single byte 1 with a write
                // response.
                bleConnection.write(WifiProvisioner.WIFI_SERVICE, WifiProvisioner.WIFI_CHAR_CONNECT, new byte[]{1}, WriteType.WITH_RESPONSE);
                return;
        }
    }
}
