/*
 * Branches on kind: only kind 2 notifies listeners, and every other kind sets state 10 on the
 * dispatcher.
 */
package unnamed;

/**
 * Follow-up work of the Bluetooth dispatcher: kind 2 tells every listener the current state
 * (posted shortly after a start); kind 0 runs once a profile's pairing and setup writes are done
 * and marks the camera ready (state 10), which shows the "connect Wi-Fi" and "send location"
 * buttons.
 */
public final class CleanupRunnable implements Runnable {
    public final ListenerDispatcher dispatcher;
    public final byte kind;

    public CleanupRunnable(ListenerDispatcher dispatcher, byte kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            // Iterates over the array returned by toArray, so listeners that register or leave
            // during onState do not disturb the loop. Entries of other types are skipped.
            for (Object listener : dispatcher.listeners.toArray()) {
                if (listener instanceof DispatcherStateListener)
                    ((DispatcherStateListener) listener).onState(dispatcher.state);
            }
            return;
        }
        // Any kind other than 2 reaches this line, including values other than 0.
        dispatcher.setState(10);
    }
}
