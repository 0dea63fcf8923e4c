/*
 * Runnable that, when run, reports a stored MTU to the current listener of owner's device.
 */
package unnamed;

/**
 * Tells the connection's listener the MTU it now has.
 */
public final class MtuChangedTask implements Runnable {
    public final GattCallbackHandler owner;
    public final int mtu;
    public final GattStatus status;

    public MtuChangedTask(GattCallbackHandler owner, int mtu, GattStatus status) {
        this.owner = owner;
        this.mtu = mtu;
        this.status = status;
    }

    @Override
    public void run() {
        BleCallbackBase listener = this.owner.device.listener;
        // The listener is read at run time, not at construction; if none is set then, the change
        // is dropped.
        if (listener != null) {
            listener.onMtuChanged(this.mtu);
        }
    }
}
