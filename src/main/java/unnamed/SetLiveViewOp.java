/*
 * Allocates a two-byte payload and fills it with a 16-bit state at offset 0.
 */
package unnamed;

/**
 * Two-byte value of a live view control sent as the data of a (Sony) control operation: 2 to
 * switch on or press, 1 to switch off or release. The kind tells which control sends it.
 */
public final class SetLiveViewOp extends CameraErrorCodes {
    public final byte kind;
    public final boolean enabled;

    public SetLiveViewOp(byte kind, boolean enabled) {
        super(2);
        this.kind = kind;
        this.enabled = enabled;
    }

    public SetLiveViewOp(boolean enabled) {
        // Shortcut with kind 0 for callers that need no kind.
        this((byte) 0, enabled);
    }

    @Override
    public void fillPayload() {
        // enabled true writes 2 and false writes 1; 0 is never sent.
        putShort(0, (short) (enabled ? 2 : 1));
    }
}
