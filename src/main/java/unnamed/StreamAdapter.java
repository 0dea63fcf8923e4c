/*
 * Wraps a stream so reads pass straight through while close does nothing; the kind field plays no
 * part in that behavior.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Lends a stream to a reader (kind 1: the EXIF parser) without letting it close the stream, which
 * the image decoder still needs.
 */
public final class StreamAdapter extends FilterInputStream {
    public final byte kind;

    public StreamAdapter(InputStream stream, byte kind) {
        super(stream);
        this.kind = kind;
    }

    @Override
    public void close() {
    }
}
