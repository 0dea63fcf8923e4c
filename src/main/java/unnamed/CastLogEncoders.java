/*
 * An identity transformer that returns the very array it receives, without copying it.
 */
package unnamed;

import com.google.android.datatransport.Transformer;

/**
 * Encoders for the cast log events handed to the transport; the events are already encoded.
 */
public final class CastLogEncoders {
    public static final Transformer<byte[], byte[]> toBytes = bytes -> bytes;
}
