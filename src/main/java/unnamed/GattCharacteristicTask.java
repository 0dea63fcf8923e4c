/*
 * Runnable that delivers a finished characteristic read or write to the listener of the connection
 * owned by the callback handler. The value, characteristic and status are passed through as given.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Reports a characteristic operation to the connection's listener: mode 0 a read, any other mode a
 * write, each with its GATT status.
 */
public final class GattCharacteristicTask implements Runnable {
   public final BluetoothGattCharacteristic characteristic;
   public final GattStatus status;
   public final GattCallbackHandler gatt;
   public final byte mode;
   public final byte[] value;

   public GattCharacteristicTask(GattCallbackHandler gatt, byte[] value, BluetoothGattCharacteristic characteristic, GattStatus status, byte mode) {
      this.mode = mode;
      this.value = value;
      this.characteristic = characteristic;
      this.status = status;
      this.gatt = gatt;
   }

   @Override
   public final void run() {
      // Both branches read gatt.device when the task runs, not when it was built, so whatever
      // connection is current at run time receives the event.
      switch (this.mode) {
         case 0: {
            BleConnection connection = this.gatt.device;
            connection.listener.onCharacteristicRead(connection, this.value, this.characteristic, this.status);
            return;
         }
         default: {
            BleConnection connection = this.gatt.device;
            connection.listener.onCharacteristicWrite(connection, this.value, this.characteristic, this.status);
            return;
         }
      }
   }
}
