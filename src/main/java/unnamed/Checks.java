/*
 * Static guards that either return the checked value, for use inside an expression, or throw an
 * unchecked exception.
 */
package unnamed;

import android.os.Looper;

/**
 * Argument and state checks that throw on failure.
 */
public final class Checks {
    public static <T> T checkNotNull(T value) {
        if (value == null)
            throw new NullPointerException("null reference");
        return value;
    }

    /**
     * Delegates to checkNotNull, so both throw the same exception and message.
     */
    public static <T> T requireNonNull(T value) {
        return checkNotNull(value);
    }

    public static String checkNotEmpty(String value) {
        if (value == null || value.isEmpty())
            throw new IllegalArgumentException("Given String is empty or null");
        return value;
    }

    public static void checkMainThread(String message) {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException(message);
    }

    /**
     * size itself is accepted, because a position may lie just past the last element. With size 3,
     * indexes 0 to 3 pass and 4 throws.
     */
    public static int checkPositionIndex(int index, int size) {
        if (index < 0 || index > size)
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        return index;
    }

    /**
     * Always throws. The message is prefix followed by state's string form, so prefix "bad: " and
     * state 5 give "bad: 5".
     */
    public static void fail(Object state, String prefix) {
        throw new IllegalStateException(prefix + state);
    }
}
