/*
 * Holds a one-parameter operation so it can be posted; each run builds a new one-element array and
 * passes callback and keepSession to sendCommand unchanged.
 */
package unnamed;

/**
 * Sends an operation with one parameter on the dispatcher thread.
 */
public final class PropertyIndexTask implements Runnable {
    public final CameraDownloadManager manager;
    public final short code;
    public final int param;
    public final CameraEventListener callback;
    public final boolean keepSession;

    public PropertyIndexTask(CameraDownloadManager manager, short code, int param, CameraEventListener callback,
            boolean keepSession) {
        this.manager = manager;
        this.code = code;
        this.param = param;
        this.callback = callback;
        this.keepSession = keepSession;
    }

    @Override
    public void run() {
        manager.sendCommand(code, new int[] {param}, callback, keepSession);
    }
}
