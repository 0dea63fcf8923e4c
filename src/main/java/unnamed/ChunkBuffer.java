/*
 * A plain holder with three public fields and no methods. Callers set and read the fields
 * directly.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Collects a packet that arrives in chunks of up to chunk.length bytes.
 */
public final class ChunkBuffer {
    public ByteArrayOutputStream buffer;
    public byte[] chunk;
    public boolean complete;
}
