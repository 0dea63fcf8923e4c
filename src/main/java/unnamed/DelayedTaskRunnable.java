/*
 * On run, asks the session's TimedRequester for a result through an API call with method key 4501,
 * and arms a timeout on the requester's handler. The call's success listener, its failure listener
 * and the delayed timeout are all built on one TaskSource, whose task is the future handed on.
 * That future's completion then goes to a ResultHandler with the listener and the stored short
 * code.
 */
package unnamed;

public final class DelayedTaskRunnable implements Runnable {
    public final short code;
    public final ApiSession owner;
    public final ResultListener listener;

    public DelayedTaskRunnable(ApiSession session, ResultListener resultListener, int i) {
        this.owner = session;
        this.listener = resultListener;
        this.code = (short) i;
    }

    @Override
    public final void run() {
        ApiSession session = this.owner;
        ResultListener resultListener = this.listener;
        short s = this.code;
        TimedRequester requester = session.requester;
        // With no requester on the session the run does nothing, and the listener is never called.
        if (requester == null) {
            return;
        }
        ResultFuture resultFuture;
        synchronized (requester) {
            TaskSource source = new TaskSource();
            ApiClient api = requester.api;
            CallBuilder builder = CallBuilder.builder();
            builder.action = new TaggedCallback(api, (byte) 28);
            builder.methodKey = 4501;
            ResultFuture call = api.doCall(0, builder.build());
            TaggedCallback onSuccess = new TaggedCallback(source, (byte) 24);
            call.addSuccessListener(ExecutorHolder.DEFAULT, onSuccess);
            call.addFailureListener(new FailureRelay(source));
            // Runs once the requester's timeout has passed
            TaggedRunnable timeout = new TaggedRunnable(source, (byte) 8);
            // timeoutSeconds is in seconds, so e.g. 30 becomes a 30000 ms delay.
            long delay = requester.timeoutSeconds * 1000L;
            requester.handler.postDelayed(timeout, delay);
            resultFuture = source.task;
        }
        resultFuture.addCompleteListener(new ResultHandler(session, resultListener, s));
    }
}
