/*
 * Adapts raw socket reads to the transaction callback. Each chunk adds to a running total in a
 * one-element array, and the callback receives the new total along with the chunk.
 */
package unnamed;

/**
 * Passes each chunk read from a socket on to the transaction's callback, counting the bytes in
 * progress[0]. kind 0 reads the main connection, kind 1 the stream connection.
 */
public final class PacketDataSink implements DataSink {
    /**
     * A one-element array, so the count lives on across chunks and can be read by its creator.
     * Every sink sharing the array adds to the same total.
     */
    public final long[] progress;
    public final Callback callback;
    public final int transactionId;
    public final long total;
    public final byte kind;

    public PacketDataSink(long[] progress, Callback callback, int transactionId, long total, byte kind) {
        this.progress = progress;
        this.callback = callback;
        this.transactionId = transactionId;
        this.total = total;
        this.kind = kind;
    }

    @Override
    public void onData(int count, byte[] buffer) {
        progress[0] += count;
        // Without a callback the bytes are still counted, just not delivered.
        if (callback != null) {
            callback.onData(transactionId, total, progress[0], buffer, 0, count);
        }
    }
}
