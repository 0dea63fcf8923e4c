/*
 * Byte destination for downloads. Implementers supply only the ranged write and close, and the
 * whole-array write forwards to the ranged one.
 */
package unnamed;

import java.io.IOException;

/**
 * Where downloaded object bytes go.
 */
public interface OutputSink {
    void write(byte[] buffer, int offset, int count) throws IOException;

    default void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    void close() throws IOException;
}
