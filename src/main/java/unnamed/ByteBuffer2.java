/*
 * Pairs a byte array of fixed capacity with a count of the bytes in use.
 */
package unnamed;

/**
 * A byte buffer of a fixed capacity.
 */
public final class ByteBuffer2 {
    public final byte[] data;
    public int size;

    public ByteBuffer2(int capacity) {
        this.data = new byte[capacity];
    }
}
