/*
 * Carries one int from a camera session event to the session's host on the thread that runs it,
 * with kind choosing the host method. Content changes refresh the object's info, removals drop the
 * object, and kinds 4 to 6 store value as a property under fixed codes. Every other kind,
 * including the four add kinds, falls through to onObjectAddedEvent.
 */
package unnamed;

/**
 * Main-thread handling of one device event that carries an int. kind: 0, 2, 7 and 8 an object was
 * added (Canon, standard, Nikon SDRAM, Sony), 1 its content changed, 3 and 9 it was removed
 * (standard, Canon), 4 to 6 a new exposure time, aperture or ISO value, kept under the fixed codes
 * -253, -252 and -251.
 */
public final class IntTask implements Runnable {
    public final CameraSession2 session;
    public final int value;
    public final byte kind;

    public IntTask(CameraSession2 session, int value, byte kind) {
        this.session = session;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The session's host must be a CameraDownloadManager, or every kind fails with a
        // ClassCastException.
        CameraDownloadManager host = (CameraDownloadManager) session.host;
        switch (kind) {
            case 1:
                host.refreshObjectInfo(value);
                return;
            case 3:
            case 9:
                // The true flag is passed the same way for both removal kinds.
                host.removeObject(value, true);
                return;
            case 4:
                // Here value is the new setting itself, stored under code -253; kinds 5 and 6 use
                // -252 and -251.
                host.setPropertyValue(value, (short) -253);
                return;
            case 5:
                host.setPropertyValue(value, (short) -252);
                return;
            case 6:
                host.setPropertyValue(value, (short) -251);
                return;
            default:
                // Any unlisted kind, including 0, 2, 7 and 8, is handled as an added object.
                host.onObjectAddedEvent(value);
        }
    }
}
