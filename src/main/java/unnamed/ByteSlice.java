/*
 * Read-only view of a window into a shared byte array, given by a start offset and a length. Reads
 * index from the slice start, and copies begin at the offset too.
 */
package unnamed;

public final class ByteSlice extends ByteString2 {

    public final int offset;
    public final int length;

    public ByteSlice(byte[] bytes, int offset, int length) {
        super(bytes);
        // The end index offset + length is checked against the array length before any field is
        // set, so a bad range fails in the constructor.
        ByteString2.checkRange(offset, offset + length, bytes.length);
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final int getOffset() {
        return this.offset;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final byte byteAt(int index) {
        int len = this.length;
        // A single sign check covers both index < 0 and index >= length
        if ((len - (index + 1) | index) >= 0) {
            return this.bytes[this.offset + index];
        }
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(ExceptionFactory.message(index, "Index < 0: "));
        }
        throw new ArrayIndexOutOfBoundsException(AnchorTypes.rangeMessage(index, len, "Index > length: ", ", "));
    }

    @Override
    public final byte getByte(int index) {
        return this.bytes[this.offset + index];
    }

    @Override
    public final void copyTo(int count, byte[] target) {
        System.arraycopy(this.bytes, this.offset, target, 0, count);
    }
}
