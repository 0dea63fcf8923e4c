/*
 * One Runnable covers three dispatcher jobs: value holds either the int array or the string, and
 * kind chooses the job. Only kind 0 sends an operation, always with keepSession false. Every other
 * kind hands value to writeProperty, so kinds 1 and 2 differ only in what value holds.
 */
package unnamed;

/**
 * Dispatcher-thread property work: kind 0 sends operation code with params, kind 1 sets a string
 * property to value, kind 2 sets an array-valued property to params.
 */
public final class PropertyRunnable implements Runnable {
    public final CameraDownloadManager manager;
    public final short code;
    public final Object value;
    public final CameraEventListener callback;
    public final byte kind;

    public PropertyRunnable(CameraDownloadManager manager, short code, int[] params, CameraEventListener callback,
            byte kind) {
        this.manager = manager;
        this.code = code;
        this.value = params;
        this.callback = callback;
        this.kind = kind;
    }

    public PropertyRunnable(CameraDownloadManager manager, short code, String value, PropertyStringCallback callback,
            byte kind) {
        this.manager = manager;
        this.code = code;
        this.value = value;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            manager.sendCommand(code, (int[]) value, callback, false);
            return;
        }
        manager.writeProperty(code, value, callback);
    }
}
