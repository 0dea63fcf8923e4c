/*
 * Clears the network name by passing an empty string to the receiver's tracker; run does the same
 * whatever the kind.
 */
package unnamed;

/**
 * Posted when Wi-Fi was switched off: the search's network name is cleared, which redraws the
 * status line ("Wi-Fi off").
 */
public final class Retry implements Runnable {
    public final NetworkStateReceiver receiver;
    public final byte kind;

    public Retry(NetworkStateReceiver receiver, byte kind) {
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public void run() {
        receiver.tracker.updateSsid("");
    }
}
