/*
 * Checked exception with a fixed message. Every getInstance call builds a new instance, each with
 * its own stack trace.
 */
package unnamed;

/**
 * No valid code was found in the image (or the request could not be answered).
 */
public final class DetectionException extends Exception {
    public DetectionException() {
        super("not found");
    }

    public static DetectionException getInstance() {
        return new DetectionException();
    }
}
