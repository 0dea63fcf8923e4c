/*
 * Reads bytes from a shared RingBuffer, using the buffer object as both the lock and the
 * wait/notify monitor. A read blocks until data arrives or close is called. It copies across the
 * wrap point in at most two chunks, then wakes waiting threads. mark and reset save and restore
 * readPos, and reset recomputes available from writePos.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class PipeInputStream extends InputStream {
    public final RingBuffer buffer;

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Bad bounds are logged and reported as zero bytes read instead of throwing.
        if (off < 0 || len < 0 || len > b.length - off) {
            ErrorLogger.log("Invalid offset (", off, ") or length (", len, ")");
            return 0;
        }
        if (len == 0) {
            return 0;
        }

        synchronized (buffer) {
            // Blocks until at least one byte is buffered or the stream is closed, so a read may
            // return fewer bytes than requested.
            while (buffer.available == 0 && !buffer.closed) {
                try {
                    buffer.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException("Read interrupted");
                }
            }

            // -1 is returned only once the buffer is closed and drained, so bytes still buffered
            // at close are delivered first.
            if (buffer.available == 0 && buffer.closed) {
                return -1;
            }

            int bytesAvailable = Math.min(len, buffer.available);
            // The first chunk stops at the array end. With capacity 8, readPos 6, 5 available and
            // len 10: chunk is 2, readPos wraps to 0, the remaining 3 come from 0..2, and readPos
            // ends at 3.
            int chunkSize = Math.min(bytesAvailable, ((byte[]) buffer.data).length - buffer.readPos);
            System.arraycopy(buffer.data, buffer.readPos, b, off, chunkSize);
            buffer.readPos = (buffer.readPos + chunkSize) % ((byte[]) buffer.data).length;

            if (chunkSize < bytesAvailable) {
                int remainingChunkSize = bytesAvailable - chunkSize;
                System.arraycopy(buffer.data, buffer.readPos, b, off + chunkSize, remainingChunkSize);
                buffer.readPos = (buffer.readPos + remainingChunkSize) % ((byte[]) buffer.data).length;
            }

            buffer.available -= bytesAvailable;
            // Wakes every thread waiting on the buffer monitor after space has been freed.
            buffer.notifyAll();
            return bytesAvailable;
        }
    }

    @Override
    public void close() {
        synchronized (buffer) {
            buffer.closed = true;
            buffer.notifyAll();
        }
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void mark(int readLimit) {
        synchronized (buffer) {
            buffer.markPos = buffer.readPos;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        synchronized (buffer) {
            if (buffer.markPos == -1) {
                throw new IOException("Mark not set or invalidated");
            }
            buffer.readPos = buffer.markPos;
            // Distance forward from readPos to writePos modulo capacity; with capacity 8, writePos
            // 2 and readPos 6 this gives 4, and equal positions give 0.
            buffer.available = (buffer.writePos - buffer.readPos + ((byte[]) buffer.data).length) % ((byte[]) buffer.data).length;
            buffer.markPos = -1; // Invalidate the mark
            buffer.notifyAll(); // Notify any waiting threads
        }
    }

    @Override
    public int read() throws IOException {

        byte[] b = new byte[1];
        int bytesRead = read(b, 0, 1);
        // Masking to 0–255 keeps a byte of 0xFF from being read as end of stream.
        return bytesRead == -1 ? -1 : (b[0] & 0xFF);
    }

    public PipeInputStream(final RingBuffer aBuf) {
        buffer = aBuf;
    }
}
