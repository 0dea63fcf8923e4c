/*
 * Resumes by storing the incoming value, setting the top bit of its flag word, and handing itself
 * to its executor, whose result becomes the return value.
 */
package unnamed;

public final class ContinuationSink extends CleanableReference {
    public final ContinuationDelegate executor;

    public n61 continuation;

    public ContinuationDelegate future;

    public int bitFlags;

    public Object value;

    public ContinuationSink(ContinuationDelegate executor, CleanableReference parent) {
        super(parent);
        this.executor = executor;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        // 0x80000000 is the sign bit, so bitFlags turns negative once this has run; other bits are
        // kept.
        this.bitFlags |= 0x80000000;
        return this.executor.execute(this);
    }
}
