/*
 * A node of a circular doubly linked list of byte buffers, each holding readable bytes between pos
 * and limit of data. Segments made with the no-argument constructor own a new 8192-byte array, and
 * only such owning segments can receive bytes in writeTo. Segments built around an existing array,
 * shared copies included, do not own it. push and unlink splice nodes into and out of the ring,
 * and writeTo moves bytes from this segment into an owning sink.
 */
package unnamed;

public final class Segment {
    public final byte[] data;
    public int pos;
    public int limit;
    /**
     * Set when another segment refers to the same array; writeTo refuses to shift the bytes of a
     * shared sink.
     */
    public boolean shared;

    public Segment next;
    public Segment prev;

    public final boolean owner;

    public Segment() {
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    public Segment(byte[] data, int pos, int limit, boolean shared) {
        data.getClass();
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = false;
    }

    /**
     * This segment is marked shared as well, since both now point at one array, and the copy is a
     * non-owning view of the same range.
     */
    public final Segment sharedCopy() {
        shared = true;
        return new Segment(data, pos, limit, true);
    }

    public final Segment unlink() {
        // A segment that is its own next is the only one in the ring, so null is returned; the
        // links are cleared in every case.
        Segment result = next != this ? next : null;

        next.prev = prev;
        prev.next = next;
        next = null;
        prev = null;

        return result;
    }

    public final void push(Segment segment) {
        segment.getClass(); // Null check.
        // Inserts segment directly after this one; next must already be set, i.e. this must be
        // linked into a ring.
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
    }

    public final void writeTo(Segment sink, int byteCount) {
        sink.getClass();
        byte[] data = sink.data;

        if (sink.owner) {
            int tail = sink.limit;
            // Example: limit 8000 and byteCount 500 pass 8192, so the sink's bytes are first moved
            // down to index 0.
            if (tail + byteCount > 8192) {
                // We can't fit byteCount bytes at the sink's current position. Shift sink first.
                if (sink.shared) {
                    ErrorLogger.reportError();
                    return;
                }

                int start = sink.pos;
                // Even after compacting the bytes must fit: pos 100, limit 8000 and byteCount 400
                // give 8300 > 8192, so an error is reported and nothing is copied.
                if (tail + byteCount - start > 8192) {
                    ErrorLogger.reportError();
                    return;
                }
                JsonNameWriter.copy(0, start, tail, data, data);
                tail = sink.limit = tail - start;
                sink.pos = 0;
            }

            int readFrom = this.pos;
            // Appends byteCount bytes starting at this.pos at the sink's tail, then advances both
            // counters so the bytes leave this segment and join the sink.
            JsonNameWriter.copy(tail, readFrom, readFrom + byteCount, this.data, data);
            sink.limit += byteCount;
            this.pos += byteCount;
            return;
        } else {
            Errors.fail("only owner can write");
        }
    }
}
