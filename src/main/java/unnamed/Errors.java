package unnamed;

/**
 * Shared throw helpers.
 */
public final class Errors {

    public static void raise(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
