/*
 * Owns one UpdateTask, created with it, and forwards both completion calls to it; the first call
 * wins.
 */
package unnamed;

/**
 * The side of an UpdateTask that completes it.
 */
public final class UpdateTaskSource {
    public final UpdateTask task = new UpdateTask();

    public void setResult(Object result) {
        task.setResult(result);
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }
}
