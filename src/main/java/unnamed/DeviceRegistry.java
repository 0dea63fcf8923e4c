/*
 * Peripherals are tracked in three maps keyed by address. Scanned ones are created the first time
 * they are seen, and connecting ones wait in unconnectedPeripherals. Both link-loss paths drop a
 * peripheral from the connecting and connected maps under lock. Two scans can run at once, a
 * general one and an address-filtered auto-connect one, each with its own callback so it can be
 * stopped alone. Disconnect reports are posted to handler, so listeners get them after the current
 * callback returns. With Bluetooth off or absent, every scan call simply returns.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Bluetooth LE central: scans for cameras, keeps one BleConnection per address, connects
 * them, and reports scan results and link changes to the dispatcher. Everything runs on handler.
 */
public final class DeviceRegistry {
    public final Context context;
    public final Handler handler;
    public final Handler mainHandler;
    public final ListenerDispatcher dispatcher;
    public final BluetoothAdapter adapter;
    /**
     * Guards the peripheral maps and the reconnect list in the connect and disconnect paths.
     */
    public final Object lock = new Object();
    public String[] nameFilters = new String[0];
    public ScanCallback scanCallback;
    public ScanSettings scanSettings;
    public ScanCallback autoConnectCallback;
    public ScanFilter scanFilter;
    public final HashMap<String, BleConnection> connectedPeripherals = new HashMap<>();
    public final HashMap<String, BleConnection> unconnectedPeripherals = new HashMap<>();
    public final HashMap<String, BleConnection> scannedPeripherals = new HashMap<>();
    public final HashMap<String, BleCallbackBase> reconnectCallbacks = new HashMap<>();
    public final ArrayList<String> reconnectAddresses = new ArrayList<>();

    public DeviceRegistry(Context context, Handler handler, ListenerDispatcher dispatcher) {
        this.context = context;
        this.handler = handler;
        this.mainHandler = handler;
        this.dispatcher = dispatcher;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing BluetoothManager leaves adapter null, so getScanner returns null and every
        // scan call returns early.
        this.adapter = manager != null ? manager.getAdapter() : null;
    }

    public BluetoothLeScanner getScanner() {
        return this.adapter != null && this.adapter.isEnabled() ? this.adapter.getBluetoothLeScanner() : null;
    }

    /**
     * Scans with the given filters; results arrive through onScanResult.
     */
    public void startScan(ArrayList<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        BluetoothLeScanner scanner = getScanner();
        if (scanner == null) {
            AppLog.logger.error("cannot scan: Bluetooth is off");
            return;
        }
        // Stopping first keeps at most one general scan callback registered; starting again
        // replaces it.
        stopScan();
        this.scanSettings = settings != null ? settings
                : new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // Null arguments fall back to low-latency mode and a kind-1 BleScanCallback on this
        // registry.
        this.scanCallback = callback != null ? callback : new BleScanCallback(this, (byte) 1);
        scanner.startScan(filters, this.scanSettings, this.scanCallback);
        AppLog.logger.info("scan started");
    }

    public void stopScan() {
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null && this.scanCallback != null) {
            scanner.stopScan(this.scanCallback);
        }
        this.scanCallback = null;
    }

    /**
     * Hands the batch results of a scan to callback, keeping only those that pass filter.
     */
    public void notifyResults(List results, ScanFilter filter, ScanCallback callback) {
        for (Object item : results) {
            ScanResult result = (ScanResult) item;
            // A null filter lets every result through.
            if (filter == null || filter.matches(result)) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    public BleConnection getConnection(BluetoothDevice device) {
        String address = device.getAddress();
        BleConnection connection = this.connectedPeripherals.get(address);
        // Lookup checks connected first, then scanned. A new connection is cached under its
        // address, so later scan results for the same device reuse one object.
        if (connection == null) {
            connection = this.scannedPeripherals.get(address);
        }
        if (connection == null) {
            connection = new BleConnection(this.context, device, this, this.handler);
            this.scannedPeripherals.put(address, connection);
        }
        return connection;
    }

    public void onScanResult(ScanResult result) {
        this.dispatcher.onDiscovered(getConnection(result.getDevice()), result);
    }

    public void onScanFailed(ScanError error) {
        AppLog.logger.error("scan failed: %s", error);
        // Logging and setting the dispatcher state are all that happens here; scanCallback stays
        // set until stopScan clears it.
        this.dispatcher.setState(1);
    }

    public void connectPeripheral(BleConnection connection, BleCallbackBase callback) {
        synchronized (this.lock) {
            // An address that is already connected only logs a warning: the new callback is not
            // attached and no connect starts.
            if (this.connectedPeripherals.containsKey(connection.getAddress())) {
                AppLog.logger.warn("already connected to '%s'", connection.getAddress());
                return;
            }
            // The listener is attached before connect, so the first connecting event already
            // reaches it.
            connection.listener = callback;
            this.unconnectedPeripherals.put(connection.getAddress(), connection);
            connection.connect();
        }
    }

    /**
     * Connects the peripheral as soon as a scan sees it (for cameras the system has not cached).
     */
    public void autoConnectPeripheral(BleConnection connection, BleCallbackBase callback) {
        synchronized (this.lock) {
            String address = connection.getAddress();
            // A repeated address keeps its first callback, but the scan is restarted either way.
            if (!this.reconnectAddresses.contains(address)) {
                this.reconnectAddresses.add(address);
                this.reconnectCallbacks.put(address, callback);
                this.unconnectedPeripherals.put(address, connection);
            }
            startAutoConnectScan();
        }
    }

    public void startAutoConnectScan() {
        BluetoothLeScanner scanner = getScanner();
        // With nothing to reconnect, no scan starts and an existing auto-connect scan keeps
        // running.
        if (scanner == null || this.reconnectAddresses.isEmpty()) {
            return;
        }
        stopAutoConnectScan();
        ArrayList<ScanFilter> filters = new ArrayList<>();
        // Adds one address filter per pending device; two addresses give two filters, and a result
        // that matches either one passes.
        for (String address : this.reconnectAddresses) {
            filters.add(new ScanFilter.Builder().setDeviceAddress(address).build());
        }
        this.autoConnectCallback = new BleScanCallback(this, (byte) 2);
        // Uses low-power mode, unlike the low-latency default in startScan.
        scanner.startScan(filters, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build(), this.autoConnectCallback);
    }

    public void stopAutoConnectScan() {
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null && this.autoConnectCallback != null) {
            scanner.stopScan(this.autoConnectCallback);
        }
        this.autoConnectCallback = null;
    }

    public void onConnecting(BleConnection connection) {
        // Connections without a listener get no connecting notice.
        if (connection.listener != null) {
            connection.listener.onConnecting();
        }
    }

    public void onConnected(BleConnection connection) {
        AppLog.logger.info("connected to '%s'", connection.getName());
        this.dispatcher.onConnected(connection);
    }

    public void onConnectionFailed(BleConnection connection, ConnectionStatus status) {
        synchronized (this.lock) {
            // Removal happens under the lock, but the dispatcher is told later through a post,
            // outside the lock.
            this.unconnectedPeripherals.remove(connection.getAddress());
            this.connectedPeripherals.remove(connection.getAddress());
        }
        AppLog.logger.warn("connection to '%s' failed: %s", connection.getName(), status);
        this.handler.post(() -> this.dispatcher.onDisconnected(connection, status));
    }

    public void onDisconnected(BleConnection connection, ConnectionStatus status, boolean notify) {
        synchronized (this.lock) {
            this.connectedPeripherals.remove(connection.getAddress());
            this.unconnectedPeripherals.remove(connection.getAddress());
        }
        // Without notify, only a SUCCESS status is reported; any other status is dropped without a
        // report.
        if (notify || status == ConnectionStatus.SUCCESS) {
            this.handler.post(() -> this.dispatcher.onDisconnected(connection, status));
        }
    }

    public void close() {
        stopScan();
        stopAutoConnectScan();
        // Loops over a copy, so maps changed while disconnecting don't disturb the loop.
        // Peripherals found only in scannedPeripherals are not disconnected.
        ArrayList<BleConnection> open = new ArrayList<>(this.connectedPeripherals.values());
        open.addAll(this.unconnectedPeripherals.values());
        for (BleConnection connection : open) {
            connection.disconnect();
        }
    }
}
