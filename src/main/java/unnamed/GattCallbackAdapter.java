/*
 * Receives BLE connection callbacks and relays them to a ListenerDispatcher (owner), updating its
 * state and choosing which entry of DEVICE_TYPES becomes owner.activeDevice. A type is picked
 * either by a manufacturer id in the pending scan record's manufacturer-specific data when the
 * bond state changes, or by the manufacturer string read from the device-info service. A chosen
 * type is given the owner as manager, the pending scan result and the connection. It is then
 * initialized, owner.handled is set and pendingScan is cleared. Later reads, writes and
 * characteristic changes are passed on to the active device when one exists.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.SparseArray;

import java.util.Objects;
import java.util.UUID;

public final class GattCallbackAdapter extends BleCallbackBase {
    
   public final ListenerDispatcher owner;
   
   public GattCallbackAdapter(ListenerDispatcher owner) {
      this.owner = owner;
   }

   @Override
   public final void onConnecting() {
      // The state codes 4 and 5 are passed as plain numbers; their meaning belongs to
      // ListenerDispatcher.
      owner.setState(4);
   }

   @Override
   public final void onConnected(BleConnection service) {
      owner.setState(5);
      final BaseBleDevice activeDevice = owner.activeDevice;
      // The connection is passed on only if a device type was already chosen before connecting.
      if (activeDevice != null)
         activeDevice.onConnected(service);
   }

   @Override
   public final void onCharacteristicRead(BleConnection service, byte[] values, BluetoothGattCharacteristic characteristic, GattStatus status) {
      // Only successful reads are processed; reads with any other status are dropped without
      // logging.
      if (status == GattStatus.SUCCESS) {
         final UUID uuid = characteristic.getUuid();
         AppLog.logger.debug("update uui: %s", new Object[] {uuid.toString()});
         final VendorRequest byteReader = new VendorRequest();
         byteReader.data = values;
         // Each read gets a new VendorRequest positioned at 0, so asText decodes from the first
         // byte.
         byteReader.position = 0;
         if (uuid.equals(ListenerDispatcher.NAME_UUID)) {
            AppLog.logger.debug("devicename: %s", new Object[] {byteReader.asText()});
            final BaseBleDevice activeDevice = owner.activeDevice;
            // The handled flag makes a name read initialize the active device at most once, even
            // after the bond or manufacturer path has run.
            if (activeDevice != null && !owner.handled) {
               activeDevice.initialize (service);
               owner.handled = true;
            }
         }
         else if (uuid.equals(ListenerDispatcher.MANUFACTURER_UUID)) {
            final String manufacturer = byteReader.asText();
            final BaseBleDevice[] types = ListenerDispatcher.DEVICE_TYPES;
            final int length = types.length;
            for (int i = 0; i < length; i ++) {
               BaseBleDevice type = types[i];
               // Picks the first type whose name is a prefix of the manufacturer string; the break
               // stops later types from replacing it.
               if (manufacturer.startsWith (type.getName())) {
                  owner.activeDevice = type;
                  owner.activeDevice.manager = owner;
                  owner.activeDevice.onScanResult(owner.pendingScan);
                  owner.activeDevice.initialize (service);
                  owner.handled = true;
                  owner.pendingScan = null;
                  break;
               }
            }
            AppLog.logger.debug("manufacturer: %s", new Object[] {manufacturer});
         }
         else if (uuid.equals(ListenerDispatcher.MODEL_UUID)) {
            AppLog.logger.debug("modelnumber: %s", new Object[] {byteReader.asText()});
         }
         else {
            // Characteristics not listed above are hex-dumped to standard output and given to the
            // active device with the positioned reader.
            System.out.println (CameraErrorCodes.hexDump(values, 0, values.length));
            System.out.println ("---");
            final BaseBleDevice activeDevice = owner.activeDevice;
            if (activeDevice != null)
               activeDevice.onCharacteristicChanged(service, uuid, byteReader);
         }
      }
   }

   @Override
   public final void onCharacteristicWrite(BleConnection deviceAdapter, byte[] values, BluetoothGattCharacteristic characteristic, GattStatus status) {
      if (status == GattStatus.SUCCESS) {
         AppLog.logger.info("SUCCESS: Writing <%s> to <%s>", new Object[] {VendorRequest.formatBytes(values), characteristic.getUuid()});
      }
      else
         AppLog.logger.info("ERROR: Failed writing <%s> to <%s> (%s)", new Object[] {VendorRequest.formatBytes(values), characteristic.getUuid(), status});
      
      // The write result goes to the active device whether it succeeded or failed, with the status
      // attached.
      final BaseBleDevice activeDevice = owner.activeDevice;
      if (activeDevice != null)
         activeDevice.onCharacteristicWrite(deviceAdapter, characteristic, status);
   }

   @Override
   public final void onMtuChanged(int mtu) {
      AppLog.logger.info("new MTU set: %d", new Object[] {mtu});
   }
   
   @Override
   public final void onNotifyChanged(BleConnection adapter, BluetoothGattCharacteristic characteristic, GattStatus writeStatus) {
      if (writeStatus == GattStatus.SUCCESS) {
         Objects.requireNonNull(characteristic, "no valid characteristic provided");
         // On success, logs whether the characteristic is now in the connection's notifying set.
         AppLog.logger.info("SUCCESS: Notify set to '%s' for %s", new Object[] {adapter.notifyingCharacteristics.contains(characteristic), characteristic.getUuid()});
      }
      else
         AppLog.logger.warn("ERROR: Changing notification state failed for %s (%s)", new Object[] {characteristic.getUuid(), writeStatus});
   }

   @Override
   public final void onBondStateChanged(BleConnection service) {
      System.out.println ("bondstate: "+ service.getBondState());
      // Only tries manufacturer-id matching while no device type is chosen and a scan result with
      // a scan record is pending; the first type whose id is a key in the data wins.
      if (owner.activeDevice == null) {
         if (owner.pendingScan != null) {
            if (owner.pendingScan.getScanRecord() != null) {
               SparseArray<byte[]> manufData = owner.pendingScan.getScanRecord().getManufacturerSpecificData();
               if (manufData != null) {
                  for (BaseBleDevice type : ListenerDispatcher.DEVICE_TYPES) {
                     if (manufData.indexOfKey(type.getManufacturerId()) >= 0) {
                        owner.activeDevice = type;
                        owner.activeDevice.manager = owner;
                        owner.activeDevice.onScanResult(owner.pendingScan);
                        owner.activeDevice.initialize (service);
                        owner.handled = true;
                        owner.pendingScan = null;
                        break;
                     }
                  }
               }
            }
         }
      }

      // The name is always read; manufacturer and model are read only while no type is chosen, so
      // the manufacturer-string match in onCharacteristicRead serves as the fallback.
      service.read (ListenerDispatcher.SERVICE_UUID, ListenerDispatcher.NAME_UUID);
      if (owner.activeDevice == null) {
         service.read (ListenerDispatcher.DEVICE_INFO_UUID, ListenerDispatcher.MANUFACTURER_UUID);
         service.read (ListenerDispatcher.DEVICE_INFO_UUID, ListenerDispatcher.MODEL_UUID);
      }
   }
}
