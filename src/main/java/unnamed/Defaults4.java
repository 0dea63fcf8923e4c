package unnamed;

/**
 * DEFAULT_VALUE is always 0. Using this class for the first time also initializes BaseDefaults.
 */
public abstract class Defaults4 {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        // Reading the field initializes BaseDefaults.
        int baseValue = NativeMemoryConstants.ZERO;
    }
}
