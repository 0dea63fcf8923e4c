/*
 * Completes once, with a value or an exception, and then runs its listeners. finish copies and
 * clears the listener list under the lock and runs the listeners after releasing it, so a listener
 * can add listeners or read the result without deadlock. whenDone queues a listener or, once the
 * future is done, runs it on the calling thread. Success listeners skip failed or canceled
 * futures, failure listeners run only on an exception, and complete listeners always run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * The result of a task that finishes later: a value, a failure or a cancellation. Listeners added
 * before it finishes run when it does; listeners added later run at once.
 */
public class ResultFuture {
    private final Object lock = new Object();
    private final ArrayList<Runnable> listeners = new ArrayList<>();
    private boolean done;
    /**
     * When true, success listeners are skipped even if a value was set.
     */
    public boolean canceled;
    private Object result;
    private Exception exception;

    public void complete(Object result) {
        finish(result, null);
    }

    public void completeExceptionally(Exception e) {
        finish(null, e);
    }

    private void finish(Object result, Exception e) {
        ArrayList<Runnable> toRun;
        synchronized (lock) {
            // A second complete or completeExceptionally throws, so exactly one outcome is ever
            // recorded.
            if (done) {
                throw new IllegalStateException("Task is already complete");
            }
            done = true;
            this.result = result;
            this.exception = e;
            // The copy lets listeners run outside the lock; listeners added while they run already
            // see done and run at once.
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable r : toRun) {
            r.run();
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /** The value; a failure is thrown wrapped in an IllegalStateException. */
    public Object getResult() {
        synchronized (lock) {
            if (exception != null) {
                // Example: after completeExceptionally(e), getResult throws an
                // IllegalStateException whose cause is e, while getException returns e.
                throw new IllegalStateException(exception);
            }
            return result;
        }
    }

    private void whenDone(Executor executor, Runnable r) {
        // Each listener is wrapped to go through its executor; with Runnable::run it runs on the
        // completing thread or, if the future is already done, on the adding thread.
        Runnable run = () -> executor.execute(r);
        synchronized (lock) {
            if (!done) {
                listeners.add(run);
                return;
            }
        }
        // Run outside the lock so a slow executor or listener cannot block other callers.
        run.run();
    }

    public ResultFuture addSuccessListener(Executor executor, SuccessListener listener) {
        whenDone(executor, () -> {
            if (exception == null && !canceled) {
                listener.onAnalyticsBundle(result);
            }
        });
        return this;
    }

    public ResultFuture addSuccessListener(SuccessListener listener) {
        return addSuccessListener(Runnable::run, listener);
    }

    public ResultFuture addFailureListener(FailureListener listener) {
        whenDone(Runnable::run, () -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    public ResultFuture addCompleteListener(CompleteListener listener) {
        whenDone(Runnable::run, () -> listener.onTaskComplete(this));
        return this;
    }
}
