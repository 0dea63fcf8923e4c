/*
 * Static helpers: raise and fail always throw and never return, while getExtensionVersion reads
 * the platform version as a number.
 */
package unnamed;

/**
 * Shared throw helpers.
 */
public final class Errors {

    public static void raise(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * The full platform version, major * 100000 + minor (Build.VERSION.SDK_INT_FULL on API 36 and up).
     */
    public static int getExtensionVersion() {
        try {
            // Read by reflection, so it also runs where the field does not exist. A missing field
            // falls back to SDK_INT * 100000, so 34 gives 3400000, the value with minor 0.
            return android.os.Build.VERSION.class.getField("SDK_INT_FULL").getInt(null);
        } catch (ReflectiveOperationException e) {
            return android.os.Build.VERSION.SDK_INT * 100000;
        }
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
