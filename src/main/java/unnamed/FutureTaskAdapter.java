/*
 * Runs a wrapped Runnable as a future. If the task throws, the failure is stored only when no
 * value was set yet, the future is completed, and the throwable is rethrown.
 */
package unnamed;

import static java.util.Objects.requireNonNull;

public final class FutureTaskAdapter extends AbstractTaskFuture implements Runnable {
  public final Runnable task;

  public FutureTaskAdapter(Runnable runnable) {
    task = requireNonNull(runnable);
  }

  @Override
  public final String describe() {
    return "task=[" + task + "]";
  }

  @Override
  public final void run() {
    try {
      task.run();
    } catch (Throwable t) {
      if (TaskRegistry.atomicHelper.casValue(this, /* expected= */ null, new FailureHolder(t))) {
        complete(this);
      }
      throw t;
    }
  }
}
