/*
 * Reports busy while pending has entries, allows one request at a time and names the raw MIME
 * type.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Fuji cameras: standard PTP shots; pending holds the handles whose infos are still being read,
 * and the camera counts as busy until they are in.
 */
public final class FujiDriver extends CameraDriver {
    public ArrayList pending;

    @Override
    public boolean isBusy() {
        // A null list counts as idle, the same as an empty one.
        return pending != null && !pending.isEmpty();
    }

    @Override
    public int getMaxRequests() {
        return 1;
    }

    @Override
    public String getRawMimeType() {
        return "image/x-fuji-raf";
    }
}
