/*
 * Adapts a CallbackDelegate to the EventSink and Lifecycle interfaces by forwarding each call to
 * it, and also holds the owning CoroutineScope. Only process adds work: it wraps the owner and
 * this adapter for the delegate and, on a non-null result, clears the owner's state.
 */
package unnamed;

public final class DelegatingCallback implements EventSink, Lifecycle {
    public final CallbackDelegate delegate;

    public final CoroutineScope owner;

    public DelegatingCallback(CoroutineScope owner, CallbackDelegate delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public final void dispatchEvent(ErrorInfo error, int event) {
        delegate.dispatchEvent(error, event);
    }
    @Override
    public final CoroutineContext getPayload() {
        return delegate.context;
    }
    @Override
    public final void onResult(Object value) {
        delegate.onResult(value);
    }
    @Override
    public final Result process(Object value, Options options) {
        // A value that is not a Unit throws ClassCastException here, and options is not passed on.
        Unit unit = (Unit) value;
        Result result = delegate.process(unit, new CallbackWrapper3(owner, this));
        if (result != null) {
            // Accepted: clear the owner's state
            CoroutineScope.stateUpdater.set(owner, null);
        }
        return result;
    }

    @Override
    public final void onCancel(Object value) {
        this.delegate.onCancel(value);
    }
}
