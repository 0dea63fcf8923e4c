/*
 * Base for messages that can report their encoded size and write themselves to a ByteArrayEncoder.
 * toByteArray allocates exactly serializedSize bytes, writes into them, and checks that the
 * encoder's position reached the end.
 */
package unnamed;

import java.io.IOException;

public abstract class BinaryMessage {

    protected transient int cachedSize;

    public abstract int computeSize(final MessageSchema sizer);

    public abstract void writeTo(final ByteArrayEncoder out) throws EncodingException;

    public abstract int serializedSize();

    public final byte[] toByteArray() {
        final int size = serializedSize();
        final byte[] result = new byte[size];
        final ByteArrayEncoder out = new ByteArrayEncoder(size, result);
        try {
            writeTo(out);
        } catch (final IOException e) {
            final String s = ExceptionFactory.concat("Serializing ", getClass().getName(),
                    " to a byte array threw an IOException (should never happen).");
            ErrorLogger.report(s, e);
            return null;
        }
        // Writing fewer bytes than serializedSize reported leaves position short of size, and that
        // throws IllegalStateException.
        if (size - out.position != 0) {
            throw new IllegalStateException("Did not write as much data as expected.");
        }
        return result;
    }
}
