/*
 * Keeps the latest timestamp taken from incoming packets.
 */
package unnamed;

public final class TimestampListener implements DataSink {

    public long timestamp;

    public TimestampListener(ContextKey contextKey) {
        Checks.checkNotNull(contextKey);
    }

    @Override
    public void onPacket(int param, byte[] data) {
        // Only packets with param 8 change the timestamp, read as a long at offset 0 of the data;
        // all other packets are ignored.
        if (param == 8) {
            this.timestamp = new CameraErrorCodes(data).readLong(0);
        }
    }

    public TimestampListener() {}
}
