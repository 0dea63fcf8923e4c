/*
 * Both methods default to doing nothing, so an implementer overrides only the one it needs.
 */
package unnamed;

/**
 * Receives data as it is read: count bytes of buffer at a time (a PTP data phase), or a whole
 * packet with its parameter.
 */
public interface DataSink {
    default void onData(int count, byte[] buffer) {
    }

    default void onPacket(int param, byte[] data) {
    }
}
