/*
 * Handles a BLE device found by service UUID and manufacturer data. initialize requests an MTU,
 * enables notifications and writes to the pairing characteristic; a successful acknowledgement
 * then triggers a single write of the client name. onStart stores a callback, clears old
 * credentials and sends the Wi-Fi start writes. Notifications then report state 2, which triggers
 * reads of SSID, password and MAC. Once both SSID and password have arrived, notifyIfComplete
 * passes them to the callback and clears it.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;
import java.util.UUID;

public final class SonyDevice extends BaseBleDevice {
    public static final UUID WRITE_CHARACTERISTIC_UUID;
    public static final UUID WIFI_CONTROL_UUID;
    public static final UUID WIFI_STATE_UUID;
    public static final UUID WIFI_SSID_UUID;
    public static final UUID WIFI_PASSWORD_UUID;
    public static final UUID WIFI_MAC_UUID;
    public static final UUID WIFI_REQUEST_UUID;
    public BleConnection gatt;
    public CallbackRouter callback;
    public String wifiSsid;
    public String wifiPassword;
    public boolean writeDone;
    public boolean notifyRequested;
    public boolean setupStarted;
    public boolean setupComplete;
    /**
     * Each UUID is derived from a short number by the helper that masks it to 8 or 16 bits.
     */
    public static final UUID SERVICE_SETUP_UUID = uuidFrom8(238);
    public static final UUID WIFI_STATUS_UUID = uuidFrom16(52238);
    public static final UUID PAIRING_UUID = uuidFrom16(60929);
    public static final UUID PAIRING_NOTIFY_UUID = uuidFrom16(60931);
    public static final UUID REMOTE_COMMAND_UUID = uuidFrom16(47873);
    public static final UUID DEVICE_NAME_UUID = uuidFrom16(47875);
    public static final UUID REMOTE_NOTIFY_UUID = uuidFrom16(47876);
    public static final UUID SERVICE_UUID = uuidFrom8(204);

    public static UUID uuidFrom16(int i) {
        // The argument is masked to its low 16 bits before formatting; 52238 passes through
        // unchanged, while values above 65535 wrap.
        return UUID.fromString(String.format("", Integer.valueOf(i & 65535)));
    }

    static {
        uuidFrom8(255);
        uuidFrom8(221);
        WRITE_CHARACTERISTIC_UUID = uuidFrom8(187);
        uuidFrom16(52226);
        WIFI_CONTROL_UUID = uuidFrom16(52232);
        WIFI_STATE_UUID = uuidFrom16(52233);
        WIFI_SSID_UUID = uuidFrom16(52230);
        WIFI_PASSWORD_UUID = uuidFrom16(52231);
        WIFI_MAC_UUID = uuidFrom16(52236);
        WIFI_REQUEST_UUID = uuidFrom16(52396);
    }

    public static UUID uuidFrom8(int i) {
        // Masked to the low 8 bits and passed twice to the format, so e.g. 238 stays 238 and 300
        // becomes 44.
        int masked = i & 255;
        return UUID.fromString(String.format("", Integer.valueOf(masked), Integer.valueOf(masked)));
    }

    @Override
    public final String getName() {
        return "Sony";
    }

    @Override
    public final UUID getServiceUuid() {
        return SERVICE_UUID;
    }

    @Override
    public final boolean isAwaitingResponse() {
        // A pending callback means onStart has run but notifyIfComplete has not yet delivered both
        // credentials.
        return this.callback != null;
    }

    @Override
    public final void addScanFilters(ArrayList filters) {
        // The scan filter pairs the service UUID with manufacturer data under the same ID that
        // getManufacturerId returns.
        filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID)).setManufacturerData(301, new byte[0]).build());
    }

    @Override
    public final void initialize(BleConnection bleConnection) {
        // Clearing writeDone lets the name write in onCharacteristicWrite run again on each new
        // connection.
        this.writeDone = false;
        this.setupStarted = false;
        this.setupComplete = false;
        bleConnection.requestMtu(185);
        bleConnection.enableNotifications(SERVICE_SETUP_UUID, PAIRING_NOTIFY_UUID);
        bleConnection.enableNotifications(SERVICE_UUID, WIFI_STATE_UUID);
        bleConnection.enableNotifications(SERVICE_UUID, WIFI_STATUS_UUID);
        bleConnection.enableNotifications(WRITE_CHARACTERISTIC_UUID, REMOTE_NOTIFY_UUID);
        if (bleConnection.getBondState() == BondState.BONDED) {
            requestDeviceInfo(bleConnection);
        } else {
            requestDeviceInfo(bleConnection);
        }
    }

    @Override
    public final void onConnected(BleConnection bleConnection) {
        // Until the pairing name write has succeeded, a DispatchTask3 is scheduled on the
        // manager's handler 400 ms later.
        if (!this.writeDone) {
            manager.handler.postDelayed(new DispatchTask3(this, bleConnection, (byte) 16), 400L);
        }
    }

    public static void requestDeviceInfo(BleConnection bleConnection) {
        // Falls back to an empty list when no GATT is attached; the write to PAIRING_UUID that
        // follows is acknowledged in onCharacteristicWrite.
        Iterator<BluetoothGattService> it = (bleConnection.gatt != null ? bleConnection.gatt.getServices() : Collections.<BluetoothGattService>emptyList()).iterator();
        while (it.hasNext()) {
            Objects.toString(it.next().getUuid());
        }
        bleConnection.write(SERVICE_SETUP_UUID, PAIRING_UUID, new byte[]{}, WriteType.WITH_RESPONSE);
    }

    @Override
    public final void onCharacteristicChanged(BleConnection bleConnection, UUID uuid, VendorRequest payload) {
        // SSID and password values are stored and checked for completeness, the MAC is only
        // logged, and the state byte drives the next step.
        byte[] value = payload.data;
        if (uuid.equals(WIFI_SSID_UUID)) {
            String ssid = decodeString(value);
            this.wifiSsid = ssid;
            AppLog.LOG.debug("WIFI SSID: %s", ssid);
            notifyIfComplete();
            return;
        }
        if (uuid.equals(WIFI_PASSWORD_UUID)) {
            String password = decodeString(value);
            this.wifiPassword = password;
            // The password itself is kept out of the log
            AppLog.LOG.debug("", "***");
            notifyIfComplete();
            return;
        }
        if (uuid.equals(WIFI_MAC_UUID)) {
            AppLog.LOG.debug("WIFI MAC: %s", decodeString(value));
            return;
        }
        // The state sits in byte 3, so payloads shorter than 4 bytes are ignored; e.g. {x,x,x,2}
        // starts the credential reads and {x,x,x,3} retries delivery.
        if (uuid.equals(WIFI_STATE_UUID) && value.length >= 4) {
            byte b = value[3];
            AppLog.LOG.debug("WIFI state: %d", Byte.valueOf(b));
            if (b == 3) {
                notifyIfComplete();
                return;
            }
            if (b == 2) {
                BleConnection connection = this.gatt;
                // notifyRequested keeps the three reads to once per onStart, and they need the
                // connection that onStart saved.
                if (connection == null || this.notifyRequested) {
                    return;
                }
                this.notifyRequested = true;
                UUID service = SERVICE_UUID;
                connection.read(service, WIFI_SSID_UUID);
                connection.read(service, WIFI_PASSWORD_UUID);
                connection.read(service, WIFI_MAC_UUID);
            }
        }
    }

    @Override
    public final void onCharacteristicWrite(BleConnection bleConnection, BluetoothGattCharacteristic bluetoothGattCharacteristic, GattStatus gattStatus) {
        UUID uuid = bluetoothGattCharacteristic.getUuid();
        AppLog.LOG.debug("Sony onCharacteristicWrite uuid=%s status=%s", uuid, gattStatus);
        // Matches the exact pairing UUID, or any UUID whose bits 32–47 hold 60929, the same short
        // value PAIRING_UUID is built from; writeDone limits the name write to one per connection.
        if ((uuid.equals(PAIRING_UUID) || ((int) ((uuid.getMostSignificantBits() >>> 32) & 65535)) == 60929) && gattStatus == GattStatus.SUCCESS && !this.writeDone) {
            this.writeDone = true;
            // A 13-byte header followed by the client name
            byte[] header = {};
            byte[] bytes = "CamLinker".getBytes(StandardCharsets.US_ASCII);
            // The message is 13 bytes longer than the name, so the name starts at offset 13; a
            // 9-character name gives a 22-byte message.
            byte[] message = new byte[bytes.length + 13];
            System.arraycopy(header, 0, message, 0, 13);
            System.arraycopy(bytes, 0, message, 13, bytes.length);
            bleConnection.write(WRITE_CHARACTERISTIC_UUID, DEVICE_NAME_UUID, message, WriteType.WITH_RESPONSE);
            ListenerDispatcher connectionManager = this.manager;
            BleConnection connection = connectionManager.connection;
            if (connection != null) {
                // The pending callback goes on the manager's current connection, which need not be
                // the one passed in.
                connection.pendingCallback = new CleanupRunnable(connectionManager, (byte) 0);
            }
        }
    }

    @Override
    public final void writeLocation(BleConnection bleConnection, float f, float f2, float f3) {
    }

    @Override
    public final void onStart(BleConnection bleConnection, CallbackRouter callbackRouter) {
        // Resetting the credentials and notifyRequested makes each start wait for fresh values;
        // the callback is stored even when the connection is down, so isAwaitingResponse becomes
        // true either way.
        this.callback = callbackRouter;
        this.wifiSsid = null;
        this.wifiPassword = null;
        this.notifyRequested = false;
        if (bleConnection == null || !bleConnection.isConnected()) {
            return;
        }
        this.gatt = bleConnection;
        bleConnection.write(WRITE_CHARACTERISTIC_UUID, REMOTE_COMMAND_UUID, new byte[]{}, WriteType.WITH_RESPONSE);
        UUID uuid = SERVICE_UUID;
        bleConnection.read(uuid, WIFI_STATE_UUID);
        bleConnection.write(uuid, WIFI_REQUEST_UUID, new byte[]{}, WriteType.WITH_RESPONSE);
        bleConnection.write(uuid, WIFI_CONTROL_UUID, new byte[]{1}, WriteType.WITH_RESPONSE);
    }

    public static String decodeString(byte[] bArr) {
        // Three leading bytes are skipped before ASCII decoding, so a payload of 3 bytes or fewer
        // yields an empty string; surrounding whitespace is trimmed.
        if (bArr.length <= 3) {
            return "";
        }
        return new String(bArr, 3, bArr.length - 3, StandardCharsets.US_ASCII).trim();
    }

    @Override
    public final int getManufacturerId() {
        return 301;
    }

    public final void notifyIfComplete() {
        String str;
        String str2 = this.wifiSsid;
        // SSID and password can arrive in either order, so each arrival calls this, and it
        // proceeds only once both are non-empty.
        if (str2 == null || str2.length() <= 0 || (str = this.wifiPassword) == null || str.length() <= 0) {
            return;
        }
        CallbackRouter callbackRouter = this.callback;
        if (callbackRouter != null) {
            callbackRouter.connectToSsid(this.wifiSsid, this.wifiPassword);
            // Clearing the callback delivers the credentials at most once per onStart.
            this.callback = null;
        }
    }
}
