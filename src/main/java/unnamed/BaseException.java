/*
 * Checked exception base that never captures a stack trace: fillInStackTrace is final and returns
 * null without recording frames. IS_TESTING is true when the surefire class-path system property
 * is set.
 */
package unnamed;

public abstract class BaseException extends Exception {
    public static final boolean IS_TESTING = (System.getProperty("surefire.test.class.path") != null);

    public static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

    public BaseException() {
    }

    public BaseException(Throwable cause) {
        super(cause);
    }

    @Override
    public final Throwable fillInStackTrace() {
        // No stack trace is recorded
        synchronized (this) {
        }
        return null;
    }
}
