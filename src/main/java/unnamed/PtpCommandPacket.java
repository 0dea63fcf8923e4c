/*
 * fillPayload writes 32-bit words: the total length at 0, the code without sign at 4, then one
 * word per value from 8. The size must therefore be at least 8 plus 4 per value.
 */
package unnamed;

/**
 * Data of a Canon set-property operation: total size, property code, then the values.
 */
public final class PtpCommandPacket extends CameraErrorCodes {
    public final short code;
    public final int[] values;

    public PtpCommandPacket(int size, short code, int[] values) {
        super(size);
        this.code = code;
        this.values = values;
    }

    @Override
    public void fillPayload() {
        putInt(0, length());
        putInt(4, code & 0xFFFF);
        for (int i = 0; i < values.length; i++) {
            putInt(8 + i * 4, values[i]);
        }
    }
}
