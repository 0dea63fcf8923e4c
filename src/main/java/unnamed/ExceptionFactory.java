/*
 * Plain string concatenation helpers: formatValue builds the same text as format, and concat joins
 * three strings with nothing between them. ("a", "-", "b") gives "a-b", and null pieces print as
 * "null".
 */
package unnamed;

/**
 * String helpers for messages and labels.
 */
public final class ExceptionFactory {
    /**
     * prefix followed by the number, e.g. (5, "Index: ") gives "Index: 5".
     */
    public static String format(int value, String prefix) {
        return prefix + value;
    }

    public static String formatValue(int value, String prefix) {
        return prefix + value;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
