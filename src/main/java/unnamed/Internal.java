/*
 * Throws for paths that must not be reached; both methods always throw IllegalStateException
 * carrying the message, so a call never returns normally.
 */
package unnamed;

/**
 * Stops a path that must not be reached.
 */
public final class Internal {
    /**
     * A private constructor, so only the static methods are used.
     */
    private Internal() {
    }

    /**
     * Thrown when a call came at the wrong time, e.g. before the screen was created.
     */
    public static void checkState(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * Thrown when a search or wait ended without its result (DiscoveryTask's SSDP rounds).
     */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
