/*
 * Builds a four-byte payload holding a point, with x in the high half and y in the low half.
 */
package unnamed;

/**
 * Data of the Sony zoom position property (0xD254) when the focus point moves in a zoomed view:
 * the point packed as x << 16 | y.
 */
public final class FocusUpdateTask extends CameraErrorCodes {
    public final int x;
    public final int y;

    public FocusUpdateTask(LiveViewPresenter presenter, int x, int y) {
        super(4);
        this.x = x;
        this.y = y;
    }

    @Override
    public void fillPayload() {
        // Example: x 100 and y 50 give 0x00640032; masking y keeps a negative y from overwriting
        // x.
        putInt(0, (x << 16) | (y & 0xffff));
    }
}
