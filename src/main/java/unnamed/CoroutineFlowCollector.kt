/*
 * Runs one of two suspend bodies for a ContinuationDelegate, chosen by variant. Variant 0 waits
 * for the owner's ready signal and then collects the owner's connection events, conflated, into a
 * FlowCollectorLambda. Variant 1 returns the current status at once when it is already terminal;
 * otherwise it prepares the owner and then runs execute(false), turning failures from prepare into
 * a FailureResult. invoke never runs the receiver itself: it builds a fresh copy through create
 * and starts that copy. state records which suspension point a resume returns to.
 */
package unnamed

class CoroutineFlowCollector(@JvmField val owner: ContinuationDelegate, completion: Completion?, variant: Byte) :
    TypedItem(2, completion), CoroutineScopeValue {
    @JvmField
    val variant: Byte

    /**
     * Holds 0 before the first call, 1 after the first suspending call and 2 after the last one;
     * any other value fails on resume.
     */
    @JvmField
    var state: Byte = 0

    init {
        this.variant = variant
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        val done = VoidValue.INSTANCE
        val workScope = scope as WorkScope?
        val continuation = completion as Completion?
        return when (variant.toInt()) {
            // Both branches start a new copy with the same variant and state 0, passing a unit
            // result, so one instance can be invoked repeatedly.
            0 -> (create(continuation, workScope) as CoroutineFlowCollector).invokeSuspend(done)
            else -> (create(continuation, workScope) as CoroutineFlowCollector).invokeSuspend(done)
        }
    }

    override fun create(completion: Completion?, value: Any?): Completion {
        val owner = this.owner
        return when (variant.toInt()) {
            0 -> CoroutineFlowCollector(owner, completion, 0)
            else -> CoroutineFlowCollector(owner, completion, 1)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = SuspendState.COROUTINE_SUSPENDED
        val owner = this.owner
        if (variant.toInt() == 0) {
            val done = VoidValue.INSTANCE
            when (this.state.toInt()) {
                0 -> {
                    ObjectUtils.throwOnFailure(result)
                    val signal = owner.readySignal
                    this.state = 1
                    // state is set to 1 before awaiting, so a resume skips the wait and goes
                    // straight on to collecting.
                    if ((signal.source as Awaitable).await(this) === suspended) return suspended
                }
                1 -> {
                    ObjectUtils.throwOnFailure(result)
                }
                2 -> {
                    ObjectUtils.throwOnFailure(result)
                    return done
                }
                else -> {
                    Checks.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            val events: EventFlow = owner.connection().events()
            // Keep only the newest pending event while the collector is busy
            val conflated: EventFlow = if (events is FusibleEventFlow) {
                // Capacity 0 with DROP_OLDEST is applied by a fusible flow itself; any other flow
                // is wrapped in a BufferedEventFlow with the same settings.
                events.fuse(EmptyContext.INSTANCE, 0, OverflowPolicy.DROP_OLDEST)
            } else {
                BufferedEventFlow(events, EmptyContext.INSTANCE, 0, OverflowPolicy.DROP_OLDEST, 1)
            }
            val collector = FlowCollectorLambda(owner, 1)
            this.state = 2
            // Setting state to 2 first means a resume after collection ends returns done without
            // collecting again.
            if (conflated.collect(collector, this) === suspended) return suspended
            return done
        } else {
            val status = owner.status
            when (this.state.toInt()) {
                0 -> {
                    ObjectUtils.throwOnFailure(result)
                    // A terminal status is returned as the result, so neither prepare nor execute
                    // runs.
                    if (status.current() is TerminalState) {
                        return status.current()
                    }
                    try {
                        this.state = 1
                        if (owner.prepare(this) === suspended) return suspended
                    } catch (e: Throwable) {
                        // A failure from prepare, thrown at once or delivered on resume in state
                        // 1, becomes a FailureResult with -1 instead of propagating; a failure
                        // from execute is not caught.
                        return FailureResult(e, -1)
                    }
                }
                1 -> {
                    try {
                        ObjectUtils.throwOnFailure(result)
                    } catch (e: Throwable) {
                        return FailureResult(e, -1)
                    }
                }
                2 -> {
                    ObjectUtils.throwOnFailure(result)
                    // After execute suspends, the value it resumes with is the operation result
                    // itself.
                    return result as OperationResult?
                }
                else -> {
                    Checks.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            this.state = 2
            val outcome = owner.execute(false, this)
            if (outcome === suspended) return suspended
            return outcome as OperationResult?
        }
    }
}
