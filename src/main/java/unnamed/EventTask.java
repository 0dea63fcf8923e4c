/*
 * Passes an event name and value to the driver's session when run. When flag is false, an empty
 * string replaces the value, so the session is still called.
 */
package unnamed;

/**
 * Main-thread report of the two strings and flag that the device's -28088 answer holds.
 */
public final class EventTask implements Runnable {
    public final PtpDeviceHandler driver;
    public final boolean flag;
    public final String value;
    public final String name;

    public EventTask(PtpDeviceHandler driver, boolean flag, String value, String name) {
        this.driver = driver;
        this.flag = flag;
        this.value = value;
        this.name = name;
    }

    @Override
    public void run() {
        driver.session.reportEvent(name, flag ? value : "");
    }
}
