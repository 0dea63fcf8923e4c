/*
 * Checked exception that carries the update check's integer error code and puts it in its message,
 * e.g. -9 gives "Install Error(-9)".
 */
package unnamed;

/**
 * Failure of the in-app update check, with the update API's error code (-9: API not available).
 */
public final class UpdateException extends Exception {
    public final int errorCode;

    public UpdateException(int errorCode) {
        super("Install Error(" + errorCode + ")");
        this.errorCode = errorCode;
    }
}
