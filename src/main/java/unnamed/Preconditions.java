/*
 * Static guards that return, or do nothing, when the check passes and throw at once when it fails.
 * The not-null and not-empty forms return their argument, so they can wrap an assignment.
 */
package unnamed;

/**
 * Argument and state checks that throw at once with the caller's message.
 */
public final class Preconditions {
    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * The same check as checkArgument, with the same argument order.
     */
    public static void b(String message, boolean expression) {
        checkArgument(message, expression);
    }

    /**
     * The message is a format with one int argument, e.g. "priority %d must be ...".
     */
    public static void checkArgumentFormat(boolean expression, String format, int value) {
        if (!expression) {
            // The message is formatted only when the check fails, so a passing check costs no
            // String.format.
            throw new IllegalArgumentException(String.format(format, value));
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static String checkNotEmpty(String value) {
        // Empty and null are rejected alike, while a string of spaces passes.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }

    public static String checkNotEmpty(String value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    public static void fail(String message) {
        // Never returns normally: it always throws a NullPointerException carrying the message.
        throw new NullPointerException(message);
    }

    /**
     * index must lie in [0, size).
     */
    public static int O(int index, int size) {
        // For example, index 3 with size 3 throws, since the valid indexes end at 2.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + " out of range for size " + size);
        }
        return index;
    }

    /**
     * [start, end) must lie within [0, size].
     */
    public static void R(int start, int end, int size) {
        // An empty range at the end passes (start 5, end 5, size 5), while an end before the start
        // throws.
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException("range [" + start + ", " + end + ") out of bounds for size " + size);
        }
    }

    /**
     * prefix + index + middle + length, e.g. "Unpaired surrogate at index 3 of 10".
     */
    public static String buildMessage(int length, int index, byte capacity, String prefix, String middle) {
        // capacity is only the builder's initial size. A value that is too small just makes the
        // builder grow, and the text is the same.
        return new StringBuilder(capacity).append(prefix).append(index).append(middle).append(length).toString();
    }
}
