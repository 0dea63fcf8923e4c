/*
 * Producer side of a ring-buffer pipe. write copies bytes into buffer.data at writePos while
 * holding the buffer's monitor. The reader shares readPos, markPos, available and closed through
 * the same monitor. Every change ends in notifyAll, so a waiting reader or writer wakes.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writing end of a RingBuffer pipe. A write waits while the ring is full; bytes the reader may
 * still re-read after reset() are not overwritten while they fit. Once either end is closed, further bytes are
 * dropped so the sending side can finish its transfer.
 */
public final class PipeOutputStream extends OutputStream implements OutputSink {
    public final RingBuffer buffer;

    public PipeOutputStream(RingBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void write(int b) {
        // The single-byte write goes through the array form, so it follows the same waiting and
        // closed rules.
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] bytes, int offset, int count) {
        RingBuffer buffer = this.buffer;
        int capacity = buffer.data.length;
        synchronized (buffer) {
            while (count > 0) {
                if (buffer.closed) {
                    return;
                }
                // kept counts the bytes between the mark and the read position that a reset would
                // replay, with wrap-around. For example, capacity 8, mark 6 and read position 2
                // give (2-6+8)%8 = 4.
                int kept = buffer.markPos == -1 ? 0 : (buffer.readPos - buffer.markPos + capacity) % capacity;
                // free is what can be written without overwriting unread or kept bytes.
                int free = capacity - buffer.available - kept;
                if (free <= 0 && kept > 0) {
                    // The reader went past what the ring can keep for a reset: the mark is given
                    // up rather than stalling both ends.
                    buffer.markPos = -1;
                    continue;
                }
                // Nothing is kept and there is no room, so the writer waits for the reader to
                // consume. An interrupt restores the flag and drops the rest of the bytes.
                if (free <= 0) {
                    try {
                        buffer.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    continue;
                }
                // A chunk stops at the end of the array so that one arraycopy never wraps. With
                // writePos 6, capacity 8 and 5 bytes to write with 5 free, 2 go now and the other
                // 3 go from position 0 on the next pass.
                int chunk = Math.min(Math.min(free, count), capacity - buffer.writePos);
                System.arraycopy(bytes, offset, buffer.data, buffer.writePos, chunk);
                buffer.writePos = (buffer.writePos + chunk) % capacity;
                buffer.available += chunk;
                offset += chunk;
                count -= chunk;
                buffer.notifyAll();
            }
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (buffer) {
            // Marks the pipe closed for both ends and wakes every waiter, so a blocked write
            // returns.
            buffer.closed = true;
            buffer.notifyAll();
        }
    }
}
