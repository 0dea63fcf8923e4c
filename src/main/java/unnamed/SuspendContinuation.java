/*
 * Stores the value that a suspended call on owner resumes with, then re-enters owner.call with
 * this object; the OR with Integer.MIN_VALUE sets only bit 31 of outerScope and leaves its lower
 * bits intact.
 */
package unnamed;

public final class SuspendContinuation extends lv {

    public ContinuationDelegate savedDelegate;
    public n61 inlineState;
    public Object result;
    public int outerScope;
    public final ContinuationDelegate owner;

    public SuspendContinuation(ContinuationDelegate owner, lv completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object n(Object result) {
        this.result = result;
        // flags the resumption before re-entering the suspending call
        this.outerScope |= Integer.MIN_VALUE;
        return this.owner.call(this);
    }
}
