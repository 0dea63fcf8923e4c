/*
 * Checked exception for a failed device write that carries only the message text.
 */
package unnamed;

/**
 * A write to the device failed; the message is the one of the underlying IOException.
 */
public final class CameraIoException extends Exception {
    public CameraIoException(String message) {
        super(message);
    }
}
