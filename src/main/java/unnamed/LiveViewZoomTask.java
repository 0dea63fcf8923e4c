package unnamed;

/**
 * Data of the Sony zoom position property (0xD254): the zoom level and the point it is centred
 * on, or 0 for the whole picture.
 */
public final class LiveViewZoomTask extends CameraErrorCodes {
    public final int level;
    public final int x;
    public final int y;

    public LiveViewZoomTask(LiveViewPresenter presenter, int level, int x, int y) {
        super(4);
        this.level = level;
        this.x = x;
        this.y = y;
    }

    @Override
    public void fillPayload() {
        putInt(0, level == 0 || x < 0 || y < 0 ? 0 : (x << 16) | (y & 0xffff));
    }
}
