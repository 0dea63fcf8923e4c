/*
 * Static helpers that always throw IllegalArgumentException, so calls never return normally. The
 * two that take a value build prefix + value; (3, "Bad id: ") gives "Bad id: 3".
 */
package unnamed;

/**
 * Throws the argument errors the drawer and menu code reports.
 */
public final class ErrorHelper {
    public static void reportError(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void reportErrorWithPrefix(Object value, String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }

    public static void throwIllegalArgument(Object value, String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }
}
