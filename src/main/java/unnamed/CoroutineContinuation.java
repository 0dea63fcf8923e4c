/*
 * Carries the resumption state of a suspended call back to its owner: label selects where the
 * owner picks up, and result holds the value delivered on resume.
 */
package unnamed;

public final class CoroutineContinuation extends CleanableReference {
    public final CatchingSuspendFunction owner;
    public CatchingSuspendFunction delegate;
    public int label;
    public Object result;
    public Object savedResult;

    public CoroutineContinuation(CatchingSuspendFunction owner, ContinuationFrame frame) {
        super(frame);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        this.result = outcome;
        // sign bit marks the continuation as being resumed
        this.label |= 0x80000000;
        // Re-enters the owner with this continuation so it can read result and label.
        return this.owner.invoke(null, this);
    }
}
