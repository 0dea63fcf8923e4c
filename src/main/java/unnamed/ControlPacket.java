/*
 * Builds fixed-layout binary command packets in a byte buffer inherited from the superclass. One
 * constructor writes a 12-byte header followed by 4-byte parameters and may byte-swap the whole
 * buffer. Another writes an 18-byte header with a data-phase marker. fillPayload writes a small
 * type-specific value at offset 0, and computeChecksum walks length-prefixed text fields to find
 * an end offset.
 */
package unnamed;

public final class ControlPacket extends CameraErrorCodes {

    public final byte type;

    public ControlPacket(byte[] data, byte type) {
        super(data);
        this.type = type;
    }

    public ControlPacket(int size, byte type) {
        super(size);
        this.type = type;
    }

    public ControlPacket(short opcode, int transactionId, int[] params, byte type) {
        // Size is 12 header bytes plus 4 per parameter; for example, 2 parameters give a 20-byte
        // packet with parameters at offsets 12 and 16.
        super(params.length * 4 + 12);
        this.type = type;
        this.putInt(0, params.length * 4 + 12);
        this.putShort(4, (short)1);
        this.putShort(6, opcode);
        this.putInt(8, transactionId);

        for(int i = 0; i < params.length; ++i) {
            this.putInt(12 + i * 4, params[i]);
        }

        // Every packet type except 14 has its whole buffer, header included, passed through
        // swapBytes after all fields are written, so the swap must stay last.
        if (type != 14) {
            byte[] bytes = this.data;
            swapBytes(bytes, 0, bytes.length);
        }

    }

    public ControlPacket(short opcode, int transactionId, int[] params, boolean hasDataOut) {
        // Layout: total length at 0, constant 6 at 4, data phase at 8, 2-byte opcode at 12,
        // transaction id at 14, parameters from 18. For example, 1 parameter gives 22 bytes.
        super(params.length * 4 + 18);
        this.type = 8;
        this.putInt(0, params.length * 4 + 18);
        this.putInt(4, 6);
        int dataPhase = 1;
        // Phase 2 marks a command followed by outgoing data; otherwise phase 1 is written.
        if (hasDataOut) {
            dataPhase = 2;
        }
        this.putInt(8, dataPhase);
        this.putShort(12, opcode);
        this.putInt(14, transactionId);

        for(int i = 0; i < params.length; ++i) {
            this.putInt(18 + i * 4, params[i]);
        }

    }

    @Override
    public void fillPayload() {
        // Types without a case here leave the buffer untouched.
        byte kind = this.type;
        switch(kind) {
            case 1:
                this.putByte(0, (byte)2);
                return;
            case 2:
                this.putByte(0, (byte)1);
                return;
            case 3:
                ShootingOption status = ShootingOption.LiveViewStatus_Disabled;
                this.putShort(0, (short)1);
                return;
            case 16:
                this.putShort(0, (short)-15872);
                return;
            default:
        }
    }

    public int computeChecksum() {
        // Despite its name, this returns a byte offset. It starts from twice the int at offset 8,
        // then skips five fields, each being a count read by readCharCount, that many 2-byte
        // characters, and 4 further bytes.
        int start = readInt(8) * 2;
        int first = readCharCount(start + 11) * 2 + (start + 15);
        int second = readCharCount(first) * 2 + (first + 4);
        int third = readCharCount(second) * 2 + (second + 4);
        int fourth = readCharCount(third) * 2 + (third + 4);
        return readCharCount(fourth) * 2 + (fourth + 4);
    }
}
