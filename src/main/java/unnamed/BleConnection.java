/*
 * Serialises all GATT operations on one BluetoothDevice through a queue drained on handler:
 * enqueue adds a command, and processQueue posts a step that runs the head only when no command is
 * busy. A command leaves the queue only through finishOperation, which a command calls itself on
 * an immediate failure and which otherwise must come from the GATT callback, so a missing call
 * stalls every later operation. connect, autoConnect and a disconnect during connecting skip the
 * queue as posted GattActionRunnables. completeConnection resets all link state and reports to the
 * registry.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One Bluetooth LE peripheral (the camera) and its GATT link. Reads, writes, notification
 * switches, MTU requests and disconnects are queued and run one at a time: each waits for its GATT
 * callback (GattCallbackHandler calls finishOperation). Results go to the listener on handler.
 */
public final class BleConnection {
    /**
     * The standard Client Characteristic Configuration descriptor; writing it is what turns
     * notifications or indications on at the peripheral.
     */
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * retryLater reposts a command at most this many times, so one command runs up to three times
     * in all.
     */
    public static final int MAX_RETRIES = 2;

    public final Context context;
    public final BluetoothDevice device;
    public final DeviceRegistry callbacks;
    public final Handler handler;
    public final Handler timeoutHandler;
    public final GattCallbackHandler gattCallback;
    /**
     * Cleared when the link ends, so a new link starts with no characteristic marked.
     */
    public final HashSet<BluetoothGattCharacteristic> notifyingCharacteristics = new HashSet<>();
    /**
     * The head is the running command; it stays queued until finishOperation polls it, which is
     * how retryLater finds it again.
     */
    public final ConcurrentLinkedQueue<Runnable> commandQueue = new ConcurrentLinkedQueue<>();
    public BleCallbackBase listener;
    public BluetoothGatt gatt;
    /**
     * BluetoothProfile state: 0 disconnected, 1 connecting, 2 connected, 3 disconnecting.
     */
    public volatile int state;
    public boolean ready;
    /**
     * True from the start of a command until finishOperation; while set, processQueue runs
     * nothing.
     */
    public boolean commandBusy;
    public boolean disconnectRequested;
    public int retries;
    /**
     * 23 is the default ATT MTU of a new BLE link.
     */
    public int mtu = 23;
    public long connectTime;
    public long lastSeenMillis;
    /**
     * Holds the bytes of the last write or descriptor write that was started.
     */
    public byte[] pendingValue = new byte[0];
    public Runnable timeoutTask;
    public ConnectTimeout connectTimeout;
    /**
     * Runs once the queue has drained (GattActionRunnable kind 0).
     */
    public Runnable pendingCallback;
    public ScanCallback scanCallback;
    public final BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice changed = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // The broadcast covers every device, so only events for this device's address are
            // handled.
            if (changed == null || !changed.getAddress().equals(getAddress())) {
                return;
            }
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            AppLog.logger.info("bond state of '%s' is %d", getName(), bondState);
            // A link that waited for bonding discovers its services now.
            if (bondState == BluetoothDevice.BOND_BONDED && state == 2 && gatt != null && gatt.getServices().isEmpty()) {
                handler.post(new ConnectTimeout(BleConnection.this, 0L));
            }
        }
    };
    public final BroadcastReceiver pairingRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice pairing = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (pairing != null && pairing.getAddress().equals(getAddress())) {
                AppLog.logger.info("pairing request for '%s', variant %d", getName(), intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, -1));
            }
        }
    };

    public BleConnection(Context context, BluetoothDevice device, DeviceRegistry callbacks, Handler handler) {
        this.context = context;
        this.device = device;
        this.callbacks = callbacks;
        this.handler = handler;
        // Timeouts share the queue's handler, so both run on the same thread.
        this.timeoutHandler = handler;
        this.gattCallback = new GattCallbackHandler(this);
    }

    public String getName() {
        String name = this.device.getName();
        // A device without a name gives "", so logs and comparisons need no null check.
        return name != null ? name : "";
    }

    public String getAddress() {
        return this.device.getAddress();
    }

    public BondState getBondState() {
        // BOND_NONE and any unknown value both map to NONE.
        switch (this.device.getBondState()) {
            case BluetoothDevice.BOND_BONDING:
                return BondState.BONDING;
            case BluetoothDevice.BOND_BONDED:
                return BondState.BONDED;
            default:
                return BondState.NONE;
        }
    }

    public boolean isConnected() {
        // Both are needed: state alone may say connected while gatt has not been set yet or was
        // just cleared.
        return this.state == 2 && this.gatt != null;
    }

    public void connect() {
        // Does nothing unless fully disconnected, so a second call while connecting or connected
        // is ignored.
        if (this.state == 0) {
            this.handler.post(new GattActionRunnable(this, (byte) 4));
        }
    }

    /**
     * Connects whenever the camera is next in range (Android's autoConnect).
     */
    public void autoConnect() {
        if (this.state == 0) {
            this.handler.post(new GattActionRunnable(this, (byte) 3));
        }
    }

    /**
     * Drops the link once the operations queued before it have run; a connect still under way
     * is cancelled at once.
     */
    public void disconnect() {
        // While connecting the cancel is posted directly rather than queued, so it does not wait
        // behind queued operations.
        if (this.state == 1) {
            this.handler.post(new GattActionRunnable(this, (byte) 2));
            return;
        }
        // Queued so that reads and writes enqueued before it finish first.
        enqueue(() -> {
            // If the link is already down when this runs, it only finishes the operation.
            if (this.state == 2 && this.gatt != null) {
                this.disconnectRequested = true;
                this.state = 3;
                this.gatt.disconnect();
                // Forces the disconnect if the stack does not report it in time.
                this.handler.postDelayed(new GattActionRunnable(this, (byte) 1), 2000L);
            }
            // The queue moves on at once instead of waiting for the disconnect callback.
            finishOperation();
        });
    }

    public void closeConnection() {
        // Marks the link as disconnecting without touching the queue or disconnectRequested; the
        // client is closed later by completeConnection.
        this.state = 3;
        if (this.gatt != null) {
            this.gatt.disconnect();
        }
    }

    /**
     * Ends the link: drops queued work, closes the GATT client and tells the registry (notify false
     * for a disconnect that was asked for).
     */
    public void completeConnection(boolean notify, ConnectionStatus status) {
        this.commandQueue.clear();
        // Without this reset processQueue would stay blocked on the next link, since the command
        // that set it will never finish.
        this.commandBusy = false;
        this.notifyingCharacteristics.clear();
        this.ready = false;
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so ending a link twice is tolerated.
            this.context.unregisterReceiver(this.bondStateReceiver);
            this.context.unregisterReceiver(this.pairingRequestReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        if (this.gatt != null) {
            this.gatt.close();
        }
        this.gatt = null;
        // State is reset before the registry hears of it, so a reconnect started from that
        // callback passes the state == 0 check.
        this.state = 0;
        this.disconnectRequested = false;
        this.callbacks.onDisconnected(this, status, notify);
    }

    /**
     * Called on the connection handler once services are known: the listener hears the link is up
     * and starts its own reads.
     */
    public void continueSetup() {
        // ready is set before the listener runs, so its own reads see the link as set up.
        this.ready = true;
        if (this.listener != null) {
            this.listener.onConnected(this);
            this.listener.onBondStateChanged(this);
        }
    }

    public BluetoothGattCharacteristic getCharacteristic(UUID service, UUID characteristic) {
        // gatt is null before a connect and after completeConnection.
        if (this.gatt == null) {
            return null;
        }
        BluetoothGattService gattService = this.gatt.getService(service);
        // Null when the service is absent, for example before discovery has finished.
        return gattService != null ? gattService.getCharacteristic(characteristic) : null;
    }

    public void read(UUID service, UUID uuid) {
        enqueue(() -> {
            BluetoothGattCharacteristic characteristic = getCharacteristic(service, uuid);
            // On success the command stays busy until the read callback arrives; on failure it
            // finishes here, or the queue would stall.
            if (characteristic == null || !isConnected() || !this.gatt.readCharacteristic(characteristic)) {
                AppLog.logger.error("read of <%s> failed", uuid);
                finishOperation();
            }
        });
    }

    public void write(UUID service, UUID uuid, byte[] value, WriteType writeType) {
        // Copied at call time so later changes to the caller's array do not alter the queued
        // write; null becomes an empty write.
        byte[] copy = value != null ? value.clone() : new byte[0];
        enqueue(() -> {
            BluetoothGattCharacteristic characteristic = getCharacteristic(service, uuid);
            if (characteristic == null || !isConnected()) {
                AppLog.logger.error("write to <%s> failed: no such characteristic", uuid);
                finishOperation();
                return;
            }
            this.pendingValue = copy;
            // The write type is set on every write because the characteristic object is shared by
            // all writes to it.
            characteristic.setWriteType(writeType.writeType);
            characteristic.setValue(copy);
            if (!this.gatt.writeCharacteristic(characteristic)) {
                AppLog.logger.error("writeCharacteristic failed for <%s>", uuid);
                finishOperation();
            }
        });
    }

    /**
     * Switches notifications (or indications, if that is what the characteristic offers) on.
     */
    public void enableNotifications(UUID service, UUID uuid) {
        enqueue(() -> {
            BluetoothGattCharacteristic characteristic = getCharacteristic(service, uuid);
            BluetoothGattDescriptor descriptor = characteristic != null ? characteristic.getDescriptor(CCC_UUID) : null;
            // setCharacteristicNotification only enables delivery locally; the descriptor write
            // below is what tells the peripheral.
            if (descriptor == null || !isConnected() || !this.gatt.setCharacteristicNotification(characteristic, true)) {
                AppLog.logger.error("cannot enable notifications for <%s>", uuid);
                finishOperation();
                return;
            }
            // Indication wins when the characteristic's properties include PROPERTY_INDICATE
            // (0x20); otherwise plain notification is requested.
            byte[] value = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                    ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            this.pendingValue = value;
            descriptor.setValue(value);
            if (!this.gatt.writeDescriptor(descriptor)) {
                AppLog.logger.error("writeDescriptor failed for <%s>", uuid);
                finishOperation();
            }
        });
    }

    public void notify(UUID service, UUID uuid) {
        enableNotifications(service, uuid);
    }

    public void requestMtu(int mtu) {
        enqueue(() -> {
            // On success the new size arrives through the MTU callback, which then finishes the
            // operation.
            if (!isConnected() || !this.gatt.requestMtu(mtu)) {
                AppLog.logger.error("requestMtu failed");
                finishOperation();
            }
        });
    }

    public void enqueue(Runnable command) {
        this.commandQueue.add(command);
        // The command runs later on the handler thread, never on the caller's.
        processQueue();
    }

    public void processQueue() {
        this.handler.post(() -> {
            if (this.commandBusy) {
                return;
            }
            // peek, not poll: the command stays at the head while it runs.
            Runnable command = this.commandQueue.peek();
            if (command == null) {
                // An empty queue with pendingCallback set posts the callback runner; the field is
                // not cleared here.
                if (this.pendingCallback != null) {
                    this.handler.post(new GattActionRunnable(this, (byte) 0));
                }
                return;
            }
            this.commandBusy = true;
            // The retry count is per command and starts again for each new head.
            this.retries = 0;
            command.run();
        });
    }

    /**
     * The current operation's callback has arrived: the next one may run.
     */
    public void finishOperation() {
        // Removes the finished head; on an empty queue poll returns null and nothing else changes.
        this.commandQueue.poll();
        this.commandBusy = false;
        processQueue();
    }

    /**
     * The stack had no room for the operation: it runs again a little later, twice at most.
     */
    public void retryLater() {
        Runnable command = this.commandQueue.peek();
        // Retries go 0 to 1 and 1 to 2 with a repost each time; at 2 the command is given up and
        // finished.
        if (command == null || this.retries >= MAX_RETRIES) {
            finishOperation();
            return;
        }
        this.retries++;
        // The command is reposted itself, not through processQueue, and commandBusy stays true, so
        // nothing overtakes it.
        this.handler.postDelayed(command, 100L);
    }
}
