/*
 * Completes a future with a compare-and-set from null, so only the first value wins. finalize is
 * the fallback: if the holder is collected while its future is still pending, the future fails
 * with a message naming the tag, and an unresolved delegate is resolved with null.
 */
package unnamed;

public final class CompleterHolder {
    public Object tag;
    public CompleterRef completer;
    public TaskDelegate delegate;
    public boolean wasSet;

    public final void complete(Object result) {
        this.wasSet = true;
        CompleterRef completer = this.completer;
        if (completer != null) {
            CompleterState completerState = completer.future;
            completerState.getClass();
            // A null result is replaced by the nullValue sentinel, because a stored null would
            // look like the not-yet-completed state that the compare-and-set expects.
            if (result == null) {
                result = AbstractFutureBase.nullValue;
            }
            if (AbstractFutureBase.atomicHelper.compareAndSetValue(completerState, null, result)) {
                AbstractFutureBase.completeFuture(completerState);
                // References are dropped only after a successful set, so finalize then finds
                // completer and delegate null and does nothing.
                this.tag = null;
                this.completer = null;
                this.delegate = null;
            }
        }
    }

    @Override
    public final void finalize() {
        CompleterRef completer = this.completer;
        if (completer != null) {
            AbstractFutureBase future = completer.future;
            if (!future.isDone()) {
                FailureCause failureCause = new FailureCause("The completer object was garbage collected - this future would otherwise never complete. The tag was: " + this.tag, (byte) 4);
                FailedValue failedValue = new FailedValue(failureCause);
                if (AbstractFutureBase.atomicHelper.compareAndSetValue(future, null, failedValue)) {
                    AbstractFutureBase.completeFuture(future);
                }
            }
        }
        // wasSet is true once complete ran, even if its compare-and-set lost, and then the
        // delegate is left alone.
        if (!this.wasSet) {
            TaskDelegate taskDelegate = this.delegate;
            if (taskDelegate != null) {
                taskDelegate.resolve(null);
            }
        }
    }
}
