/*
 * Checked exception that carries a short error code and no message.
 */
package unnamed;

public final class ErrorCodeException extends Exception {
    public final short code;

    public ErrorCodeException(short s) {
        this.code = s;
    }
}
