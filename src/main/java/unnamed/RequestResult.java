/*
 * Immutable holder of one int result code.
 */
package unnamed;

/**
 * Outcome of a request; a negative code is a failure.
 */
public final class RequestResult {
    public final int code;

    public RequestResult(int code) {
        this.code = code;
    }
}
