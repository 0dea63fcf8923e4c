/*
 * The constructor picks the path. The four-argument one sends a parameterless operation with its
 * callback and keepSession. The kind constructor re-reads a description with no callback when kind
 * is 9. Any other kind from it still sends code as an operation, with no callback and keepSession
 * false.
 */
package unnamed;

/**
 * Dispatcher-thread task: sends an operation without parameters, or (kind 9) re-reads the
 * description of property code.
 */
public final class PropertyRequestTask implements Runnable {
    public final CameraDownloadManager manager;
    public final short code;
    public final CameraEventListener callback;
    public final boolean keepSession;
    public final byte kind;

    public PropertyRequestTask(CameraDownloadManager manager, short code, CameraEventListener callback,
            boolean keepSession) {
        this.manager = manager;
        this.code = code;
        this.callback = callback;
        this.keepSession = keepSession;
        this.kind = 0;
    }

    public PropertyRequestTask(CameraDownloadManager manager, short code, byte kind) {
        this.manager = manager;
        this.code = code;
        this.callback = null;
        this.keepSession = false;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 9) {
            // The read runs inline on this thread instead of being posted again, and nobody is
            // called back.
            new PropertyDescRunnable(manager, code, null).run();
            return;
        }
        manager.sendCommand(code, new int[0], callback, keepSession);
    }
}
