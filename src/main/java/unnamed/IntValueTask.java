/*
 * Builds a four-byte payload that holds one int value.
 */
package unnamed;

public final class IntValueTask extends CameraErrorCodes {
    public final byte mode;
    public final int value;

    public IntValueTask(int i, byte b) {
        super(4);
        this.mode = b;
        this.value = i;
    }

    @Override
    public final void fillPayload() {
        // Every mode writes the value at position 0, so the mode byte does not change the payload.
        switch(this.mode) {
            case 0:
                super.putInt(0, this.value);
                break;
            case 1:
                super.putInt(0, this.value);
                break;
            default:
                super.putInt(0, this.value);
                break;
        }
    }
}
