/*
 * Holds one shared Logger3, created at class load with a fixed tag and byte 4.
 */
package unnamed;

public abstract class VerificationUtils {
    public static final Logger3 LOGGER = new Logger3("PhoneskyVerificationUtils", (byte) 4);
}
