/*
 * Moves packets over the ChunkStream held in reader, with a per-call timeout that becomes 20000 ms
 * when the given one is not positive. readAll reads into the shared buffer, takes the packet
 * length from the first four bytes, and keeps reading until that many bytes have arrived. writeAll
 * sends a packet in pieces no larger than chunkSize.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ConcurrentLinkedDeque;

public final class ChunkedBuffer {
    public byte[] buffer;
    public int chunkSize;
    public boolean closed;
    public ConcurrentLinkedDeque pending;
    public ChunkStream reader;
    public Thread worker;

    public final CameraErrorCodes readAll(int timeoutMs) throws CameraRuntimeException {
        ChunkStream reader = this.reader;
        if (timeoutMs <= 0) {
            timeoutMs = 20000;
        }
        reader.timeout = timeoutMs;
        int len = reader.read(this.buffer);
        if (len <= 0) {
            throw new CameraRuntimeException("Unexpected end of data");
        }
        byte[] header = this.buffer;
        // Little-endian total length in the first four bytes
        int requested = (((header[3] & 255) << 24) | ((header[2] & 255) << 16)) | ((header[1] & 255) << 8) | (header[0] & 255);
        // A zero or negative length, such as one with the top bit of byte 3 set, yields an empty
        // packet with no further reads.
        if (requested <= 0) {
            return new CameraErrorCodes(new byte[0]);
        }
        byte[] result;
        try {
            // Storage grows with the data actually received
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(requested, this.buffer.length));
            // The write starts at offset 0, so the header bytes are kept in the output; bytes past
            // the requested length are dropped.
            out.write(this.buffer, 0, Math.min(len, requested));
            int total = len;
            // Progress counts whole reads, while writes are capped at what is still needed:
            // requested 100 with two reads of 64 keeps 64 and then 36 bytes.
            while (total < requested) {
                len = reader.read(this.buffer);
                if (len <= 0) {
                    throw new CameraRuntimeException("Unexpected end of data");
                }
                out.write(this.buffer, 0, Math.min(len, requested - total));
                total += len;
            }
            result = out.toByteArray();
        } catch (OutOfMemoryError err) {
            throw new CameraRuntimeException(err.toString());
        }
        return new CameraErrorCodes(result);
    }

    public final void writeAll(CameraErrorCodes packet, int timeoutMs) throws CameraIoException {
        ChunkStream reader = this.reader;
        if (timeoutMs <= 0) {
            timeoutMs = 20000;
        }
        reader.timeout = timeoutMs;
        byte[] bytes = packet.data;
        if (bytes.length <= this.chunkSize) {
            reader.write(bytes, 0, bytes.length);
            return;
        }
        int pos = 0;
        // 25 bytes with chunkSize 10 writes 10 at 0, 10 at 10, then 5 at 20. Exactly 20 bytes
        // gives two 10-byte writes and no empty tail.
        while (bytes.length - pos > this.chunkSize) {
            reader.write(bytes, pos, this.chunkSize);
            pos += this.chunkSize;
        }
        reader.write(bytes, pos, bytes.length - pos);
    }
}
