/*
 * Routes every data chunk from Callback.onData into write. getOffset and isFinished let callers
 * ask how far the consumer got and whether it is done.
 */
package unnamed;

/**
 * A data-phase receiver that parses or copies an object while it downloads and can tell when it
 * has all it needs.
 */
public interface ByteConsumer extends Callback {
    void write(int transactionId, long total, long received, byte[] buffer, int offset, int count);

    int getOffset();

    boolean isFinished();

    @Override
    default void onData(int transactionId, long total, long received, byte[] buffer, int offset, int count) {
        write(transactionId, total, received, buffer, offset, count);
    }
}
