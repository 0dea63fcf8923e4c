/*
 * Decodes up to the first 8 bytes of a buffer as an unsigned little-endian number into length.
 */
package unnamed;

/**
 * Takes the 8-byte frame prefix of the stream connection: a little-endian length that counts the
 * prefix itself.
 */
public final class LengthHolder implements DataSink {
    public long length;

    @Override
    public void onData(int count, byte[] buffer) {
        long value = 0;
        // The loop runs from the highest index down, so buffer[0] ends up as the low byte: 10 00
        // 00 00 00 00 00 00 gives 16; a count under 8 decodes only that many bytes.
        for (int i = Math.min(count, 8) - 1; i >= 0; i--) {
            value = (value << 8) | (buffer[i] & 0xFF);
        }
        length = value;
    }
}
