/*
 * Holds a two-parameter operation so it can be posted; each run builds a fresh array with first
 * then second, and passes callback and keepSession to sendCommand unchanged.
 */
package unnamed;

/**
 * Sends an operation with two parameters on the dispatcher thread.
 */
public final class PropertyValueTask implements Runnable {
    public final CameraDownloadManager manager;
    public final short code;
    public final int first;
    public final int second;
    public final CameraEventListener callback;
    public final boolean keepSession;

    public PropertyValueTask(CameraDownloadManager manager, short code, int first, int second,
            CameraEventListener callback, boolean keepSession) {
        this.manager = manager;
        this.code = code;
        this.first = first;
        this.second = second;
        this.callback = callback;
        this.keepSession = keepSession;
    }

    @Override
    public void run() {
        manager.sendCommand(code, new int[] {first, second}, callback, keepSession);
    }
}
