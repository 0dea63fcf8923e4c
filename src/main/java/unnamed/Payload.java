/*
 * A callback that gathers chunks into one array sized from the announced total. The array grows
 * when more bytes arrive than were announced.
 */
package unnamed;

/**
 * Collects the whole data phase of one transaction into data; dataOffset is where the next chunk
 * goes. The caller clears both before each transaction.
 */
public final class Payload implements Callback {
    public byte[] data;
    public int dataOffset;
    public final byte kind;
    /** A BLE characteristic's value, when the payload carries one. */
    public byte[] value;

    public Payload(byte kind) {
        this.kind = kind;
    }

    @Override
    public void onData(int transactionId, long total, long received, byte[] buffer, int offset, int count) {
        if (data == null) {
            // The first chunk sizes the array to the larger of total and the chunk, e.g. a total
            // of 0 with a 512-byte chunk gives 512 bytes.
            data = new byte[(int) Math.max(total, count)];
            dataOffset = 0;
        }
        // Growth is exact, with no spare room: 100 bytes held plus a 50-byte chunk in a 120-byte
        // array grows it to 150.
        if (dataOffset + count > data.length) {
            byte[] grown = new byte[dataOffset + count];
            System.arraycopy(data, 0, grown, 0, dataOffset);
            data = grown;
        }
        System.arraycopy(buffer, offset, data, dataOffset, count);
        dataOffset += count;
    }
}
