/*
 * Acquires an exclusive whole-file lock from a coroutine, retrying with doubling waits while the
 * platform reports a resource deadlock. FileLockFrame carries the stream, the current delay and
 * the label between calls. A first call enters at label 0. A suspension stores label 1 and returns
 * COROUTINE_SUSPENDED, and the resume comes back through this same function. The result is the
 * FileLock or the suspended marker.
 */
package unnamed

import java.io.FileOutputStream
import java.io.IOException

// The old body of NoOpCallbacks.acquireFileLock, moved verbatim: a hand-written suspend state machine on copied coroutine
// internals (CleanableReference, SuspendState, CallbackDelegate, DelayScheduler); the live file has it as a real suspend fun. Left out of the build.
internal class NoOpCallbacksRemovedParts {
    /**
     * Hand-written suspend state machine for an exclusive lock on the whole file. It retries while
     * the platform reports a lock deadlock.
     */
    fun acquireFileLock(stream: FileOutputStream, continuation: CleanableReference): Any? {
        // A set high bit marks a frame being resumed. The bit is cleared and the frame is reused;
        // otherwise a new frame is created.
        val frame = if (continuation is FileLockFrame && (continuation.label and Int.MIN_VALUE) != 0) {
            continuation.label -= Int.MIN_VALUE
            continuation
        } else {
            FileLockFrame(this, continuation)
        }
        val result = frame.result
        val out: FileOutputStream
        var delayMillis: Long
        when (frame.label) {
            0 -> {
                ObjectUtils.throwOnFailure(result)
                out = stream
                // Waits start at 10 ms and double: 10, 20, ... 40960 ms. The next value, 81920,
                // exceeds 60000 and ends the loop after about 82 s of waiting in total.
                delayMillis = 10L
            }
            1 -> {
                // Example: resuming after a 40 ms wait sets delayMillis to 80; the lock is retried
                // at once, and a further failure waits 80 ms.
                val previous = frame.delayMillis
                out = frame.stream
                ObjectUtils.throwOnFailure(result)
                // On resume, the saved delay is doubled before the next attempt.
                delayMillis = previous * 2L
            }
            else -> {
                // Any other label is a state this function never stores, so it fails instead of
                // guessing.
                Checks.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // Retry with doubling back-off while the lock reports a deadlock
        while (delayMillis <= 60000L) {
            // FileChannel.lock blocks until the lock is granted, so the waits here cover only the
            // deadlock error, not ordinary contention.
            try {
                // Lock from position 0 to Long.MAX_VALUE with shared = false, which is an
                // exclusive lock over the whole file.
                return out.channel.lock(0L, Long.MAX_VALUE, false)
            } catch (e: IOException) {
                val message: String? = e.message
                // Only the deadlock message is retried. Any other IOException, or one with no
                // message, propagates.
                if (message == null || !StringMatching.contains(message, "Resource deadlock would occur")) {
                    throw e
                }
                // Stream and delay are saved in the frame so the resume in label 1 can continue
                // the back-off.
                frame.stream = out
                frame.delayMillis = delayMillis
                frame.label = 1
                val suspended = SuspendState.COROUTINE_SUSPENDED
                var waitResult: Any? = VoidValue.INSTANCE
                // delayMillis is between 10 and 60000 here, so this check and the Long.MAX_VALUE
                // one below always pass.
                if (delayMillis > 0L) {
                    val waiter = CallbackDelegate(1, CornerTreatmentFactory.intercepted(frame))
                    waiter.prepare()
                    if (delayMillis < Long.MAX_VALUE) {
                        // Uses a DelayScheduler from the coroutine context if one is present,
                        // otherwise the default scheduler.
                        val element = waiter.context.get(ContextKey.INSTANCE)
                        val scheduler: DelayScheduler? = if (element is DelayScheduler) element else null
                        (scheduler ?: DelayDefaults.scheduler).scheduleResume(delayMillis, waiter)
                    }
                    val waited = waiter.awaitResult()
                    // awaitResult gives the suspended marker when the wait did not finish at once;
                    // only then is control handed back to the caller.
                    if (waited === suspended) {
                        waitResult = waited
                    }
                }
                if (waitResult === suspended) {
                    return suspended
                }
                // Reached only when the wait finished without suspending: the loop continues in
                // this call with the doubled delay, matching what label 1 does after a resume.
                delayMillis *= 2L
            }
        }
        // Final attempt after the back-off runs out. Its exception is not caught.
        return out.channel.lock(0L, Long.MAX_VALUE, false)
    }
}
