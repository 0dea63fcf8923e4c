/*
 * Runs submitted blocks on an underlying dispatcher, with at most parallelism workers at once.
 * dispatch queues the block; if fewer workers are running than allowed, it reserves a slot under
 * lock and sends a CallbackUnregisterTask wrapping a polled task to the underlying dispatcher.
 * pollTask gives the slot back when the queue is empty. The worker count is read through an Unsafe
 * field offset and changed through an AtomicIntegerFieldUpdater, and both act on the same volatile
 * field. Delay scheduling is passed to delegate.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class LimitedDispatcher extends AbstractDispatcher implements DelaySupport {
    /**
     * Number of workers that have been started and not yet retired; it changes only through
     * RUNNING_WORKERS_UPDATER, and only while lock is held.
     */
    private volatile int runningWorkers$volatile;
    public static final AtomicIntegerFieldUpdater RUNNING_WORKERS_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers$volatile");
    /**
     * Offset of the same field, used for volatile reads through Unsafe.
     */
    public static final long RUNNING_WORKERS_OFFSET;

    static {
        try {
            RUNNING_WORKERS_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(
                    LimitedDispatcher.class.getDeclaredField("runningWorkers$volatile"));
        } catch (Throwable thrown) {
            // A reflection failure here is rethrown unchecked, so class initialization fails.
            throw sneakyThrow(thrown);
        }
    }

    public final DelaySupport delegate;

    public final AbstractDispatcher dispatcher;

    public final int parallelism;

    public final TaskQueue queue;

    public final Object lock;

    public LimitedDispatcher(AbstractDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        DelaySupport delay;
        // Delays go to the underlying dispatcher when it supports them, and otherwise to
        // DefaultDelay.INSTANCE.
        if (dispatcher instanceof DelaySupport) {
            delay = (DelaySupport) dispatcher;

        } else {
            delay = null;
        }

        if (delay == null) {
            delay = DefaultDelay.INSTANCE;
        }
        this.delegate = delay;
        this.queue = new TaskQueue();
        this.lock = new Object();
    }

    @Override
    public final void scheduleResume(long time, CallbackDelegate continuation) {
        delegate.scheduleResume(time, continuation);
    }

    @Override
    public final void dispatch(DispatchContext context, Runnable block) {
        queue.addLast(block);
        // Start another worker only while fewer than `parallelism` workers are running
        if (UnsafeAccess.UNSAFE.getIntVolatile(this, RUNNING_WORKERS_OFFSET) < parallelism) {
            synchronized (this.lock) {
                // Checks again under lock, because another thread may have taken the last slot
                // since the unlocked read; with parallelism 1 and two threads that both saw 0,
                // only the first increments.
                if (UnsafeAccess.UNSAFE.getIntVolatile(this, RUNNING_WORKERS_OFFSET) >= parallelism) {
                    return;
                }
                RUNNING_WORKERS_UPDATER.incrementAndGet(this);
            }
            // The task polled may not be the block just queued, and if other workers have emptied
            // the queue, pollTask gives the slot back and returns null.
            Runnable task = pollTask();
            if (task == null) {
                return;
            } else {
                dispatcher.dispatch(this, new CallbackUnregisterTask(this, task, (byte) 9, false));
            }
        }
    }

    public final Runnable pollTask() {
        while (true) {
            Runnable task = (Runnable) queue.removeFirstOrNull();
            if (task != null) {
                return task;
            }
            synchronized (this.lock) {
                // Gives the slot back, then checks the size again under lock, because a block may
                // have been queued after removeFirstOrNull returned null; in that case the slot is
                // taken again and the loop polls once more.
                RUNNING_WORKERS_UPDATER.decrementAndGet(this);
                if (queue.getSize() == 0) {
                    return null;
                }
                RUNNING_WORKERS_UPDATER.incrementAndGet(this);
            }
        }
    }

    @Override
    public final String toString() {
        return dispatcher + ".limitedParallelism(" + parallelism + ")";
    }

    /**
     * The cast to the erased type T lets a checked throwable be thrown without a throws clause; it
     * always throws, so its return value is never used.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
