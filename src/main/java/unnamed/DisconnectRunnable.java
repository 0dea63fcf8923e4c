/*
 * Wraps the manager's onDisconnected call in a Runnable so it can be posted to a thread; the call
 * is the same whatever kind holds.
 */
package unnamed;

/**
 * Main-thread end of a closed session (kind 0).
 */
public final class DisconnectRunnable implements Runnable {
    public final CameraDownloadManager manager;
    public final byte kind;

    public DisconnectRunnable(CameraDownloadManager manager, byte kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        manager.onDisconnected();
    }
}
