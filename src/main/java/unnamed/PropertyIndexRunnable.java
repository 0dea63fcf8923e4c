/*
 * Holds the arguments so the write can be posted to the dispatcher; run() hands code, value and
 * callback unchanged to writeProperty.
 */
package unnamed;

/**
 * Sets a numeric device property on the dispatcher thread.
 */
public final class PropertyIndexRunnable implements Runnable {
    public final CameraDownloadManager manager;
    public final short code;
    public final int value;
    public final CameraEventListener callback;

    public PropertyIndexRunnable(CameraDownloadManager manager, short code, int value, CameraEventListener callback) {
        this.manager = manager;
        this.code = code;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.writeProperty(code, value, callback);
    }
}
