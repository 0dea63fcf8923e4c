/*
 * Drives a BLE peripheral through pairing, reads Wi-Fi credentials from it and hands them to a
 * CallbackRouter. initialize resets the flags, subscribes to control and status characteristics,
 * sends command byte 1 with the phone model, and calls pairDevice at once if the device is already
 * bonded; otherwise a pairing notification triggers it later. onStart stores the router and reads
 * and subscribes to the Wi-Fi characteristics, whose values reach wifiName and wifiPassword
 * through onCharacteristicChanged. When the write to WIFI_CHAR_CONNECT completes,
 * onCharacteristicWrite passes the credentials to the router once and clears it.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class WifiProvisioner extends BaseBleDevice {

    /**
     * All UUIDs share one base and differ only in the first group. Each characteristic keeps its
     * service's leading four digits, for example WIFI_CHAR_SSID (00020004) under WIFI_SERVICE
     * (00020000).
     */
    public static final UUID CONTROL_SERVICE;
    public static final UUID CONTROL_CHAR_PAIR;
    public static final UUID CONTROL_CHAR_ALT;
    public static final UUID CONTROL_CHAR_WRITE;
    public static final UUID CONTROL_CHAR_READ;
    public static final UUID WIFI_SERVICE;
    public static final UUID WIFI_CHAR_SCAN;
    public static final UUID WIFI_CHAR_CONNECT;
    public static final UUID WIFI_CHAR_STATUS;
    public static final UUID WIFI_CHAR_SSID;
    public static final UUID WIFI_CHAR_05;
    public static final UUID WIFI_CHAR_PASSWORD;
    public static final UUID CONFIG_SERVICE;
    public static final UUID CONFIG_CHAR_01;
    public static final UUID CONFIG_CHAR_02;
    public static final UUID CONFIG_CHAR_11;
    public static final UUID CONFIG_CHAR_21;
    public static final UUID CONFIG_CHAR_31;
    public static final UUID STATUS_SERVICE;
    public static final UUID STATUS_CHAR_01;
    public static final UUID STATUS_CHAR_02;
    public static final UUID STATUS_CHAR_03;

    /**
     * Non-null only while a credential hand-off is pending; onCharacteristicWrite delivers to it
     * at most once per onStart.
     */
    public CallbackRouter router;
    /**
     * Both flags are reset by initialize and changed only by STATUS_CHAR_03 notifications:
     * commandReady on any such notification, configured according to its first byte.
     */
    public boolean configured;
    public boolean commandReady;
    /**
     * Filled from SSID and password reads or notifications and reset to null by onStart, so
     * credentials from before the latest onStart are not reused.
     */
    public String wifiName;
    public String wifiPassword;

    static {
        CONTROL_SERVICE = UUID.fromString("00010000-0000-1000-0000-d8492fffa821");
        CONTROL_CHAR_PAIR = UUID.fromString("00010006-0000-1000-0000-d8492fffa821");
        CONTROL_CHAR_ALT = UUID.fromString("00010005-0000-1000-0000-d8492fffa821");
        CONTROL_CHAR_WRITE = UUID.fromString("0001000a-0000-1000-0000-d8492fffa821");
        CONTROL_CHAR_READ = UUID.fromString("0001000b-0000-1000-0000-d8492fffa821");
        WIFI_SERVICE = UUID.fromString("00020000-0000-1000-0000-d8492fffa821");
        WIFI_CHAR_SCAN = UUID.fromString("00020001-0000-1000-0000-d8492fffa821");
        WIFI_CHAR_CONNECT = UUID.fromString("00020002-0000-1000-0000-d8492fffa821");
        WIFI_CHAR_STATUS = UUID.fromString("00020003-0000-1000-0000-d8492fffa821");
        WIFI_CHAR_SSID = UUID.fromString("00020004-0000-1000-0000-d8492fffa821");
        WIFI_CHAR_05 = UUID.fromString("00020005-0000-1000-0000-d8492fffa821");
        WIFI_CHAR_PASSWORD = UUID.fromString("00020006-0000-1000-0000-d8492fffa821");
        CONFIG_SERVICE = UUID.fromString("00030000-0000-1000-0000-d8492fffa821");
        CONFIG_CHAR_01 = UUID.fromString("00030001-0000-1000-0000-d8492fffa821");
        CONFIG_CHAR_02 = UUID.fromString("00030002-0000-1000-0000-d8492fffa821");
        CONFIG_CHAR_11 = UUID.fromString("00030011-0000-1000-0000-d8492fffa821");
        CONFIG_CHAR_21 = UUID.fromString("00030021-0000-1000-0000-d8492fffa821");
        CONFIG_CHAR_31 = UUID.fromString("00030031-0000-1000-0000-d8492fffa821");
        STATUS_SERVICE = UUID.fromString("00040000-0000-1000-0000-d8492fffa821");
        STATUS_CHAR_01 = UUID.fromString("00040001-0000-1000-0000-d8492fffa821");
        STATUS_CHAR_02 = UUID.fromString("00040002-0000-1000-0000-d8492fffa821");
        STATUS_CHAR_03 = UUID.fromString("00040003-0000-1000-0000-d8492fffa821");

        UUID.fromString("00030010-0000-1000-0000-d8492fffa821");
        UUID.fromString("00030020-0000-1000-0000-d8492fffa821");
        UUID.fromString("00030030-0000-1000-0000-d8492fffa821");
    }

    @Override
    public final boolean isAwaitingResponse() {
        // Awaiting only from onStart until credentials are delivered, because delivery clears
        // router.
        return router != null;
    }

    @Override
    public final String getName() {
        return "Canon";
    }

    /**
     * Canon Inc.'s Bluetooth company id (0x01A9).
     */
    @Override
    public final int getManufacturerId() {
        return 425;
    }

    @Override
    public final void onCharacteristicChanged(BleConnection connection, UUID uuid, VendorRequest request) {
        if (uuid.equals(STATUS_CHAR_03)) {
            byte[] data = request.data;
            commandReady = true;
            // A status payload whose first byte is 2 or 3 marks the device configured and is
            // acknowledged by writing {1} to STATUS_CHAR_02. An empty payload or any other first
            // byte, such as {1}, clears configured without a write.
            if (data.length < 1 || (data[0] != 3 && data[0] != 2)) {
                configured = false;
            } else {
                configured = true;
                byte[] value = {1};
                WriteType writeType = WriteType.WITH_RESPONSE;
                connection.write(STATUS_SERVICE, STATUS_CHAR_02, value, writeType);
            }
        } else if (uuid.equals(WIFI_CHAR_SSID)) {
            this.wifiName = request.asText();
            Object[] args = {wifiName};
            AppLog.logger.info("WIFI: %s", args);
        } else if (uuid.equals(WIFI_CHAR_PASSWORD)) {
            wifiPassword = request.asText();
            // The password is logged as a fixed mask so its text does not reach the log.
            Object[] args = {"***"};
            AppLog.logger.info("PWD: %s", args);
        } else if (uuid.equals(CONTROL_CHAR_PAIR)) {
            // A pairing notification runs pairDevice with the first-pair writes included.
            System.out.println("pairing complete");
            pairDevice(connection, true);
        }
    }

    @Override
    public final void onCharacteristicWrite(BleConnection connection, BluetoothGattCharacteristic characteristic, GattStatus gattStatus) {
        if (characteristic.getUuid().equals(WIFI_CHAR_CONNECT)) {
            // Delivery needs a non-empty name, a non-null password (an empty one is accepted) and
            // a pending router. Clearing router afterward makes the hand-off happen once and turns
            // isAwaitingResponse false.
            if (wifiName != null && wifiName.length() > 0 && wifiPassword != null && router != null) {
                router.connectToSsid(wifiName, wifiPassword);
                router = null;
            }
        }
    }

    @Override
    public final void initialize(BleConnection connection) {
        // Requests an MTU of 185 bytes first, before the subscriptions and writes below.
        connection.requestMtu(185);
        configured = false;
        commandReady = false;
        connection.notify(CONTROL_SERVICE, CONTROL_CHAR_PAIR);
        connection.notify(STATUS_SERVICE, STATUS_CHAR_02);
        connection.notify(STATUS_SERVICE, STATUS_CHAR_01);
        connection.notify(STATUS_SERVICE, STATUS_CHAR_03);

        // The payload is command byte 1 followed by the ASCII bytes of the phone model: a
        // 7-character model gives an 8-byte array starting with 1. Characters outside ASCII are
        // encoded as '?'.
        byte[] commandWithModel = {1};
        byte[] strBytes = Build.MODEL.getBytes(StandardCharsets.US_ASCII);
        byte[] combined = new byte[strBytes.length + 1];
        System.arraycopy(commandWithModel, 0, combined, 0, 1);
        System.arraycopy(strBytes, 0, combined, 1, strBytes.length);
        connection.write(CONTROL_SERVICE, CONTROL_CHAR_PAIR, combined, WriteType.WITH_RESPONSE);

        // An already bonded device goes straight to pairDevice without the first-pair writes;
        // otherwise the sequence waits for the CONTROL_CHAR_PAIR notification.
        if (connection.getBondState() == BondState.BONDED) {
            pairDevice(connection, false);
        }
    }

    @Override
    public final void onStart(BleConnection connection, CallbackRouter router) {
        // The router and the cleared credentials are set even when the connection is missing or
        // down; only the reads, subscriptions and delayed action need a live connection.
        this.router = router;
        wifiName = null;
        wifiPassword = null;
        if (connection != null && connection.isConnected()) {
            connection.read(WIFI_SERVICE, WIFI_CHAR_SSID);
            connection.read(WIFI_SERVICE, WIFI_CHAR_PASSWORD);
            connection.read(WIFI_SERVICE, WIFI_CHAR_05);
            connection.read(WIFI_SERVICE, WIFI_CHAR_SCAN);
            connection.notify(WIFI_SERVICE, WIFI_CHAR_SSID);
            connection.notify(WIFI_SERVICE, WIFI_CHAR_PASSWORD);

            // Schedules a GattActionRunnable of kind 7 on the manager's handler, one second later.
            Runnable scanRunnable = new GattActionRunnable(connection, (byte) 7);
            manager.handler.postDelayed(scanRunnable, 1000L);
        }
    }

    public final void pairDevice(BleConnection connection, boolean isFirstPair) {
        // Reads and subscribes to the control, Wi-Fi, config and status characteristics before any
        // write in this method is issued.
        connection.read(CONTROL_SERVICE, CONTROL_CHAR_READ);
        connection.read(CONTROL_SERVICE, CONTROL_CHAR_ALT);
        connection.notify(WIFI_SERVICE, WIFI_CHAR_STATUS);
        connection.notify(WIFI_SERVICE, WIFI_CHAR_CONNECT);
        connection.read(CONFIG_SERVICE, CONFIG_CHAR_01);
        connection.notify(CONFIG_SERVICE, CONFIG_CHAR_01);
        connection.notify(CONFIG_SERVICE, CONFIG_CHAR_02);
        connection.notify(CONFIG_SERVICE, CONFIG_CHAR_11);
        connection.notify(CONFIG_SERVICE, CONFIG_CHAR_21);
        connection.notify(CONFIG_SERVICE, CONFIG_CHAR_31);
        connection.read(STATUS_SERVICE, STATUS_CHAR_01);
        connection.read(STATUS_SERVICE, STATUS_CHAR_03);

        WriteType writeType = WriteType.WITH_RESPONSE;

        // On a first pair, three writes go to CONTROL_CHAR_WRITE in order: the fixed string
        // converted by toBytes, command 4 followed by the phone model, then {5, 2}.
        if (isFirstPair) {
            String passkey = "0390be1c94855171ba6c472358ba3b2825";
            byte[] passkeyBytes = BaseBleDevice.toBytes(passkey);
            connection.write(CONTROL_SERVICE, CONTROL_CHAR_WRITE, passkeyBytes, writeType);

            byte[] commandWithModel = {4};
            byte[] strBytes = Build.MODEL.getBytes(StandardCharsets.US_ASCII);
            byte[] combined = new byte[strBytes.length + 1];
            System.arraycopy(commandWithModel, 0, combined, 0, 1);
            System.arraycopy(strBytes, 0, combined, 1, strBytes.length);
            connection.write(CONTROL_SERVICE, CONTROL_CHAR_WRITE, combined, writeType);

            connection.write(CONTROL_SERVICE, CONTROL_CHAR_WRITE, new byte[]{5, 2}, writeType);
        }

        // Every call writes {10} to WIFI_CHAR_CONNECT; completion of this write is what lets
        // onCharacteristicWrite deliver the credentials. It is followed by {1} to
        // CONTROL_CHAR_WRITE.
        connection.write(WIFI_SERVICE, WIFI_CHAR_CONNECT, new byte[]{10}, writeType);
        connection.write(CONTROL_SERVICE, CONTROL_CHAR_WRITE, new byte[]{1}, writeType);

        ListenerDispatcher dispatcher = this.manager;
        // A CleanupRunnable is left as the pending callback only when the manager currently has a
        // connection.
        if (dispatcher.connection != null) {
            dispatcher.connection.pendingCallback = new CleanupRunnable(dispatcher, (byte) 0);
        }
    }
}
