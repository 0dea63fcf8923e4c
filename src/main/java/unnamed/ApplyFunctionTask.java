/*
 * Applies the first argument, cast to a TransformFunction, to the second argument; deliverResult
 * hands any result straight to complete.
 */
package unnamed;

public final class ApplyFunctionTask extends TransformTask {
    @Override
    public final Object transform(Object obj, Object obj2) {

        return ((TransformFunction) obj).apply(obj2);
    }

    @Override
    public final void deliverResult(Object obj) {

    	complete(obj);
    }
    public ApplyFunctionTask(TaskFuture taskfuture, Object obj) {
        super(taskfuture, obj);
    }
}
