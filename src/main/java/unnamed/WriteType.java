/*
 * Pairs each way of writing a GATT characteristic with Android's write-type constant and the
 * property bit a characteristic must advertise for that kind of write. property is a mask to test
 * against the characteristic's getProperties().
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * How a characteristic is written: the Android write type and the characteristic property it needs.
 */
public enum WriteType {
    WITH_RESPONSE(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, BluetoothGattCharacteristic.PROPERTY_WRITE),
    WITHOUT_RESPONSE(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE),
    SIGNED(BluetoothGattCharacteristic.WRITE_TYPE_SIGNED, BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE);

    public final int writeType;
    public final int property;

    WriteType(int writeType, int property) {
        this.writeType = writeType;
        this.property = property;
    }
}
