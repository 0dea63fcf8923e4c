/*
 * A failed result carrying the cause of a close. Two instances are equal when their causes are
 * equal, and hashCode gives 0 for a null cause to match.
 */
package unnamed;

public final class ClosedWithCause extends FailedResult {
    public final Throwable cause;

    @Override
    public final boolean equals(Object other) {
        if (other instanceof ClosedWithCause) {
            Throwable otherCause = ((ClosedWithCause)other).cause;
            return ObjectUtils.areEqual(this.cause, otherCause);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Throwable t = this.cause;
        return t != null ? t.hashCode() : 0;
    }

    @Override
    public final String toString() {
        // A null cause prints as "Closed(null)".
        return "Closed(" + this.cause + ")";
    }

    public ClosedWithCause(Throwable cause) {
        super();
        this.cause = cause;
    }
}
