/*
 * Runs a Callable as a future through a RunnerTask held in the volatile runner field. run
 * delegates to it and then drops the field. interruptTask interrupts the executing thread only
 * when value holds a successful ResultHolder. pendingToString describes pending work as text.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

public final class InterruptibleFutureTask extends AbstractTaskFuture implements RunnableFuture {
    public volatile RunnerTask runner;

    public InterruptibleFutureTask(Callable callable) {
        runner = new RunnerTask(this, callable);
    }

    @Override
    public final void interruptTask() {
        Object value = this.value;
        if (!(value instanceof ResultHolder) || !((ResultHolder) value).success) {
            runner = null;
            return;
        }
        RunnerTask r = runner;
        if (r != null) {
            Marker finished = RunnerTask.FINISHED_MARKER;
            Marker interrupted = RunnerTask.INTERRUPTED_MARKER;
            Runnable runnable = (Runnable) r.get();
            if (runnable instanceof Thread) {
                ThreadHolder holder = new ThreadHolder(r);
                holder.setThread(Thread.currentThread());
                // Only the caller whose compare-and-set replaces the running Thread with a
                // ThreadHolder interrupts it.
                if (r.compareAndSet(runnable, holder)) {
                    try {
                        ((Thread) runnable).interrupt();
                    } finally {
                        // INTERRUPTED_MARKER is stored even if interrupt() throws. If the slot had
                        // become FINISHED_MARKER meanwhile, that thread is unparked.
                        if ((Runnable) r.getAndSet(interrupted) == finished) {
                            LockSupport.unpark((Thread) runnable); // wake up the waiter if needed
                        }
                    }
                }
            }
        }
        runner = null;
    }

    @Override
    public final String pendingToString() {
        // Read once into a local because run and interruptTask can null the volatile field
        // concurrently.
        RunnerTask r = runner;
        String result;
        if (r != null) {
            String s = r.toString();
            int length = s.length();
            // 7 covers the six characters of "task=[" plus "]".
            StringBuilder sb = new StringBuilder(length + 7);
            result = AnchorTypes.appendTo(sb, "task=[", s, "]");
        } else if ((Object) this instanceof ScheduledFuture) {
            long delay = ((ScheduledFuture) (Object) this).getDelay(TimeUnit.MILLISECONDS);
            int length = String.valueOf(delay).length();
            // 21 is 17 for "remaining delay=[" plus 4 for " ms]".
            StringBuilder sb = new StringBuilder(length + 21);
            result = sb.append("remaining delay=[").append(delay).append(" ms]").toString();
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public final void run() {
        RunnerTask r = runner;
        if (r != null) {
            r.run();
        }
        runner = null;
    }
}
