/*
 * Plain state of an in-memory pipe; every field is open to callers, which must hold the buffer's
 * monitor.
 */
package unnamed;

/**
 * Shared state of a pipe between a writer thread and a reader thread: a fixed ring of bytes, the
 * read and write positions, how many bytes are readable, the reader's mark and whether either end
 * closed. Callers synchronize on the buffer.
 */
public final class RingBuffer {
    public final byte[] data;
    /**
     * Positions wrap at data.length; equal read and write positions cannot tell an empty ring from
     * a full one, so available decides, 0 or data.length.
     */
    public int readPos;
    public int writePos;
    public int available;
    /**
     * -1 means no mark is set.
     */
    public int markPos = -1;
    public boolean closed;

    public RingBuffer(int capacity) {
        data = new byte[capacity];
    }
}
