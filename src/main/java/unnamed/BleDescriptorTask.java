package unnamed;

import android.bluetooth.BluetoothGattDescriptor;

/**
 * The opcode records which constructor built the task: 0 for a descriptor, 1 for a descriptor with
 * a value, 2 for a status. The run method switches on it, and each branch reads the owner's device
 * listener and then returns: the listeners take no descriptor or RSSI results.
 */
public final class BleDescriptorTask implements Runnable {
    public final byte opcode;
    public final GattCallbackHandler owner;

    public BleDescriptorTask(GattCallbackHandler gattCallbackHandler, BluetoothGattDescriptor descriptor, GattStatus gattStatus) {
        this.opcode = (byte) 0;
        this.owner = gattCallbackHandler;
    }

    public BleDescriptorTask(GattCallbackHandler gattCallbackHandler, byte[] value, BluetoothGattDescriptor descriptor, GattStatus gattStatus) {
        this.opcode = (byte) 1;
        this.owner = gattCallbackHandler;
    }

    public BleDescriptorTask(GattCallbackHandler gattCallbackHandler, int status, GattStatus gattStatus) {
        this.opcode = (byte) 2;
        this.owner = gattCallbackHandler;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case (byte) 0:
                GattCallbackHandler gattCallbackHandler = this.owner;
                BleCallbackBase listener = gattCallbackHandler.device.listener;
                return;
            case (byte) 1:
                gattCallbackHandler = this.owner;
                listener = gattCallbackHandler.device.listener;
                return;
            default:
                gattCallbackHandler = this.owner;
                listener = gattCallbackHandler.device.listener;
                return;
        }
    }
}
