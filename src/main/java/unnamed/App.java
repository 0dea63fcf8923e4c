/*
 * Aliases AppLog's logger. The reference is copied once, when App initializes.
 */
package unnamed;

/**
 * The logger the GATT callback code writes to (the shared AppLog logger).
 */
public final class App {
    public static final Logger4 logger = AppLog.logger;
}
