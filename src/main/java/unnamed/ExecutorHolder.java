/*
 * Shared static executors: one sequential dispatcher and one background task.
 */
package unnamed;

public abstract class ExecutorHolder {
  public static final DispatchExecutor sequentialExecutor = new DispatchExecutor();
  public static final SwitchingTask backgroundExecutor = new SwitchingTask((byte) 4);
}
