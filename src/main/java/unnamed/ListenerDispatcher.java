/*
 * A process-wide singleton, made by getInstance and dropped by release, that moves through
 * numbered states and tells every registered listener of each change on setState. start builds
 * scan filters from the chosen DEVICE_TYPES and scans. onDiscovered stops the scan and connects
 * the first result. onConnected keeps the connection, creates a WifiRequestQueue and posts setup
 * work to the main-thread handler. onDisconnected either reconnects or clears the connection and
 * queue.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralrovik.cameraconnectcast.ConnectActivity;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The Bluetooth camera manager (one per process): scans for the camera families in DEVICE_TYPES,
 * connects the first one found, lets its profile pair and set up, and then serves Wi-Fi requests
 * (requestQueue) and location packets. Listeners (DispatcherStateListener) hear each state:
 * 1 stopped, 2 scanning, 3 connecting, 4 link coming up, 5 link up, 6 services known,
 * 8 disconnected, 9 joining the camera's Wi-Fi, 10 camera ready.
 */
public final class ListenerDispatcher {
    /**
     * uuid16 places a 16-bit value into the Bluetooth base UUID, so 0x1800 becomes
     * 00001800-0000-1000-8000-00805f9b34fb.
     */
    public static final UUID SERVICE_UUID = uuid16(0x1800);
    public static final UUID NAME_UUID = uuid16(0x2A00);
    public static final UUID DEVICE_INFO_UUID = uuid16(0x180A);
    public static final UUID MANUFACTURER_UUID = uuid16(0x2A29);
    public static final UUID MODEL_UUID = uuid16(0x2A24);
    /**
     * What a profile reads from every camera once paired: model and firmware revision.
     */
    public static final UUID commonServiceUuid = DEVICE_INFO_UUID;
    public static final UUID commonReadUuid = MODEL_UUID;
    public static final UUID commonStatusUuid = uuid16(0x2A26);
    /**
     * The order here sets the start mask bits: bit 0 selects NikonBleCamera, bit 1
     * WifiProvisioner.
     */
    public static final BaseBleDevice[] DEVICE_TYPES = {new NikonBleCamera(), new WifiProvisioner()};
    public static ListenerDispatcher instance;

    public final Context context;
    public final Handler handler;
    /**
     * Raw list of DispatcherStateListener; setState iterates a snapshot, so a listener may add or
     * remove listeners inside onState.
     */
    public final ArrayList listeners = new ArrayList();
    public final DeviceRegistry registry;
    public final GattCallbackAdapter peripheralCallback;
    public WifiRequestQueue requestQueue;
    public ArrayList<ScanFilter> filters;
    public int state = 1;
    public ConnectActivity activity;
    public BluetoothDevice device;
    public BleConnection connection;
    public BaseBleDevice activeDevice;
    public ScanResult pendingScan;
    public boolean handled;
    public boolean locationServiceActive;
    /**
     * The passkey of the last pairing request.
     */
    public String pin;

    public ListenerDispatcher(Context context) {
        this.context = context;
        // Work posted through this handler runs on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.registry = new DeviceRegistry(context, this.handler, this);
        this.peripheralCallback = new GattCallbackAdapter(this);
    }

    public static UUID uuid16(int value) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", value));
    }

    public static synchronized ListenerDispatcher getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the long-lived singleton holds no activity.
            instance = new ListenerDispatcher(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stops scanning, drops the link and forgets the instance.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.registry.close();
            instance.requestQueue = null;
            // Listeners hear state 1 before the instance is cleared, while requestQueue is already
            // null.
            instance.setState(1);
            instance = null;
        }
    }

    /**
     * Scans for the camera families whose bit is set in typeMask (bit i = DEVICE_TYPES[i]).
     */
    public void start(int typeMask) {
        // Filters are rebuilt on every start: mask 3 scans for both families, mask 2 only for
        // WifiProvisioner, and mask 0 gives an empty filter list.
        this.filters = new ArrayList<>();
        for (int i = 0; i < DEVICE_TYPES.length; i++) {
            if ((typeMask & (1 << i)) != 0) {
                DEVICE_TYPES[i].addScanFilters(this.filters);
            }
        }
        this.activeDevice = null;
        this.handled = false;
        // Without a scanner no scan starts, and listeners hear state 1 at once.
        if (this.registry.getScanner() == null) {
            setState(1);
            return;
        }
        this.registry.startScan(this.filters, null, new BleScanCallback(this.registry, (byte) 1));
        setState(2);
    }

    public void setState(int state) {
        this.state = state;
        for (Object listener : this.listeners.toArray()) {
            ((DispatcherStateListener) listener).onState(state);
        }
    }

    public void dispatch(int state) {
        setState(state);
    }

    /**
     * A scan found a camera: the first one is connected, later results are ignored.
     */
    public void onDiscovered(BleConnection connection, ScanResult result) {
        // Only results arriving while scanning (state 2) count, so results delivered after
        // stopScan, or after a connection began, are ignored.
        if (this.state != 2) {
            return;
        }
        // The scan is stopped before connecting, so no second result starts another connection.
        this.registry.stopScan();
        this.pendingScan = result;
        this.device = result.getDevice();
        setState(3);
        this.registry.connectPeripheral(connection, this.peripheralCallback);
    }

    /**
     * The link is up and its services are known: ask for a fast link, then let the profile start.
     */
    public void onConnected(BleConnection connection) {
        this.connection = connection;
        this.requestQueue = new WifiRequestQueue(this);
        setState(6);
        this.handler.post(new GattActionRunnable(connection, (byte) 5));
    }

    /**
     * A link that dropped while the camera still owes its Wi-Fi answer is connected again.
     */
    public void onDisconnected(BleConnection connection, ConnectionStatus status) {
        // Calls for an instance that release has already dropped are ignored, so they cannot
        // change a newer instance's state.
        if (instance != this) {
            return;
        }
        // When the active profile is still awaiting a response, the state goes back to 3 and the
        // link reconnects on its own instead of being cleared.
        if (this.activeDevice != null && this.activeDevice.isAwaitingResponse()) {
            setState(3);
            connection.autoConnect();
            return;
        }
        this.connection = null;
        this.requestQueue = null;
        setState(8);
    }
}
