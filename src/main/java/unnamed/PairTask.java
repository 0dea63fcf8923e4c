/*
 * Turns a two-value event from a CameraSession2 into calls on its host, which is cast to
 * CameraDownloadManager. Kinds 0 and 1 handle first before second. Every other kind passes the
 * pair as a two-element array in the order first, second.
 */
package unnamed;

/**
 * Main-thread handling of an event with two values. kind 0: two objects were added, 1: they were
 * removed, 2: the two halves of property -11821 changed.
 */
public final class PairTask implements Runnable {
    public final CameraSession2 session;
    public final int first;
    public final int second;
    public final byte kind;

    public PairTask(CameraSession2 session, int first, int second, byte kind) {
        this.session = session;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    /**
     * Short values widen with their sign, so a short of -1 becomes the int -1, not 65535.
     */
    public PairTask(CameraSession2 session, short first, short second, byte kind) {
        this(session, (int) first, (int) second, kind);
    }

    @Override
    public void run() {
        CameraDownloadManager host = (CameraDownloadManager) session.host;
        switch (kind) {
            case 0:
                host.onObjectAddedEvent(first);
                host.onObjectAddedEvent(second);
                return;
            case 1:
                host.removeObject(first, true);
                host.removeObject(second, true);
                return;
            default:
                host.setPropertyArray((short) -11821, new int[]{first, second});
        }
    }
}
