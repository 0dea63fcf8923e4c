/*
 * Posted runnable that hands the captured property-list packet to CameraSession2.parseEvents, so
 * parsing happens when the looper reaches it and not where the answer arrived.
 */
package unnamed;

/**
 * Main-thread parse of the device's full property list (answer to -28151) after a property
 * change event (kind 0) or a refresh (kind 1).
 */
public final class ValueTask implements Runnable {
    public final CameraSession2 session;
    public final CameraErrorCodes packet;
    public final byte kind;

    public ValueTask(CameraSession2 session, CameraErrorCodes packet, byte kind) {
        this.session = session;
        this.packet = packet;
        this.kind = kind;
    }

    @Override
    public void run() {
        session.parseEvents(packet);
    }
}
