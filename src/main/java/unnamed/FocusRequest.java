/*
 * Logs the attempted point when the camera answers a point move with anything but 8193.
 */
package unnamed;

/**
 * Answer of a Canon AF point move; a refusal goes to the log.
 */
public final class FocusRequest implements CameraEventListener {
    public final int kind;
    public int x;
    public int y;
    public CanonShootingControls controls;

    public FocusRequest(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onResponse(short code) {
        // Without controls set, even a refusal is dropped without a log entry.
        if (code != 8193 && controls != null) {
            controls.logPair("set af point failed", x + "," + y);
        }
    }
}
