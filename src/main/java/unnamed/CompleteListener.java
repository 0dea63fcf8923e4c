/*
 * Implemented by code that receives a task's ResultFuture once the task is done.
 */
package unnamed;

/**
 * Hears that a task finished, whether it succeeded, failed or was cancelled.
 */
public interface CompleteListener {
    void onTaskComplete(ResultFuture result);
}
