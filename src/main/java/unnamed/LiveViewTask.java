package unnamed;

/**
 * Switches the device's live view on (kind 0) or off (kind 1) from the main thread, for devices
 * whose state could not be checked on the spot.
 */
public final class LiveViewTask implements Runnable {
    public final PtpDeviceHandler driver;
    public final byte kind;

    public LiveViewTask(PtpDeviceHandler driver, byte kind) {
        this.driver = driver;
        this.kind = kind;
    }

    @Override
    public void run() {
        driver.setLiveViewEnabled(kind == 0);
    }
}
