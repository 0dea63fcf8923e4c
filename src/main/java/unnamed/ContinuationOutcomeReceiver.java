/*
 * Connects an OutcomeReceiver to a continuation: the first result or error resumes it, and the
 * atomic flag inherited from AtomicBoolean drops any later outcome.
 */
package unnamed;

import android.os.OutcomeReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ContinuationOutcomeReceiver extends AtomicBoolean implements OutcomeReceiver {
    public final CallbackDelegate continuation;

    public ContinuationOutcomeReceiver(CallbackDelegate callbackDelegate) {
        super(false);
        this.continuation = callbackDelegate;
    }

    public final void onError(Throwable th) {
        if (compareAndSet(false, true)) {
            // The error is wrapped by ObjectUtils.createFailure before the continuation resumes.
            this.continuation.resumeWith(ObjectUtils.createFailure(th));
        }
    }

    public final void onResult(Object obj) {
        if (compareAndSet(false, true)) {
            this.continuation.resumeWith(obj);
        }
    }

    @Override
    public final String toString() {
        return "ContinuationOutcomeReceiver(outcomeReceived = " + get() + ")";
    }
}
