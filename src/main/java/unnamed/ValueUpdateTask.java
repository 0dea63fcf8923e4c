/*
 * Runnable that sets one property on the manager, with code 0xD101 plus kind, e.g. kind 3 gives
 * 0xD104.
 */
package unnamed;

/**
 * Main-thread update from a Canon OLC info event: kind 0 aperture (0xD101), 1 shutter speed
 * (0xD102), 2 ISO (0xD103), 3 exposure compensation (0xD104).
 */
public final class ValueUpdateTask implements Runnable {
    public final ObjectInfoReader driver;
    public final int value;
    public final byte kind;

    public ValueUpdateTask(ObjectInfoReader driver, int value, byte kind) {
        this.driver = driver;
        this.value = value;
        this.kind = kind;
    }

    /**
     * driver.device must be a CameraDownloadManager, or the cast throws ClassCastException.
     */
    @Override
    public void run() {
        ((CameraDownloadManager) driver.device).setPropertyValue(value, (short) (0xD101 + kind));
    }
}
