/*
 * Keeps an int narrowed to a byte; for example, 300 becomes 44.
 */
package unnamed;

public final class IntToByteHolder extends HolderBase {
    public final byte value;

    public IntToByteHolder(int value) {
        this.value = (byte) value;
    }
}
