/*
 * State lives in public fields that start resets, so one buffer can gather several segments one
 * after another.
 */
package unnamed;

/**
 * Gathers one segment of known size from a stream that arrives in chunks. Chunks appended before
 * start are ignored; after start(size) each appended chunk adds what still fits, and complete
 * turns true once size bytes are in data.
 */
public final class SegmentBuffer {
    public final byte kind;
    public byte[] data;
    public int filled;
    public boolean started;
    public boolean complete;

    public SegmentBuffer(byte kind) {
        this.kind = kind;
    }

    public void start(int size) {
        // A negative size is clamped to 0, so start(-3) yields an empty segment that is already
        // marked complete.
        data = new byte[Math.max(size, 0)];
        filled = 0;
        started = true;
        complete = data.length == 0;
    }

    /**
     * Adds chunk[from] up to chunk[to - 1], as far as the segment has room.
     */
    public void append(byte[] chunk, int from, int to) {
        if (!started || complete) {
            return;
        }
        // Bytes beyond the room left are dropped: with size 10 and filled 7, a 5-byte chunk copies
        // 3 and completes the segment.
        int count = Math.min(data.length - filled, to - from);
        if (count > 0) {
            System.arraycopy(chunk, from, data, filled, count);
            filled += count;
        }
        if (filled == data.length) {
            complete = true;
        }
    }
}
