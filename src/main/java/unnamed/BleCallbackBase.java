/*
 * Lets a listener override only the BLE events it cares about, since every hook has an empty body.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * What a BLE connection reports to its owner; each method does nothing unless overridden.
 */
public abstract class BleCallbackBase {
    public void onConnecting() {
    }

    public void onConnected(BleConnection connection) {
    }

    public void onBondStateChanged(BleConnection connection) {
    }

    /**
     * The status comes with the value, so an implementer checks it before trusting value.
     */
    public void onCharacteristicRead(BleConnection connection, byte[] value, BluetoothGattCharacteristic characteristic, GattStatus status) {
    }

    public void onCharacteristicWrite(BleConnection connection, byte[] value, BluetoothGattCharacteristic characteristic, GattStatus status) {
    }

    public void onNotifyChanged(BleConnection connection, BluetoothGattCharacteristic characteristic, GattStatus status) {
    }

    public void onMtuChanged(int mtu) {
    }
}
