/*
 * Implements one camera type on top of BaseBleDevice and reacts to callbacks from a BleConnection.
 * State carries between callbacks in fields. initialize stores the challenge and the encoded PIN
 * that the stage 2 and stage 4 handlers later use. onScanResult sets needsPairing, which makes
 * stage 4 disconnect and the next onConnected start system bonding. onStart clears serialNumber
 * and cameraName, which the response handler refills by decrypting. writeLocation stands apart and
 * builds a fixed 41-byte location packet.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Pair;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.belvelia.LsSec.jniLsSec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.UUID;

/**
 * Drives pairing with the camera over a vendor GATT service. initialize writes stage 1, a stage 2
 * notification is answered with stage 3, and stage 4 yields the key. After that the class reads
 * the serial and name and writes location packets.
 */
public final class NikonBleCamera extends BaseBleDevice {
    /**
     * Decrypted from the response characteristic, cleared by onStart, and handed to
     * pendingCallback together with serialNumber.
     */
    public String cameraName;
    /**
     * Created once by initialize and then reused; its value serves as the jniLsSec for every stage
     * computation and decryption.
     */
    public ValueHolder cipher;
    /**
     * True when the last scan lacked manufacturer data for id 921. Stage 4 then disconnects, and
     * onConnected clears the flag when it starts system bonding.
     */
    public boolean needsPairing;
    /**
     * Set by onStart, used once in onCharacteristicWrite, then cleared.
     */
    public CallbackRouter pendingCallback;
    /**
     * Holds the 8 bytes from Stage1st in initialize; the stage 2 reply is sent only while this is
     * non-null.
     */
    public byte[] randomChallenge;
    /**
     * Holds the encoded PIN from initialize, which is sent in stage 1 and passed to GenerateKey at
     * stage 4.
     */
    public byte[] keyBytes;
    public String serialNumber;
    /**
     * Set after onStart issues its requests and disconnects. The next onConnected clears it
     * instead of pairing, and initialize also clears it.
     */
    public boolean awaitingResponse;
    public static final UUID serviceUuid = UUID.fromString("0000de00-3dd4-4255-8d62-6dc7b9bd5561");
    public static final UUID pairingUuid = UUID.fromString("00002000-3dd4-4255-8d62-6dc7b9bd5561");
    public static final UUID notifyUuid = UUID.fromString("00002001-3dd4-4255-8d62-6dc7b9bd5561");
    public static final UUID pairingResultUuid = UUID.fromString("00002002-3dd4-4255-8d62-6dc7b9bd5561");
    public static final UUID cameraNameUuid = UUID.fromString("00002003-3dd4-4255-8d62-6dc7b9bd5561");
    public static final UUID responseUuid = UUID.fromString("00002004-3dd4-4255-8d62-6dc7b9bd5561");
    public static final UUID writeTriggerUuid = UUID.fromString("00002005-3dd4-4255-8d62-6dc7b9bd5561");
    public static final UUID locationUuid;
    public static final UUID bondUuid;
    public static final UUID featureUuid;
    public static final UUID ackUuid;
    public static final UUID serialUuid;
    public static final UUID batteryLevelUuid;
    public static final UUID sentinelUuid;
    /**
     * Written as the last 16 bytes of each location packet.
     */
    public static final byte[] wgs84Datum;

    static {
        UUID.fromString("00002006-3dd4-4255-8d62-6dc7b9bd5561");
        locationUuid = UUID.fromString("00002007-3dd4-4255-8d62-6dc7b9bd5561");
        bondUuid = UUID.fromString("00002008-3dd4-4255-8d62-6dc7b9bd5561");
        featureUuid = UUID.fromString("00002009-3dd4-4255-8d62-6dc7b9bd5561");
        ackUuid = UUID.fromString("0000200a-3dd4-4255-8d62-6dc7b9bd5561");
        serialUuid = UUID.fromString("0000200b-3dd4-4255-8d62-6dc7b9bd5561");
        UUID.fromString("00002080-3dd4-4255-8d62-6dc7b9bd5561");
        UUID.fromString("00002082-3dd4-4255-8d62-6dc7b9bd5561");
        UUID.fromString("00002083-3dd4-4255-8d62-6dc7b9bd5561");
        UUID.fromString("00002084-3dd4-4255-8d62-6dc7b9bd5561");
        UUID.fromString("00002086-3dd4-4255-8d62-6dc7b9bd5561");
        UUID.fromString("00002087-3dd4-4255-8d62-6dc7b9bd5561");
        batteryLevelUuid = UUID.fromString("00002a19-3dd4-4255-8d62-6dc7b9bd5561");
        sentinelUuid = UUID.fromString("00000000-deca-fade-deca-deafdecacaff");
        UUID.fromString("00000000-0000-1000-8000-00805f9b34fb");
        // "WGS-84", zero-padded to 16 bytes
        wgs84Datum = new byte[]{87, 71, 83, 45, 56, 52, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    @Override
    public final void onScanResult(ScanResult result) {
        // A null result leaves needsPairing as it was.
        if (result != null) {
            SparseArray<byte[]> manufacturerData = result.getScanRecord().getManufacturerSpecificData();
            this.needsPairing = true;
            // 921 is the manufacturer id returned by getManufacturerId()
            if (manufacturerData != null && manufacturerData.size() > 0 && manufacturerData.get(921) != null) {
                this.needsPairing = false;
            }
        }
    }

    @Override
    public final int getManufacturerId() {
        return 921;
    }

    @Override
    public final String getName() {
        return "Nikon";
    }

    @Override
    public final UUID getServiceUuid() {
        return serviceUuid;
    }

    @Override
    public final boolean supportsPairing() {
        return true;
    }

    @Override
    public final boolean isAwaitingResponse() {
        return this.awaitingResponse;
    }

    @Override
    public final void onCharacteristicChanged(BleConnection bluetoothCam, UUID uuid, VendorRequest buffer) {
        byte[] value = buffer.data;
        // The name and serial characteristics are only logged here; the stored serialNumber and
        // cameraName come from decrypting the response characteristic.
        if (uuid.equals(cameraNameUuid)) {
            Object[] objArr = {buffer.asText()};
            AppLog.log.debug("cameraname: %s", objArr);
            return;
        }
        if (uuid.equals(serialUuid)) {
            Object[] objArr = {buffer.asText()};
            AppLog.log.debug("serial: %s", objArr);
            return;
        }
        if (uuid.equals(featureUuid)) {
            int offset = buffer.position;
            // little-endian 32-bit value at the current read offset
            Integer feature = offset + 4 > value.length ? null
                    : Integer.valueOf((value[offset] & 0xff) + ((value[offset + 1] & 0xff) << 8)
                    + ((value[offset + 2] & 0xff) << 16) + ((value[offset + 3] & 0xff) << 24));
            // The read offset moves by 4 even when fewer than 4 bytes remain and nothing is
            // decoded.
            buffer.position += 4;
            if (feature == null) {
                return;
            }
            int intValue = feature;
            // Example: bytes 80 00 00 00 decode to 0x80, so featureEnabled becomes true; 7f 00 00
            // 00 leaves it false.
            this.featureEnabled = (intValue & 0x80) != 0;
            Object[] objArr = {HexUtils.intToHex(intValue)};
            AppLog.log.debug("feature: %s", objArr);
            return;
        }
        if (uuid.equals(responseUuid)) {
            System.out.println(HexUtils.bytesToHex(value, 0, value.length));
            // 97 bytes are needed: a leading byte that is skipped, a 32-byte block at offset 1 and
            // a 64-byte block at offset 33.
            if (value.length < 97) {
                AppLog.log.error("response too short: %d", value.length);
                return;
            }
            byte[] encryptedFirst = new byte[32];
            int secondLength = 64;
            byte[] encryptedSecond = new byte[64];
            System.arraycopy(value, 1, encryptedFirst, 0, 32);
            System.arraycopy(value, 33, encryptedSecond, 0, 64);
            System.out.println(HexUtils.bytesToHex(encryptedFirst, 0, 32));
            System.out.println(HexUtils.bytesToHex(encryptedSecond, 0, 64));
            // Each block is deciphered on its own. The char argument, ' ' and then '@', has the
            // numeric value 32 and then 64, equal to that block's length.
            byte[] decryptedFirst = new byte[32];
            ((jniLsSec) this.cipher.value).Decipher(encryptedFirst, decryptedFirst, ' ', false);
            byte[] firstBytes = new byte[32];
            for (int index = 0; index != 32; index++) {
                firstBytes[index] = decryptedFirst[index];
            }
            // strip trailing NUL and space padding
            int firstLength;
            // Trims trailing zero and space bytes. For example, a block reading "Z6" followed by
            // 30 zero bytes yields length 2, and an all-padding block yields an empty string.
            for (firstLength = 32; firstLength > 0; firstLength--) {
                byte b = firstBytes[firstLength - 1];
                if (b != 0 && b != 32) {
                    break;
                }
            }
            // ISO_8859_1 turns each byte into exactly one char, so no byte is dropped or merged.
            this.serialNumber = new String(firstBytes, 0, firstLength, StandardCharsets.ISO_8859_1);
            byte[] decryptedSecond = new byte[64];
            ((jniLsSec) this.cipher.value).Decipher(encryptedSecond, decryptedSecond, '@', false);
            byte[] secondBytes = new byte[64];
            for (int index = 0; index != 64; index++) {
                secondBytes[index] = decryptedSecond[index];
            }
            for (; secondLength > 0; secondLength--) {
                byte b = secondBytes[secondLength - 1];
                if (b != 0 && b != 32) {
                    break;
                }
            }
            this.cameraName = new String(secondBytes, 0, secondLength, StandardCharsets.ISO_8859_1);
            return;
        }
        if (uuid.equals(pairingUuid)) {
            Object[] objArr = {HexUtils.bytesToHex(value, 0, value.length)};
            Logger4 logger4 = AppLog.log;
            logger4.debug("pairing: %s", objArr);
            if (value.length == 0) {
                return;
            }
            // The first byte names the stage; an empty value, or any stage other than 2 or 4,
            // produces no write.
            byte stage = value[0];
            WriteType writeType = WriteType.WITH_RESPONSE;
            UUID uuid2 = serviceUuid;
            // The stage 3 reply is sent only if initialize already stored a challenge. Otherwise
            // nothing is written.
            if (stage == 2) {
                // AuthCodec.parse splits the notification into two byte arrays, and Stage3rd
                // combines the first, the stored challenge and the second into 8 bytes.
                Pair message = AuthCodec.parse(value);
                byte[] challenge = this.randomChallenge;
                if (challenge != null) {
                    byte[] second = (byte[]) message.second;
                    ValueHolder holder = this.cipher;
                    byte[] first = (byte[]) message.first;
                    byte[] stage3rd = new byte[8];
                    ((jniLsSec) holder.value).Stage3rd(first, challenge, second, stage3rd);
                    byte[] data = null;
                    // Stage 3 layout: stage byte 3, the 8-byte challenge and the 8-byte Stage3rd
                    // result, which fill all 17 bytes.
                    ByteBuffer buf = ByteBuffer.allocate(17);
                    buf.order(ByteOrder.LITTLE_ENDIAN);
                    try {
                        buf.put((byte) 3);
                        buf.put(this.randomChallenge);
                        buf.put(stage3rd);
                        data = buf.array();
                    } catch (Throwable unused) {
                        System.out.println("BleAuthenticationData parse error");
                    }
                    // If filling the buffer threw, data is still null when this write is made.
                    bluetoothCam.write(uuid2, pairingUuid, data, writeType);
                    return;
                }
            } else if (stage == 4) {
                Pair message = AuthCodec.parse(value);
                ValueHolder holder = this.cipher;
                byte[] second = (byte[]) message.second;
                // Only a return value of 0 continues; any other value is logged as an error, and
                // nothing more is read or written.
                int result = ((jniLsSec) holder.value).GenerateKey(second, this.keyBytes, false);
                if (result == 0) {
                    bluetoothCam.read(uuid2, batteryLevelUuid);
                    // The client name is US-ASCII, cut or zero-padded to exactly 32 bytes. For a
                    // model "Pixel 7" it is "Android_Pixel 7", 15 bytes followed by 17 zeros.
                    byte[] nameBytes = ("Android_" + Build.MODEL).getBytes(StandardCharsets.US_ASCII);
                    byte[] clientName = new byte[32];
                    System.arraycopy(nameBytes, 0, clientName, 0, Math.min(nameBytes.length, 32));
                    bluetoothCam.write(uuid2, pairingResultUuid, clientName, writeType);
                    bluetoothCam.read(uuid2, cameraNameUuid);
                    bluetoothCam.read(uuid2, featureUuid);
                    UUID commonService = ListenerDispatcher.commonServiceUuid;
                    bluetoothCam.read(commonService, ListenerDispatcher.commonReadUuid);
                    bluetoothCam.read(commonService, ListenerDispatcher.commonStatusUuid);
                    // The reads and the name write above are issued in both cases before a device
                    // that still needs pairing is disconnected.
                    if (this.needsPairing) {
                        bluetoothCam.disconnect();
                        return;
                    }
                    ListenerDispatcher manager = this.manager;
                    BleConnection connection = manager.connection;
                    if (connection != null) {
                        // Without pairing, the manager's live connection gets a CleanupRunnable as
                        // its pending callback; nothing is set when there is no connection.
                        connection.pendingCallback = new CleanupRunnable(manager, (byte) 0);
                    }
                } else {
                    logger4.error("generateKey FAILED with error: %d", result);
                }
            }
        }
    }

    @Override
    public final void onCharacteristicWrite(BleConnection bluetoothCam, BluetoothGattCharacteristic characteristic, GattStatus info) {
        String serial;
        // Delivery needs the trigger characteristic, a non-empty serialNumber, a non-null
        // cameraName (which may be empty) and a pending callback.
        if (characteristic.getUuid().equals(writeTriggerUuid) && (serial = this.serialNumber) != null && serial.length() > 0 && this.cameraName != null && this.pendingCallback != null) {
            this.pendingCallback.connectToSsid(this.serialNumber, this.cameraName);
            // Clearing the callback limits delivery to once per onStart.
            this.pendingCallback = null;
        }
    }

    @Override
    public final void onConnected(BleConnection bluetoothCam) {
        // A reconnect that follows onStart only clears the flag, so it never also starts pairing.
        if (this.awaitingResponse) {
            this.awaitingResponse = false;
        } else if (this.needsPairing && this.manager != null) {
            this.needsPairing = false;
            // Bonding setup runs once because needsPairing is cleared first, and the receiver is
            // registered only when the manager has a context.
            String address = bluetoothCam.getAddress();
            if (this.manager.context != null) {
                this.manager.setState(4);
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothPairReceiver receiver = new BluetoothPairReceiver(this.manager, address, adapter, sentinelUuid);
                // The receiver hears both device discovery and pairing requests. Registration only
                // happens when manager.context is set.
                IntentFilter intentFilter = new IntentFilter("android.bluetooth.device.action.FOUND");
                intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
                ContextCompat.registerReceiver(this.manager.context, receiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
                this.manager.handler.post(new DeferredTask(adapter, (byte) 2));
            }
        }
    }

    @Override
    public final void writeLocation(BleConnection bluetoothCam, float latitude, float longitude, float altitude) {
        // The packet is 41 bytes, little-endian: a 2-byte header, 5 latitude bytes, 5 longitude
        // bytes, a zero byte, an altitude sign byte, a 2-byte altitude, 8 date and time bytes, a
        // byte of 1 and the 16-byte datum.
        ByteBuffer buf = ByteBuffer.allocate(41).order(ByteOrder.LITTLE_ENDIAN);
        buf.putShort((short) 127);
        // A value of exactly 0 is marked 'S' here and 'W' for longitude, because only strictly
        // positive values count as north or east.
        char latDirIndicator = latitude > 0.0d ? 'N' : 'S';
        byte latDegrees = (byte) Math.floor(Math.abs(latitude));
        // Example: 48.8566 gives degrees 48 and minutes 51 from 51.396, then 39 from 0.396 × 100,
        // then about 60 from the remaining 0.6 × 100. The last two bytes therefore hold the
        // fractional minute in hundredths and ten-thousandths.
        float remain = (Math.abs(latitude) - (float) Math.floor(Math.abs(latitude))) * 60.0f;
        byte latMinutes = (byte) Math.floor(remain);
        float remain2 = (remain - latMinutes) * 100.0f;
        byte latSeconds = (byte) Math.floor(remain2);
        float fractionalSec = (remain2 - latSeconds) * 100.0f;
        byte latSecondDecimal = (byte) Math.round(fractionalSec);
        buf.put((byte) latDirIndicator);
        buf.put(latDegrees);
        buf.put(latMinutes);
        buf.put(latSeconds);
        buf.put(latSecondDecimal);
        char lonDirIndicator = longitude > 0.0d ? 'E' : 'W';
        byte lonDegrees = (byte) Math.floor(Math.abs(longitude));
        float remain3 = (Math.abs(longitude) - (float) Math.floor(Math.abs(longitude))) * 60.0f;
        byte lonMinutes = (byte) Math.floor(remain3);
        float remain4 = (remain3 - lonMinutes) * 100.0f;
        byte lonSeconds = (byte) Math.floor(remain4);
        float fractionalSec2 = (remain4 - lonSeconds) * 100.0f;
        byte lonSecondDecimal = (byte) Math.round(fractionalSec2);
        buf.put((byte) lonDirIndicator);
        buf.put(lonDegrees);
        buf.put(lonMinutes);
        buf.put(lonSeconds);
        buf.put(lonSecondDecimal);
        buf.put((byte) 0);
        // The sign goes in its own byte and the magnitude is truncated toward zero, so -12.7 is
        // stored as 12.
        buf.put(altitude >= 0.0f ? (byte) 80 : (byte) 77);
        buf.putShort((short) Math.abs(altitude));
        Calendar datetime2 = Calendar.getInstance();
        // Calendar fields 1, 2, 5, 11, 12, 13 and 14 are year, zero-based month (hence the +1),
        // day, hour of day, minute, second and millisecond, in the default time zone. The
        // millisecond is divided by 10 into hundredths.
        buf.putShort((short) datetime2.get(1)).put((byte) (datetime2.get(2) + 1)).put((byte) datetime2.get(5)).put((byte) datetime2.get(11)).put((byte) datetime2.get(12)).put((byte) datetime2.get(13)).put((byte) (datetime2.get(14) / 10));
        buf.put((byte) 1);
        buf.put(wgs84Datum);
        byte[] packet = buf.array();
        bluetoothCam.write(serviceUuid, locationUuid, packet, WriteType.WITH_RESPONSE);
    }

    @Override
    public final void initialize(BleConnection bluetoothCam) {
        this.awaitingResponse = false;
        bluetoothCam.requestMtu(515);
        UUID uuid = serviceUuid;
        // Notifications on the pairing characteristic are enabled before the stage 1 write,
        // because the stage 2 reply is handled as a change on that characteristic.
        bluetoothCam.enableNotifications(uuid, bondUuid);
        bluetoothCam.enableNotifications(uuid, ackUuid);
        UUID uuid2 = pairingUuid;
        bluetoothCam.enableNotifications(uuid, uuid2);
        System.out.println("bondstate: " + bluetoothCam.getBondState());
        bluetoothCam.device.getAddress();
        Object[] objArr = {bluetoothCam.getBondState()};
        Logger4 logger4 = AppLog.log;
        logger4.debug("bondstate: %s", objArr);
        // cipher is created once per instance. Each initialize then re-inits it with the low 32
        // bits of the current time and draws a fresh 8-byte challenge from Stage1st.
        if (this.cipher == null) {
            this.cipher = new ValueHolder((byte) 11);
        }
        ((jniLsSec) this.cipher.value).init((int) System.currentTimeMillis(), false);
        byte[] publicKey = BaseBleDevice.encodeKey(this.manager.pin);
        byte[] stage1st = new byte[8];
        ((jniLsSec) this.cipher.value).Stage1st(stage1st);
        this.randomChallenge = stage1st;
        this.keyBytes = publicKey;
        byte[] data = null;
        // Stage 1 layout: stage byte 1, the challenge, then the encoded PIN. If filling throws,
        // data stays null and is still written.
        ByteBuffer buf = ByteBuffer.allocate(17);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        try {
            buf.put((byte) 1);
            buf.put(stage1st);
            buf.put(publicKey);
            data = buf.array();
        } catch (Throwable unused) {
            System.out.println("BleAuthenticationData parse error");
        }
        bluetoothCam.write(uuid, uuid2, data, WriteType.WITH_RESPONSE);
    }

    /**
     * Clears the serial and name so that onCharacteristicWrite waits for fresh values. The write to
     * writeTriggerUuid is what later triggers delivery.
     */
    @Override
    public final void onStart(BleConnection bluetoothCam, CallbackRouter cb) {
        // The callback is stored even when the connection is absent or down; in that case no
        // request is made here.
        this.pendingCallback = cb;
        this.serialNumber = null;
        this.cameraName = null;
        if (bluetoothCam != null && bluetoothCam.isConnected()) {
            UUID uuid = serviceUuid;
            bluetoothCam.read(uuid, bondUuid);
            byte[] x = {0, 0};
            WriteType writeType = WriteType.WITH_RESPONSE;
            bluetoothCam.write(uuid, bondUuid, x, writeType);
            bluetoothCam.read(uuid, notifyUuid);
            bluetoothCam.read(uuid, responseUuid);
            byte[] x2 = {1};
            // The trigger write is issued last, after the reads, and its completion in
            // onCharacteristicWrite hands serialNumber and cameraName to the callback.
            bluetoothCam.write(uuid, writeTriggerUuid, x2, writeType);
            // awaitingResponse is set before disconnecting so that the following onConnected skips
            // the pairing branch.
            this.awaitingResponse = true;
            bluetoothCam.disconnect();
        }
    }
}
