/*
 * Turns Android GATT callbacks for one BleConnection into log lines, state updates and tasks
 * posted to the connection's handler. Read, write, MTU, PHY read, RSSI and descriptor callbacks
 * post a result and then call finishOperation, which releases the connection's current operation.
 * In the read, write and descriptor callbacks, authentication-type failures below SDK 26 return
 * early to await bonding. onConnectionStateChange records state, schedules a ConnectTimeout and
 * reports disconnects and failures. onServicesDiscovered registers the device as connected and
 * starts its queue.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public final class GattCallbackHandler
  extends BluetoothGattCallback
{
  /**
   * The connection whose state, handlers, timeouts and operation queue these callbacks update.
   */
  public final BleConnection device;
  
  public GattCallbackHandler(BleConnection device)
  {
    this.device = device;
  }
  
  /**
   * Returns true only for AUTHORIZATION_FAILED, INSUFFICIENT_AUTHENTICATION or
   * INSUFFICIENT_ENCRYPTION on SDK below 26. Callers then return without posting a result or
   * calling finishOperation. On SDK 26 and above these statuses are reported like any other
   * failure.
   */
  public static boolean shouldRetryAfterBonding(GattStatus status)
  {
    if (((status == GattStatus.AUTHORIZATION_FAILED) || (status == GattStatus.INSUFFICIENT_AUTHENTICATION) || (status == GattStatus.INSUFFICIENT_ENCRYPTION)) && (Build.VERSION.SDK_INT < 26))
    {
      App.logger.info("operation will be retried after bonding, bonding should be in progress", new Object[0]);
      return true;
    }
    return false;
  }
  
  @Override
  public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
  {
    // A null value becomes an empty array, so the posted task always receives an array.
    byte[] rawValue = characteristic.getValue();
    byte[] value;
    if (rawValue == null) {
      value = new byte[0];
    } else {
      value = rawValue;
    }
    BleConnection connection = this.device;
    // A notification answers no queued operation, so no finishOperation call follows.
    connection.handler.post(new CharacteristicTask(this, value, characteristic));
  }
  
  @Override
  public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int statusCode)
  {
    GattStatus status = GattStatus.fromCode(statusCode);
    if (status != GattStatus.SUCCESS)
    {
      App.logger.error("read failed for characteristic <%s>, status '%s'", new Object[] { characteristic.getUuid(), status });
      if (shouldRetryAfterBonding(status)) {
        return;
      }
    }
    byte[] value = characteristic.getValue();
    if (value == null) {
      value = new byte[0];
    }
    BleConnection connection = this.device;
    // Kind 0 marks a read result, while onCharacteristicWrite posts the same task type with kind
    // 1. Failed reads that are not retried still post, carrying their status.
    connection.handler.post(new GattCharacteristicTask(this, value, characteristic, status, (byte)0));
    connection.finishOperation();
  }
  
  @Override
  public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int statusCode)
  {
    GattStatus status = GattStatus.fromCode(statusCode);
    BleConnection connection = this.device;
    if (status != GattStatus.SUCCESS)
    {
      App.logger.error("writing <%s> to characteristic <%s> failed, status '%s'", new Object[] { VendorRequest.formatBytes(connection.pendingValue), characteristic.getUuid(), status });
      if (shouldRetryAfterBonding(status)) {
        return;
      }
    }
    // On NO_RESOURCES the write goes to retryLater. pendingValue is kept and finishOperation is
    // not called, so the operation is not completed here.
    if (status == GattStatus.NO_RESOURCES)
    {
      connection.retryLater();
      return;
    }
    // The reported bytes are pendingValue, the data that was sent, and the field is reset to empty
    // before the result is posted.
    byte[] written = connection.pendingValue;
    connection.pendingValue = new byte[0];
    connection.handler.post(new GattCharacteristicTask(this, written, characteristic, status, (byte)1));
    connection.finishOperation();
  }
  
  @Override
  public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
  {
    BleConnection connection = this.device;
    // Any pending timeout task is cancelled on every state change, before the new state is
    // handled.
    Runnable pendingTimeout = connection.timeoutTask;
    if (pendingTimeout != null)
    {
      connection.timeoutHandler.removeCallbacks(pendingTimeout);
      connection.timeoutTask = null;
    }
    // previousState separates an aborted connect attempt (1) from a drop after connecting (2) or
    // while disconnecting (3).
    int previousState = this.device.state;
    this.device.state = newState;
    ConnectionStatus[] statuses = ConnectionStatus.values();
    int count = statuses.length;
    int index = 0;
    ConnectionStatus connectionStatus;
    // look up the status code, falling back to UNKNOWN_STATUS_CODE
    for (;;)
    {
      if (index >= count)
      {
        connectionStatus = ConnectionStatus.UNKNOWN_STATUS_CODE;
        break;
      }
      connectionStatus = statuses[index];
      if (connectionStatus.code == status) {
        break;
      }
      index += 1;
    }
    ConnectionStatus success = ConnectionStatus.SUCCESS;
    if (connectionStatus == success)
    {
      long bondedDelay = 1000L;
      if (newState != 0)
      {
        if (newState != 1)
        {
          if (newState != 2)
          {
            if (newState != 3)
            {
              App.logger.error("unknown state received", new Object[0]);
            }
            else
            {
              App.logger.info("peripheral is disconnecting", new Object[0]);
            }
          }
          else
          {
            BleConnection connected = this.device;
            BondState bonded = BondState.BONDED;
            BondState bondState = connected.getBondState();
            // Elapsed connect time in milliseconds, logged in seconds with one decimal. For
            // example, 2500 becomes 2.5s.
            long elapsed = SystemClock.elapsedRealtime() - connected.connectTime;
            Logger4 logger = App.logger;
            logger.info("connected to '%s' (%s) in %.1fs", new Object[] { connected.getName(), bondState, Float.valueOf((float)elapsed / 1000.0F) });
            // A ConnectTimeout is scheduled only for unbonded or bonded devices. Unbonded devices
            // get a delay of 0. Bonded ones wait 1000 ms on SDK 24 and below, and 0 above it.
            if ((bondState == BondState.NONE) || (bondState == bonded))
            {
              long delay = 0L;
              if (Build.VERSION.SDK_INT > 24) {
                bondedDelay = 0L;
              }
              if (bondState == bonded) {
                delay = bondedDelay;
              }
              ConnectTimeout connectTimeout = new ConnectTimeout(connected, delay);
              connected.connectTimeout = connectTimeout;
              connected.timeoutHandler.postDelayed(connectTimeout, delay);
            }
            else if (bondState == BondState.BONDING)
            {
              // While bonding is still in progress, no ConnectTimeout is scheduled.
              logger.info("waiting for bonding to complete");
            }
          }
        }
        else {
          App.logger.info("peripheral is connecting", new Object[0]);
        }
      }
      else
      {
        BleConnection disconnected = this.device;
        if ((previousState != 2) && (previousState != 3))
        {
          if (previousState == 1) {
            App.logger.info("cancelling connect attempt", new Object[0]);
          }
        }
        else {
          App.logger.info("disconnected '%s' on request", new Object[] { disconnected.getName() });
        }
        // A requested disconnect completes with false, then posts a forced disconnect (GattActionRunnable
        // kind 1) 1000 ms later.
        // An unrequested one completes with true.
        if (disconnected.disconnectRequested)
        {
          disconnected.completeConnection(false, success);
          disconnected.handler.postDelayed(new GattActionRunnable(disconnected, (byte)1), 1000L);
        }
        else
        {
          disconnected.completeConnection(true, success);
        }
      }
    }
    else
    {
      BleConnection failed = this.device;
      // Cancels any scheduled ConnectTimeout so it cannot run after this failure.
      DeviceRegistry callbacks = failed.callbacks;
      ConnectTimeout connectTimeout = failed.connectTimeout;
      if (connectTimeout != null)
      {
        failed.timeoutHandler.removeCallbacks(connectTimeout);
        failed.connectTimeout = null;
      }
      // True when gatt is null or has no services, which marks a drop that happened before service
      // discovery finished.
      boolean noServices = (failed.gatt != null ? failed.gatt.getServices() : Collections.EMPTY_LIST).isEmpty();
      if (previousState == 1)
      {
        // A connect attempt counts as timed out after 4500 ms for one manufacturer and 25000 ms
        // for all others. Only then is a generic ERROR reported as
        // CONNECTION_FAILED_ESTABLISHMENT. For example, an ERROR after 30000 ms on another maker's
        // device is reclassified, but one after 10000 ms is not.
        boolean timedOut = SystemClock.elapsedRealtime() - failed.connectTime > (Build.MANUFACTURER.equalsIgnoreCase("samsung") ? 4500 : 25000);
        if ((connectionStatus == ConnectionStatus.ERROR) && timedOut) {
          connectionStatus = ConnectionStatus.CONNECTION_FAILED_ESTABLISHMENT;
        }
        App.logger.info("connection failed with status '%s'", new Object[] { connectionStatus });
        // A failed connect attempt and a drop before discovery both complete with false and call
        // onConnectionFailed. Every other failure completes with true and skips that call.
        failed.completeConnection(false, connectionStatus);
        callbacks.onConnectionFailed(failed, connectionStatus);
      }
      else if ((previousState == 2) && (newState == 0) && (noServices))
      {
        App.logger.info("peripheral '%s' disconnected with status '%s' (%d) before completing service discovery", new Object[] { failed.getName(), connectionStatus, Integer.valueOf(connectionStatus.code) });
        failed.completeConnection(false, connectionStatus);
        callbacks.onConnectionFailed(failed, connectionStatus);
      }
      else
      {
        if (newState == 0) {
          App.logger.info("peripheral '%s' disconnected with status '%s' (%d)", new Object[] { failed.getName(), connectionStatus, Integer.valueOf(connectionStatus.code) });
        } else {
          App.logger.info("unexpected connection state change for '%s' status '%s' (%d)", new Object[] { failed.getName(), connectionStatus, Integer.valueOf(connectionStatus.code) });
        }
        failed.completeConnection(true, connectionStatus);
      }
    }
  }
  
  @Override
  public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int statusCode)
  {
    GattStatus status = GattStatus.fromCode(statusCode);
    BleConnection connection = this.device;
    if (status != GattStatus.SUCCESS)
    {
      App.logger.error("reading descriptor <%s> failed for device '%s, status '%s'", new Object[] { descriptor.getUuid(), connection.device.getAddress(), status });
      if (shouldRetryAfterBonding(status)) {
        return;
      }
    }
    byte[] value = descriptor.getValue();
    if (value == null) {
      value = new byte[0];
    }
    connection.handler.post(new BleDescriptorTask(this, value, descriptor, status));
    connection.finishOperation();
  }
  
  @Override
  public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int statusCode)
  {
    BleConnection connection = this.device;
    Handler handler = connection.handler;
    HashSet notifying = connection.notifyingCharacteristics;
    GattStatus status = GattStatus.fromCode(statusCode);
    BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
    if (status != GattStatus.SUCCESS)
    {
      App.logger.error("failed to write <%s> to descriptor of characteristic <%s> for device: '%s', status '%s' ", new Object[] { VendorRequest.formatBytes(connection.pendingValue), characteristic.getUuid(), connection.device.getAddress(), status });
      if (shouldRetryAfterBonding(status)) {
        return;
      }
    }
    // Writes to the CCC descriptor update notifyingCharacteristics and are reported as a
    // characteristic task. Writes to any other descriptor post a BleDescriptorTask.
    if (descriptor.getUuid().equals(BleConnection.CCC_UUID))
    {
      if (status == GattStatus.SUCCESS)
      {
        byte[] value = descriptor.getValue();
        if (value == null) {
          value = new byte[0];
        }
        // The set changes only on success. Enable-notification or enable-indication values add the
        // characteristic, the disable value removes it, and any other value leaves the set as it
        // is.
        if ((!Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) && (!Arrays.equals(value, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)))
        {
          if (Arrays.equals(value, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
            notifying.remove(characteristic);
          }
        }
        else {
          notifying.add(characteristic);
        }
      }
      handler.post(new CharacteristicTask(this, characteristic, status, (byte)0));
    }
    else
    {
      handler.post(new BleDescriptorTask(this, descriptor, status));
    }
    connection.finishOperation();
  }
  
  @Override
  public final void onMtuChanged(BluetoothGatt gatt, int mtu, int statusCode)
  {
    GattStatus status = GattStatus.fromCode(statusCode);
    if (status != GattStatus.SUCCESS) {
      App.logger.error("change MTU failed, status '%s'", new Object[] { status });
    }
    BleConnection connection = this.device;
    // mtu is stored even when the status reports a failure.
    connection.mtu = mtu;
    connection.handler.post(new MtuChangedTask(this, mtu, status));
    connection.finishOperation();
  }
  
  @Override
  public final void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int statusCode)
  {
    GattStatus status = GattStatus.fromCode(statusCode);
    if (status != GattStatus.SUCCESS) {
      App.logger.error("read Phy failed, status '%s'", new Object[] { status });
    } else {
      App.logger.info("updated Phy: tx = %s, rx = %s", new Object[] { PhyFormat.format(txPhy), PhyFormat.format(rxPhy) });
    }
    BleConnection connection = this.device;
    connection.handler.post(new PhyTask(this, txPhy, rxPhy, status, (byte)1));
    connection.finishOperation();
  }
  
  @Override
  public final void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int statusCode)
  {
    GattStatus status = GattStatus.fromCode(statusCode);
    if (status != GattStatus.SUCCESS) {
      App.logger.error("update Phy failed, status '%s'", new Object[] { status });
    } else {
      App.logger.info("updated Phy: tx = %s, rx = %s", new Object[] { PhyFormat.format(txPhy), PhyFormat.format(rxPhy) });
    }
    // PhyTask kind 0 marks an update and kind 1 a read. This callback posts without calling
    // finishOperation.
    this.device.handler.post(new PhyTask(this, txPhy, rxPhy, status, (byte)0));
  }
  
  @Override
  public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int statusCode)
  {
    GattStatus status = GattStatus.fromCode(statusCode);
    if (status != GattStatus.SUCCESS) {
      App.logger.error("reading RSSI failed, status '%s'", new Object[] { status });
    }
    BleConnection connection = this.device;
    // The RSSI result goes through BleDescriptorTask's rssi-and-status constructor.
    connection.handler.post(new BleDescriptorTask(this, rssi, status));
    connection.finishOperation();
  }
  
  @Override
  public final void onServicesDiscovered(BluetoothGatt gatt, int statusCode)
  {
    GattStatus status = GattStatus.fromCode(statusCode);
    BleConnection connection = this.device;
    if (status != GattStatus.SUCCESS)
    {
      App.logger.error("service discovery failed due to internal error '%s', disconnecting", new Object[] { status });
      // A discovery failure disconnects instead of posting a result.
      connection.disconnect();
    }
    else
    {
      App.logger.info("discovered %d services for '%s'", new Object[] { Integer.valueOf(gatt.getServices().size()), connection.getName() });
      DeviceRegistry monitor = connection.callbacks;
      // The address leaves the reconnect, unconnected and scanned collections and maps to this
      // connection in connectedPeripherals. onConnected is posted on the registry's handler after
      // that.
      monitor.reconnectAddresses.remove(connection.device.getAddress());
      monitor.unconnectedPeripherals.remove(connection.device.getAddress());
      monitor.scannedPeripherals.remove(connection.device.getAddress());
      monitor.connectedPeripherals.put(connection.device.getAddress(), connection);
      monitor.handler.post(() -> monitor.onConnected(connection));
      // Queued operations are processed only once discovery has succeeded.
      connection.processQueue();
    }
  }
}
