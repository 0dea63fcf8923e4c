/*
 * Captures a GATT result when the callback arrives and replays it later through run. run looks up
 * the owner's device connection and calls one of two listener methods. The first constructor fixes
 * kind 1 with SUCCESS. The second stores no value and takes its kind from the caller.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Hands a notified characteristic value (kind 1) or the result of switching notifications on or
 * off (kind 0) to the connection's listener, on the connection's handler.
 */
public final class CharacteristicTask implements Runnable {
    public final GattCallbackHandler owner;
    public final byte[] value;
    public final BluetoothGattCharacteristic characteristic;
    public final GattStatus status;
    public final byte kind;

    public CharacteristicTask(GattCallbackHandler owner, byte[] value, BluetoothGattCharacteristic characteristic) {
        this.owner = owner;
        this.value = value;
        this.characteristic = characteristic;
        this.status = GattStatus.SUCCESS;
        this.kind = 1;
    }

    public CharacteristicTask(GattCallbackHandler owner, BluetoothGattCharacteristic characteristic, GattStatus status, byte kind) {
        this.owner = owner;
        this.value = null;
        this.characteristic = characteristic;
        this.status = status;
        this.kind = kind;
    }

    @Override
    public void run() {
        BleConnection connection = this.owner.device;
        // The listener is read when the task runs, not when it was created. A connection without a
        // listener at that time drops the result.
        if (connection.listener == null) {
            return;
        }
        // Any kind other than 1 goes to onNotifyChanged, so a read value needs the first
        // constructor to reach onCharacteristicRead.
        if (this.kind == 1) {
            connection.listener.onCharacteristicRead(connection, this.value, this.characteristic, this.status);
        } else {
            connection.listener.onNotifyChanged(connection, this.characteristic, this.status);
        }
    }
}
