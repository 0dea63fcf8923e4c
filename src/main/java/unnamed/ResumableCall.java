/*
 * A continuation that saves each resumed value and re-enters its function with itself.
 */
package unnamed;

public final class ResumableCall extends BaseContinuation {
    public final CoroutineInvoker function;
    public Object result;
    public int label;
    public CoroutineInvoker callee;

    public ResumableCall(CoroutineInvoker function,  BaseContinuation completion) {
        super(completion);
        this.function = function;
    }

    @Override
    public final Object resume(Object result) {
        this.result = result;
        // Sets only label's sign bit and keeps its lower bits, before the function is invoked with
        // null and this object.
        this.label |= 0x80000000;
        return function.invoke(null, this);
    }
}
