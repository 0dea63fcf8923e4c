/*
 * Fills a fixed binary layout through the buffer helpers of its superclass. Kind 0 puts the
 * constant short 16390, the short value and the int at offsets 0, 2 and 4. Kind 1 takes the
 * default branch and puts the length 12, the short value, a zero short and the int at offsets 0,
 * 4, 6 and 8.
 */
package unnamed;

public final class ProtoFieldEncoder extends CameraErrorCodes {
    public final byte kind;
    public final short shortValue;
    public final int intValue;

    public ProtoFieldEncoder(byte kind, int rawField, short lengthOrValue) {
        // Kind 1 needs a 12-byte buffer, every other kind 8 bytes.
        super(kind == 1 ? 12 : 8);
        this.kind = kind;
        this.shortValue = lengthOrValue;
        this.intValue = rawField;
    }

    @Override
    public final void fillPayload() {
        switch (this.kind) {
            case 0:
                putShort(0, (short) 16390);
                putShort(2, this.shortValue);
                putInt(4, this.intValue);
                return;
            default:
                putInt(0, 12);
                putShort(4, this.shortValue);
                putShort(6, (short) 0);
                putInt(8, this.intValue);
                return;
        }
    }
}
