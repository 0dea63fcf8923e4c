/*
 * Command task created with 2 passed to its base; fillPayload writes the stored short at offset 0
 * whatever the mode byte holds.
 */
package unnamed;

public final class ShortCommandTask extends CameraErrorCodes {
    public final short value;
    public final byte mode;

    public ShortCommandTask(short value, byte mode) {
        super(2);
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final void fillPayload() {
        switch (this.mode) {
            case 0: 
            case 1: 
            default: 
        }
        this.putShort(0, this.value);
    }
}
