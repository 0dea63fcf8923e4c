/*
 * Builds a set-property payload in one of two shapes, picked by the constructor, which also fixes
 * the buffer size passed to the superclass; fillPayload then writes it.
 */
package unnamed;

/**
 * Data of a set-property operation: a PTP string (count byte, UTF-16 characters and the closing
 * zero), or, built from a LiveViewPresenter, the focus mode it saved before zooming in.
 */
public final class StringCommand extends CameraErrorCodes {
    public final String value;
    public final boolean restoresMode;
    public final int mode;

    public StringCommand(int size, String value) {
        super(size);
        this.value = value;
        this.restoresMode = false;
        this.mode = 0;
    }

    public StringCommand(LiveViewPresenter presenter) {
        // Two bytes fit the mode as a 16-bit value.
        super(2);
        this.value = null;
        this.restoresMode = true;
        this.mode = presenter.cachedMode;
    }

    @Override
    public void fillPayload() {
        if (restoresMode) {
            putShort(0, (short) mode);
            return;
        }
        // The count includes the closing zero, so "ab" writes 3.
        putByte(0, (byte) (value.length() + 1));
        putString(1, value);
    }
}
