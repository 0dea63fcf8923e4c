/*
 * Wraps a ScheduledExecutorService so that submitted and scheduled work runs inside this class's
 * own future types. execute and the lifecycle calls go straight to the delegate. submit goes
 * through AbstractExecutorService, which calls the newTaskFor overrides to build
 * RunnableTaskFuture objects. The schedule methods wrap the work in RunnableTaskFuture or
 * PeriodicTask2, hand it to the delegate, and pair it with the delegate's future in a
 * ScheduledFutureTask. close shuts the delegate down and waits for it.
 */
package unnamed;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class Executor2 extends AbstractExecutorService implements ScheduledExecutorService, ExecutorService, AutoCloseable {
	  /**
	   * Both fields hold the same object, set once in the constructor, which rejects null with a
	   * NullPointerException.
	   */
	  public final ScheduledExecutorService delegate;
	  public final ScheduledExecutorService scheduledDelegate;

	  public Executor2(ScheduledExecutorService delegate) {
	    this.delegate = Objects.requireNonNull(delegate);
	    this.scheduledDelegate = delegate;
	  }

	  @Override
	  public final void execute(Runnable command) {
	    delegate.execute(command);
	  }

	  public final <T> TaskFuture submitTask(CallableTask2<T> task) {
	    // super.submit builds the future through newTaskFor below and passes it to execute, so the
	    // object returned is a RunnableTaskFuture; the cast to TaskFuture relies on that.
	    return (TaskFuture) super.submit(task);
	  }

	  @Override
	  public final TaskFuture submit(Runnable task) {
	    return (TaskFuture) super.submit(task);
	  }

	  @Override
	  public final <T> TaskFuture submit(Runnable task, T result) {
	    return (TaskFuture) super.submit(task, result);
	  }

	  @Override
	  public final <T> TaskFuture submit(Callable<T> task) {
	    return (TaskFuture) super.submit(task);
	  }

	  @Override
	  public final void shutdown() {
	    delegate.shutdown();
	  }

	  @Override
	  public final List<Runnable> shutdownNow() {
	    return delegate.shutdownNow();
	  }

	  @Override
	  public final boolean isShutdown() {
	    return delegate.isShutdown();
	  }

	  @Override
	  public final boolean isTerminated() {
	    return delegate.isTerminated();
	  }

	  @Override
	  public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
	    return delegate.awaitTermination(timeout, unit);
	  }

	  @Override
	  public final <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
	    return new RunnableTaskFuture<T>(Executors.callable(runnable, value));
	  }

	  @Override
	  public final <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
	    return new RunnableTaskFuture<T>(callable);
	  }

	  @Override
	  public final ScheduledFuture<?> schedule(
	      Runnable command, long delay, TimeUnit unit) {
	    // The command becomes a Callable returning null, so one future type serves both schedule
	    // forms; the ScheduledFutureTask joins this wrapper with the delegate's timing future.
	    RunnableTaskFuture<Void> task = new RunnableTaskFuture<Void>(Executors.callable(command, null));
	    ScheduledFuture<?> future = scheduledDelegate.schedule(task, delay, unit);
	    return new ScheduledFutureTask(task, future);
	  }

	  @Override
	  public final <T> ScheduledFuture<T> schedule(
	      Callable<T> callable, long delay, TimeUnit unit) {
	    RunnableTaskFuture<T> task = new RunnableTaskFuture<T>(callable);
	    ScheduledFuture<?> future = scheduledDelegate.schedule(task, delay, unit);
	    return new ScheduledFutureTask<T>(task, future);
	  }

	  @Override
	  public final ScheduledFuture<?> scheduleAtFixedRate(
	      Runnable command, long initialDelay, long period, TimeUnit unit) {
	    // Periodic commands are wrapped in PeriodicTask2 and rerun by the delegate at the fixed
	    // rate.
	    PeriodicTask2 task = new PeriodicTask2(command);
	    ScheduledFuture<?> future = scheduledDelegate.scheduleAtFixedRate(task, initialDelay, period, unit);
	    return new ScheduledFutureTask(task, future);
	  }

	  @Override
	  public final ScheduledFuture<?> scheduleWithFixedDelay(
	      Runnable command, long initialDelay, long delay, TimeUnit unit) {
	    PeriodicTask2 task = new PeriodicTask2(command);
	    ScheduledFuture<?> future = scheduledDelegate.scheduleWithFixedDelay(
	        task, initialDelay, delay, unit);
	    return new ScheduledFutureTask(task, future);
	  }

	  @Override
	  public final String toString() {
	    return super.toString() + "[" + delegate + "]";
	  }

	  @Override
	  public final void close() {
	    // Shutdown and waiting happen only when the executor is not yet terminated; an already
	    // terminated executor returns at once.
	    boolean terminated = isTerminated();
	    if ((ExecutorService) this != ForkJoinPool.commonPool() && !terminated) {
	      boolean interrupted = false;
	      shutdown();
	      while (true) {
	        try {
	          // Waits in one-day slices until termination. The first interrupt triggers
	          // shutdownNow once and later interrupts are ignored. The interrupt flag is restored
	          // after the loop, so callers still see it.
	          terminated = awaitTermination(1L, TimeUnit.DAYS);
	        } catch (InterruptedException e) {
	          if (!interrupted) {
	            shutdownNow();
	            interrupted = true;
	          }
	          continue;
	        }

	        if (terminated)
	          break;
	      }

	      if (interrupted)
	        Thread.currentThread().interrupt();
	    }
	  }
}
