// Stand-in for a camera's Bluetooth LE side (the peripheral); a test wires it to Robolectric's Bluetooth shadows.
package stubs.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A camera's Bluetooth LE side: it advertises its maker's company id, answers the GATT services and
 * characteristics of one of the two layouts the app knows (the Wi-Fi provisioning layout that hands
 * out the Wi-Fi name and password it is given, or the vendor pairing layout), bonds when the phone
 * asks to pair, and records every write the phone makes (location packets among them).
 * The phone's GATT client is Robolectric's ShadowBluetoothGatt: reads answer a characteristic's
 * value, writes and notification switches succeed at once; the link callback (attach) lets this
 * class see the writes, and it sends notifications itself. bonder marks the phone's device bonded.
 */
public final class StandInPeripheral {
    public static final String BASE = "-0000-1000-0000-d8492fffa821";
    public static final String VENDOR_BASE = "-3dd4-4255-8d62-6dc7b9bd5561";
    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** One write the phone made: characteristic and bytes. */
    public static final class Write {
        public final UUID uuid;
        public final byte[] value;

        Write(UUID uuid, byte[] value) {
            this.uuid = uuid;
            this.value = value;
        }
    }

    public final Context context;
    public final String name;
    public final int companyId;
    public final String address;
    public final List<BluetoothGattService> services = new ArrayList<>();
    public final List<Write> writes = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public BluetoothDevice device;
    public BluetoothGatt gatt;
    public BluetoothGattCallback phone;
    public Runnable bonder;
    /** Bonded with the phone (from an earlier pairing, or once the phone asked to pair). */
    public boolean bonded;

    private StandInPeripheral(Context context, String name, int companyId, String address) {
        this.context = context;
        this.name = name;
        this.companyId = companyId;
        this.address = address;
    }

    static UUID wifiUuid(int value) {
        return UUID.fromString(String.format("%08x", value) + BASE);
    }

    static UUID vendorUuid(int value) {
        return UUID.fromString(String.format("%08x", value) + VENDOR_BASE);
    }

    /**
     * The Wi-Fi provisioning layout (company id 425): control 0001xxxx, Wi-Fi 0002xxxx (name in
     * 00020004, password in 00020006), config 0003xxxx and status 0004xxxx services.
     */
    public static StandInPeripheral wifiProvisioner(Context context, String name, String ssid, String password) {
        StandInPeripheral camera = new StandInPeripheral(context, name, 425, "00:11:22:33:44:55");
        camera.service(wifiUuid(0x10000), new int[]{0x10005, 0x10006, 0x1000a, 0x1000b},
                new byte[][]{{0}, {0}, {0}, {0}});
        camera.service(wifiUuid(0x20000), new int[]{0x20001, 0x20002, 0x20003, 0x20004, 0x20005, 0x20006},
                new byte[][]{{0}, {0}, {0}, ssid.getBytes(StandardCharsets.UTF_8), {0}, password.getBytes(StandardCharsets.UTF_8)});
        camera.service(wifiUuid(0x30000), new int[]{0x30001, 0x30002, 0x30011, 0x30021, 0x30031},
                new byte[][]{{0}, {0}, {0}, {0}, {0}});
        // status 00040003: 2 = configured
        camera.service(wifiUuid(0x40000), new int[]{0x40001, 0x40002, 0x40003}, new byte[][]{{0}, {0}, {2}});
        return camera;
    }

    /** The vendor pairing layout (company id 921): service 0000de00, pairing 00002000, location 00002007, ... */
    public static StandInPeripheral vendorPairing(Context context, String name) {
        StandInPeripheral camera = new StandInPeripheral(context, name, 921, "00:11:22:33:44:66");
        camera.service(vendorUuid(0xde00), new int[]{0x2000, 0x2001, 0x2002, 0x2003, 0x2004, 0x2005, 0x2007, 0x2008, 0x2009, 0x200a, 0x200b},
                new byte[][]{{0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {(byte) 0x80, 0, 0, 0}, {0}, {0}});
        return camera;
    }

    void service(UUID uuid, int[] characteristics, byte[][] values) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        UUID base = uuid;
        for (int i = 0; i < characteristics.length; i++) {
            UUID id = new UUID(((long) characteristics[i] << 32) | (base.getMostSignificantBits() & 0xffffffffL), base.getLeastSignificantBits());
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(id,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
            characteristic.setValue(values[i]);
            service.addCharacteristic(characteristic);
        }
        services.add(service);
    }

    public BluetoothGattCharacteristic characteristic(UUID uuid) {
        for (BluetoothGattService service : services) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                return characteristic;
            }
        }
        return null;
    }

    /** The advertisement the phone's scan sees: flags, complete local name, manufacturer data (company id, little-endian). */
    public ScanResult advertisement(BluetoothDevice device) {
        this.device = device;
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        record.write(nameBytes.length + 1);
        record.write(0x09);
        record.write(nameBytes, 0, nameBytes.length);
        record.write(new byte[]{4, (byte) 0xff, (byte) companyId, (byte) (companyId >> 8), 1}, 0, 5);
        return new ScanResult(device, ScanRecord.parseFromBytes(record.toByteArray()), -50, SystemClock.elapsedRealtimeNanos());
    }

    /**
     * The phone opened a GATT link: the camera reports it up; the callback returned goes between the
     * GATT client and the phone's callback.
     */
    public BluetoothGattCallback attach(BluetoothGatt gatt, BluetoothGattCallback phone) {
        this.gatt = gatt;
        this.phone = phone;
        handler.post(() -> phone.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
        return new Link();
    }

    /** The camera notifies a new value of one of its characteristics. */
    public void notify(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = characteristic(uuid);
        handler.post(() -> {
            characteristic.setValue(value);
            phone.onCharacteristicChanged(gatt, characteristic);
        });
    }

    public List<Write> writesTo(UUID uuid) {
        List<Write> found = new ArrayList<>();
        for (Write write : writes) {
            if (write.uuid.equals(uuid)) {
                found.add(write);
            }
        }
        return found;
    }

    /** What the camera does with a write of the phone. */
    void onWrite(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        writes.add(new Write(characteristic.getUuid(), value != null ? value.clone() : new byte[0]));
        // the phone asks to pair (command 1 and its name): the camera bonds and reports pairing done
        if (!bonded && characteristic.getUuid().equals(wifiUuid(0x10006)) && value != null && value.length > 0 && value[0] == 1) {
            bonded = true;
            if (bonder != null) {
                bonder.run();
            }
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
            notify(characteristic.getUuid(), new byte[]{2});
        }
    }

    /** Between Robolectric's GATT client and the phone's callback: the camera sees each write. */
    final class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            phone.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            phone.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            phone.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onWrite(characteristic);
            phone.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            phone.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            phone.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            phone.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            phone.onMtuChanged(gatt, mtu, status);
        }
    }
}
