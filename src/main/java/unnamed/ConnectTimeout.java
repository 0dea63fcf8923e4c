/*
 * Runs once, when posted after its delay: it clears the connection's connectTimeout slot and asks
 * the GATT to discover services.
 */
package unnamed;

/**
 * Runs a set delay after the link is up: starts service discovery, and drops the link if
 * discovery cannot start.
 */
public final class ConnectTimeout implements Runnable {
    public final BleConnection connection;
    public final long delay;

    public ConnectTimeout(BleConnection connection, long delay) {
        this.connection = connection;
        this.delay = delay;
    }

    @Override
    public void run() {
        BleConnection connection = this.connection;
        // The slot is cleared first because this task has now run; a null gatt means the link
        // already closed and there is nothing to discover.
        connection.connectTimeout = null;
        if (connection.gatt == null) {
            return;
        }
        AppLog.logger.debug("discovering services of '%s' with delay of %d ms", connection.getName(), this.delay);
        if (!connection.gatt.discoverServices()) {
            AppLog.logger.error("discoverServices failed to start");
            connection.disconnect();
        }
    }
}
