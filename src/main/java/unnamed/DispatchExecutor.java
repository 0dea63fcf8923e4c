/*
 * An Executor that picks a route for each runnable from the kind byte. Kind 0, kind 3 and any
 * unknown kind post it to a MainThreadHandler. Kind 1 wraps it and hands it to a target Executor.
 * Kind 2 checks that a scheduler is initialized and then queues the runnable on it. The Looper
 * constructor sets kind 0, and the no-argument constructor sets kind 3 on the main looper.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.Executor;

public final class DispatchExecutor implements Executor {

    public final byte kind;

    public final Object target;

    public DispatchExecutor(Looper looper) {
        this.kind = 0;
        this.target = new MainThreadHandler(looper, (byte) 6);
    }

    public final void execute(Runnable runnable) {
        byte kind = this.kind;
        Object target = this.target;

        switch (kind) {
            case 0:
                ((MainThreadHandler) target).post(runnable);
                return;
            case 1:
                ((Executor) target).execute(new WrappedRunnable(runnable, (byte) 0));
                return;
            case 2: {
                // Kind 2 needs target to be a ContextHolder whose context is an
                // AppMeasurementContext.
                TaskScheduler q = ((AppMeasurementContext) ((ContextHolder) target).context).scheduler;
                AppMeasurementContext.checkInitialized(q);
                q.enqueue(runnable);
                return;
            }
            default:
                ((MainThreadHandler) target).post(runnable);
                return;
        }
    }

    public DispatchExecutor(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    public DispatchExecutor() {
        this.kind = 3;
        this.target = new MainThreadHandler(Looper.getMainLooper());
        Looper.getMainLooper();
    }
}
