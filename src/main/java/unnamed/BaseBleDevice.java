/*
 * Defines a per-camera Bluetooth profile as abstract hooks with no-op or default bodies, plus two
 * static byte helpers for keys and hex strings. A subclass supplies the name prefix, company id,
 * setup and characteristic handling, and the Wi-Fi request. The defaults give no service UUID, no
 * pairing, no pending request and a scan filter built from the company id alone.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.UUID;

/**
 * One camera family's Bluetooth profile: how it is recognised (manufacturer id in the
 * advertisement, or the manufacturer name), how it is set up once connected, and how it hands out
 * its Wi-Fi credentials and takes location packets. The dispatcher picks one from
 * ListenerDispatcher.DEVICE_TYPES and drives it.
 */
public abstract class BaseBleDevice {
    public ListenerDispatcher manager;
    /**
     * Set when the camera reports that it takes location data.
     */
    public boolean featureEnabled;

    /**
     * The start of the manufacturer name the Device Information service reports.
     */
    public abstract String getName();

    /**
     * The Bluetooth SIG company id in the camera's advertisement.
     */
    public abstract int getManufacturerId();

    public UUID getServiceUuid() {
        // Null means the profile declares no service UUID of its own.
        return null;
    }

    public boolean supportsPairing() {
        return false;
    }

    /**
     * True while a Wi-Fi request is under way, so a dropped link is connected again.
     */
    public boolean isAwaitingResponse() {
        return false;
    }

    public void onScanResult(ScanResult result) {
    }

    /**
     * Scan filters that find this camera: by default its manufacturer id.
     */
    public void addScanFilters(ArrayList filters) {
        // An empty data array puts no condition on the payload, so any advertisement carrying this
        // company id matches.
        filters.add(new ScanFilter.Builder().setManufacturerData(getManufacturerId(), new byte[0]).build());
    }

    /**
     * Runs once the camera is recognised on a connected link: MTU, notifications, pairing.
     */
    public abstract void initialize(BleConnection connection);

    public void onConnected(BleConnection connection) {
    }

    public abstract void onCharacteristicChanged(BleConnection connection, UUID uuid, VendorRequest request);

    public abstract void onCharacteristicWrite(BleConnection connection, BluetoothGattCharacteristic characteristic, GattStatus status);

    /**
     * Asks the camera for its Wi-Fi name and password; they go to the router once they arrive.
     */
    public abstract void onStart(BleConnection connection, CallbackRouter router);

    public void writeLocation(BleConnection connection, float latitude, float longitude, float altitude) {
    }

    /**
     * The pairing passkey as 8 little-endian bytes; a missing or non-numeric key gives 0.
     */
    public static byte[] encodeKey(String pin) {
        // Example: "123456" is 0x1E240 and encodes as 40 E2 01 00 00 00 00 00; "-5" parses too and
        // gives FB FF FF FF FF FF FF FF.
        long key = 0;
        try {
            // The length test runs before trim, so a key of only spaces reaches parseLong as ""
            // and ends as 0 through the catch.
            if (pin != null && pin.length() > 0) {
                key = Long.parseLong(pin.trim());
            }
        } catch (NumberFormatException e) {
            key = 0;
        }
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(key).array();
    }

    /**
     * Hex digits to bytes, two digits a byte: "0a1b" gives {0x0a, 0x1b}.
     */
    public static byte[] toBytes(String hex) {
        // An odd length drops the last digit ("abc" gives {0xab}); non-hex digits throw
        // NumberFormatException, and the byte cast turns "ff" into -1.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
