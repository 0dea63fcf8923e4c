/*
 * Handles Bluetooth LE scan callbacks for either a DeviceRegistry or a single BleConnection, with
 * the behaviour chosen by the type byte given at construction. Types 0 and 1 pass found devices to
 * the registry, type 0 only when the device name contains one of the registry's name filters. Type
 * 2 drives the registry's auto-reconnect scan, and any other type watches for one connection's own
 * device. Failures and matches are not handled inline: they are posted as CallbackUnregisterTask
 * or GattActionRunnable work to the owner's handler, so they run on that handler's thread.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

/**
 * The type and the target must agree. Types 0 to 2 cast target to DeviceRegistry and every other
 * type casts it to BleConnection, so a mismatch fails with ClassCastException when a callback for
 * that type arrives.
 */
public final class BleScanCallback extends ScanCallback
{
    public final byte type;
    public final Object target;
    
    public BleScanCallback(final Object target, final byte type) {
        this.type = type;
        this.target = target;
    }
    
    private final void handleFailure(final int n) {
    }
    
    @Override
    public final void onScanFailed(final int n) {
        final byte type = this.type;
        final Object target = this.target;
        // For types 0 and 1 the registry's scan callback and settings are cleared before the task
        // is posted, so the registry no longer holds the failed scan when the task runs. Type 2
        // clears only the auto-connect callback, and other types ignore failures.
        switch (type) {
            case 0: {
                final DeviceRegistry deviceRegistry = (DeviceRegistry)target;
                final ScanError fromCode = ScanError.fromCode(n);
                deviceRegistry.scanCallback = null;
                deviceRegistry.scanSettings = null;
                deviceRegistry.handler.post(new CallbackUnregisterTask(deviceRegistry, fromCode, (byte)4, false));
                return;
            }
            case 1: {
                final DeviceRegistry deviceRegistry = (DeviceRegistry)target;
                final ScanError fromCode = ScanError.fromCode(n);
                deviceRegistry.scanCallback = null;
                deviceRegistry.scanSettings = null;
                deviceRegistry.handler.post(new CallbackUnregisterTask(deviceRegistry, fromCode, (byte)4, false));
                return;
            }
            case 2: {
                final ScanError fromCode = ScanError.fromCode(n);
                AppLog.log.error("autoConnect scan failed with error code %d (%s)", n, fromCode);
                final DeviceRegistry deviceRegistry = (DeviceRegistry)target;
                deviceRegistry.autoConnectCallback = null;
                deviceRegistry.handler.post(new CallbackUnregisterTask(deviceRegistry, fromCode, (byte)4, false));
                return;
            }
            default:
                return;
        }
    }
    
    @Override
    public final void onScanResult(final int callbackType, final ScanResult scanResult) {
        // Each registry branch synchronizes on this callback object, so results delivered
        // concurrently to one instance are handled one at a time.
        switch (this.type) {
            case 0: {
                synchronized (this) {
                    final String name = scanResult.getDevice().getName();
                    // A device with no name never matches. Otherwise the first filter contained in
                    // the name posts one task and later filters are not tried; for example, name
                    // "Cam-01" with filters {"XYZ", "Cam"} posts on the second filter.
                    if (name != null) {
                        final String[] nameFilters = ((DeviceRegistry)this.target).nameFilters;
                        for (final String filter : nameFilters) {
                            if (name.contains(filter)) {
                                final DeviceRegistry registry = (DeviceRegistry)this.target;
                                registry.handler.post(new CallbackUnregisterTask(registry, scanResult, (byte)3, false));
                                return;
                            }
                        }
                        return;
                    }
                }
                return;
            }
            case 1: {
                synchronized (this) {
                    final DeviceRegistry registry = (DeviceRegistry)this.target;
                    registry.handler.post(new CallbackUnregisterTask(registry, scanResult, (byte)3, false));
                }
                return;
            }
            case 2: {
                synchronized (this) {
                    // A null autoConnectCallback means the auto-connect scan was already stopped,
                    // so results that arrive after that are ignored.
                    if (((DeviceRegistry)this.target).autoConnectCallback != null) {
                        AppLog.log.info("peripheral with address '%s' found", scanResult.getDevice().getAddress());
                        ((DeviceRegistry)this.target).stopAutoConnectScan();
                        // The scan is stopped before the address is consumed, and the address is
                        // then dropped from all four registry collections whether or not a
                        // connection follows.
                        final String address2 = scanResult.getDevice().getAddress();
                        final BleConnection bleConnection2 = (BleConnection)((DeviceRegistry)this.target).unconnectedPeripherals.get(address2);
                        final BleCallbackBase pendingConfig = ((DeviceRegistry)this.target).reconnectCallbacks.get(address2);
                        ((DeviceRegistry)this.target).reconnectAddresses.remove(address2);
                        ((DeviceRegistry)this.target).reconnectCallbacks.remove(address2);
                        ((DeviceRegistry)this.target).unconnectedPeripherals.remove(address2);
                        ((DeviceRegistry)this.target).scannedPeripherals.remove(address2);
                        // Connecting needs both the stored connection and its pending callback; if
                        // either lookup missed, the address is still removed and nothing connects.
                        if (bleConnection2 != null && pendingConfig != null) {
                            ((DeviceRegistry)this.target).connectPeripheral(bleConnection2, pendingConfig);
                        }
                        // The scan restarts only while other addresses still wait for
                        // reconnection, so each found device stops the scan and the next search
                        // begins afresh.
                        if (((DeviceRegistry)this.target).reconnectAddresses.size() > 0) {
                            ((DeviceRegistry)this.target).startAutoConnectScan();
                        }
                    }
                }
                return;
            }
            default: {
                // Results for any other address are ignored; only the connection's own device
                // counts.
                final String address = scanResult.getDevice().getAddress();
                final BleConnection bleConnection = (BleConnection)this.target;
                if (address.equals(bleConnection.device.getAddress())) {
                    final long currentTimeMillis = System.currentTimeMillis();
                    final long lastSeenMillis = bleConnection.lastSeenMillis;
                    // Two results within 100 ms: stop scanning and continue with the connection
                    if (lastSeenMillis != 0L && currentTimeMillis - lastSeenMillis < 100L) {
                        // A missing adapter or scanner only skips stopping the scan; the
                        // GattActionRunnable is posted either way.
                        final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (defaultAdapter != null) {
                            final BluetoothLeScanner bluetoothLeScanner = defaultAdapter.getBluetoothLeScanner();
                            if (bluetoothLeScanner != null) {
                                bluetoothLeScanner.stopScan(bleConnection.scanCallback);
                            }
                        }
                        bleConnection.handler.post(new GattActionRunnable(bleConnection, (byte)3));
                    }
                    // lastSeenMillis is updated on every matching result and starts at zero, so
                    // the first sighting only records the time. For example, sightings at 1000 and
                    // 1060 ms give a 60 ms gap and trigger on the second, while gaps of 100 ms or
                    // more just move the timestamp forward.
                    bleConnection.lastSeenMillis = currentTimeMillis;
                }
                return;
            }
        }
    }
}
