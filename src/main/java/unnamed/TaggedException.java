/*
 * Returning itself from fillInStackTrace for kind 1 skips the capture, so such instances carry an
 * empty stack trace; other kinds record it normally.
 */
package unnamed;

/**
 * A throwable that only carries its message; kind 1 records no stack trace (a fixed fallback
 * failure).
 */
public final class TaggedException extends Throwable {
    public final byte kind;

    public TaggedException(String message, byte kind) {
        super(message);
        this.kind = kind;
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return kind == 1 ? this : super.fillInStackTrace();
    }
}
