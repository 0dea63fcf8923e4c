/*
 * Wraps kotlinx's CancellableContinuationImpl in plainly named methods. prepare comes before the
 * callback is registered, awaitResult is what the suspending function returns, and onResult or
 * onCancel later completes the wait.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * A cancellable continuation that a suspending call waits on: prepared before the call is
 * registered, then resumed with the call's outcome.
 */
public class CallbackDelegate extends CancellableContinuationImpl {

    public CallbackDelegate(int resumeMode, Continuation delegate) {
        // The superclass takes the delegate first, so the argument order is swapped here.
        super(delegate, resumeMode);
    }

    /** Links the continuation to its job, so cancelling the job cancels the wait. */
    public void prepare() {
        initCancellability();
    }

    /** The result, or COROUTINE_SUSPENDED while the wait goes on. */
    public Object awaitResult() {
        return getResult();
    }

    /** Resumes with the value (or a failed Result). */
    public void onResult(Object value) {
        resumeWith(value);
    }

    /** Finishes a resume that tryResume claimed with this token. */
    public void onCancel(Object token) {
        completeResume(token);
    }

    /** No longer follows its parent job. */
    public void detach() {
        // Calls the library's internal detach method through its module-mangled name.
        detachChild$kotlinx_coroutines_core();
    }
}
