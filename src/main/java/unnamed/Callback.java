/*
 * Defines one receiving method. onDataChunk forwards to onData unchanged, so implementers need
 * only supply onData.
 */
package unnamed;

/**
 * Receives the data phase of a PTP transaction chunk by chunk: the transaction id, the total
 * length of the data, the bytes received so far including this chunk, and the chunk itself.
 */
public interface Callback {
    void onData(int transactionId, long total, long received, byte[] buffer, int offset, int count);

    default void onDataChunk(int transactionId, long total, long received, byte[] buffer, int offset, int count) {
        onData(transactionId, total, received, buffer, offset, count);
    }
}
