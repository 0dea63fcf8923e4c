/*
 * Allocates a one-byte payload through the superclass and writes value into it at offset 0 when
 * asked to fill it.
 */
package unnamed;

/**
 * One-byte property value sent as the data of a set-property operation.
 */
public final class SetBytePropertyOp extends CameraErrorCodes {
    public final byte value;
    public final byte kind;

    public SetBytePropertyOp(byte value, byte kind) {
        super(1);
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void fillPayload() {
        putByte(0, value);
    }
}
