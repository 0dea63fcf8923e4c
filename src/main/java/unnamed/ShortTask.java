/*
 * Stores a session, a property code, a value and a kind, and on run hands the value and code to
 * the session's host.
 */
package unnamed;

/**
 * Main-thread update of one property value from a device event (kind 0 standard, 1 Canon).
 */
public final class ShortTask implements Runnable {
    public final CameraSession2 session;
    public final short code;
    public final int value;
    public final byte kind;

    public ShortTask(CameraSession2 session, short code, int value, byte kind) {
        this.session = session;
        this.code = code;
        this.value = value;
        this.kind = kind;
    }

    /**
     * Requires session.host to be a CameraDownloadManager; otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void run() {
        ((CameraDownloadManager) session.host).setPropertyValue(value, code);
    }
}
