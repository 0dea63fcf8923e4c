/*
 * Wraps a SuspendAction's emit in one of two guards chosen by the constructor. Mode 0 forwards
 * each value to the delegate; if the delegate fails, either at once or on resume, the throwable is
 * stored in the ErrorRef and rethrown. Mode 1 first asks a SuspendPredicate about the value and
 * forwards it only when the answer is true, otherwise it throws AbortException. Each mode keeps
 * its progress in its own frame, whose label tells a resumed call which suspension point to
 * continue from.
 */
package unnamed

import java.io.Serializable

class CatchingSuspendFunction : SuspendAction {
    /**
     * 0 selects the error-recording path and 1 the filtering path; only the constructors set it.
     */
    @JvmField
    val mode: Byte

    /**
     * Holds an ErrorRef in mode 0 and a SuspendPredicate in mode 1, and emit casts it according to
     * mode.
     */
    @JvmField
    val guard: Serializable

    @JvmField
    val delegate: SuspendAction

    constructor(delegate: SuspendAction, errorRef: ErrorRef) {
        this.mode = 0
        this.delegate = delegate
        this.guard = errorRef
    }

    constructor(predicate: SuspendPredicate, delegate: SuspendAction) {
        this.mode = 1
        this.guard = predicate
        this.delegate = delegate
    }

    override fun emit(value: Any?, completion: Completion?): Any? {
        val done = VoidValue.INSTANCE
        val suspended = SuspendState.COROUTINE_SUSPENDED
        var owner = this
        if (mode.toInt() == 0) {
            // A frame with its top bit set is being resumed, so the bit is cleared and that frame
            // is reused to carry over its label and saved fields; any other completion is wrapped
            // in a new frame.
            val frame = if (completion is CatchingEmitFrame && (completion.label and Int.MIN_VALUE) != 0) {
                completion.label -= Int.MIN_VALUE
                completion
            } else {
                CatchingEmitFrame(this, completion)
            }
            val result = frame.result
            val failure: Throwable = when (frame.label) {
                0 -> {
                    ObjectUtils.throwOnFailure(result)
                    try {
                        val target = this.delegate
                        frame.owner = this
                        frame.label = 1
                        return if (target.emit(value, frame) === suspended) suspended else done
                    } catch (e: Throwable) {
                        e
                    }
                }
                1 -> {
                    // On resume the owner comes back from the frame, so the failure is recorded in
                    // the guard of the instance that made the call.
                    owner = frame.owner
                    try {
                        ObjectUtils.throwOnFailure(result)
                        return done
                    } catch (e: Throwable) {
                        e
                    }
                }
                else -> {
                    Checks.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            // Remember the failure before passing it on
            (owner.guard as ErrorRef).value = failure
            throw failure
        }
        val frame = if (completion is FilteringEmitFrame && (completion.label and Int.MIN_VALUE) != 0) {
            completion.label -= Int.MIN_VALUE
            completion
        } else {
            FilteringEmitFrame(this, completion)
        }
        var outcome = frame.result
        var current = value
        when (frame.label) {
            0 -> {
                ObjectUtils.throwOnFailure(outcome)
                val predicate = this.guard as SuspendPredicate
                frame.owner = this
                frame.value = current
                frame.label = 1
                // The value is saved in the frame before the call, so a resume at label 1 can
                // still forward it to the delegate.
                outcome = predicate.invoke(current, frame)
                if (outcome === suspended) return suspended
            }
            1 -> {
                current = frame.value
                owner = frame.owner
                ObjectUtils.throwOnFailure(outcome)
            }
            2 -> {
                ObjectUtils.throwOnFailure(outcome)
                return done
            }
            else -> {
                Checks.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // Example: a predicate that answers false throws AbortException carrying the owner, and
        // the delegate never receives the value.
        if (!(outcome as Boolean)) {
            throw AbortException(owner)
        }
        val target = owner.delegate
        frame.owner = owner
        frame.value = null
        frame.label = 2
        if (target.emit(current, frame) === suspended) return suspended
        return done
    }
}
