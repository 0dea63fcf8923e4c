/*
 * Tears down the classic-Bluetooth pairing state held in a BluetoothPairReceiver, then hands
 * control back to the manager's active device. The steps are independent, and each one tolerates a
 * part that is already gone, so the task still runs when some of that state was never set up.
 */
package unnamed;

import java.io.IOException;

/**
 * Runs a while after the camera asked to pair (the PIN is in the manager then): the classic
 * Bluetooth side is done, so the receiver, the discovery and the RFCOMM socket are let go, and
 * the camera's BLE handshake starts again with the PIN.
 */
public final class PairingDelayTask implements Runnable {
    public final BluetoothPairReceiver receiver;

    public PairingDelayTask(BluetoothPairReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        ListenerDispatcher manager = receiver.manager;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Swallowing it lets the rest of the cleanup run.
        try {
            manager.context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException alreadyGone) {
        }
        if (receiver.bluetoothAdapter != null && receiver.bluetoothAdapter.isDiscovering()) {
            receiver.bluetoothAdapter.cancelDiscovery();
        }
        if (receiver.socket != null) {
            try {
                receiver.socket.close();
            } catch (IOException ignored) {
            }
            // The socket is cleared even when close failed, so later code does not reuse it.
            receiver.socket = null;
        }
        // Without both an active device and a connection, the handshake is not restarted.
        // Otherwise the state is set before initialize is called.
        if (manager.activeDevice != null && manager.connection != null) {
            manager.setState(6);
            manager.activeDevice.initialize(manager.connection);
        }
    }
}
