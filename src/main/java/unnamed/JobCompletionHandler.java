/*
 * A job that carries its outcome into a shared CompletionState: success closes it, failure closes
 * it with the error, and cancellation closes it with the cause before the job's own cancel step. A
 * single client handler can be attached to that state through compare-and-swap on its handler
 * slot. If the state is already closed, the handler runs at once with the close cause. send and
 * trySend pass straight through to the state.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import sun.misc.Unsafe;

public final class JobCompletionHandler extends q implements CancellableJob, Cancellable {
    public final CompletionState state;

    public JobCompletionHandler(aw coroutineContext, CompletionState state) {
        super(coroutineContext, true);
        this.state = state;
    }
    @Override
    public final void V(Throwable error, boolean cancelled) {
        // The error goes to the exception reporter only when the state did not accept it and the
        // job was not cancelled.
        if (!state.closeOrCancel(error, false) && !cancelled) {
            ExceptionReporter.handleException(m, error);
        }
    }

    @Override
    public final void W(Object result) {
        state.closeOrCancel(null, false);
    }

    public final void installHandler(CompletionHandler2 clientHandler) {
        CompletionState localState = state;
        long offset = CompletionState.HANDLER_OFFSET;
        Unsafe unsafe;

        // Register the handler while no other handler is present.
        do {
            unsafe = UnsafeAccess.UNSAFE;
            if (unsafe.compareAndSwapObject(localState, CompletionState.HANDLER_OFFSET, null, clientHandler)) {
                return;
            }
        } while (unsafe.getObjectVolatile(localState, offset) == null);
        Object currentState;
        for (;;) {
            currentState = UnsafeAccess.UNSAFE.getObjectVolatile(localState, offset);
            if (currentState != JobStates.HANDLER_CLOSED) {
                break;
            }
            // Already closed: mark the handler as invoked and call it with the close cause.
            Unsafe unsafe1;
            do {
                unsafe1 = UnsafeAccess.UNSAFE;
                // Swapping the closed marker to the invoked marker before the call lets only one
                // caller run a handler for the closed state.
                if (unsafe1.compareAndSwapObject(localState, CompletionState.HANDLER_OFFSET,
                        JobStates.HANDLER_CLOSED, JobStates.HANDLER_INVOKED)) {
                    clientHandler.handle(localState.getCloseCause());
                    return;
                }
            } while (unsafe1.getObjectVolatile(localState, offset) == JobStates.HANDLER_CLOSED);
        }
        // An invoked marker means an earlier handler already ran. Any other value is a handler
        // still registered, and it is reported with the failure.
        if (currentState == JobStates.HANDLER_INVOKED) {
            Errors.fail("Another handler was already registered and successfully invoked");
            return;
        }
        String alreadyRegisteredHandler = "Another handler is already registered: ";
        ControlMessage.failWithValue(currentState, alreadyRegisteredHandler);
    }

    @Override
    public final Object send(ContinuationFrame frame, Object result) {
        return state.send(frame, result);
    }

    @Override
    public final Object trySend(Object result) {
        return state.trySend(result);
    }

    @Override
    public final void k(CancellationException cause) {
        // Nothing happens once the job has finished or is already cancelling. A null cause is
        // replaced by one built from the class name.
        Object stateObj = B();
        if (!(stateObj instanceof FinishedState)
                && (!(stateObj instanceof FinishingState) || !((FinishingState) stateObj).isCancelling())) {
            if (cause == null) {
                String classSimpleName = s();
                cause = new dr0(classSimpleName, null, this);
            }
            q(cause);
        }
    }

    @Override
    public final void q(CancellationException cause) {
        // The state is cancelled first, so the shared channel sees the cause before the job's own
        // cancellation runs.
        state.closeOrCancel(cause, true);
        p(cause);
    }
}
