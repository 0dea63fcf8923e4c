/*
 * A checked exception because it extends Exception, so callers must catch or declare it. The
 * message is optional.
 */
package unnamed;

/**
 * A broken exchange with the device: a read failed, the stream ended, or a packet had the wrong
 * type or length.
 */
public final class CameraRuntimeException extends Exception {
    public CameraRuntimeException() {
        super();
    }

    public CameraRuntimeException(String message) {
        super(message);
    }
}
