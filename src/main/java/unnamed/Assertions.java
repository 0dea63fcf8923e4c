/*
 * Offers three static methods that each throw NoSuchElementException and never return normally.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * Throws the exception an iterator gives past its end.
 */
public final class Assertions {
    /**
     * Private, so no instances exist and only the static methods are used.
     */
    private Assertions() {
    }

    public static void noSuchElement() {
        throw new NoSuchElementException();
    }

    public static void failNoSuchElement() {
        throw new NoSuchElementException();
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }
}
