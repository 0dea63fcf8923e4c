/*
 * Checked exception that carries only an integer code, with no message.
 */
package unnamed;

public final class ErrorCodeException2 extends Exception {
    public final int code;

    public ErrorCodeException2(int code) {
        super();
        this.code = code;
    }
}
