/*
 * Wraps a task so it runs at background thread priority; the kind field does not change this.
 */
package unnamed;

import android.os.Process;

/**
 * Runs a task on a thread lowered to background priority first (kind 0).
 */
public final class TaskRunnable implements Runnable {
    public final Runnable task;
    public final byte kind;

    public TaskRunnable(Runnable task, byte kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The priority stays on the thread after the task returns, so a pooled thread keeps
        // running at background priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        task.run();
    }
}
