/*
 * Passes its task on to the presenter to run 350 ms later; kind does not change what happens.
 */
package unnamed;

/**
 * Runs the task of a Sony release once the full press is let go again.
 */
public final class RunnableRelay implements Runnable {
    public final LiveViewPresenter presenter;
    public final Runnable task;
    public final byte kind;

    public RunnableRelay(LiveViewPresenter presenter, Runnable task, byte kind) {
        this.presenter = presenter;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The task is not run here; postDelayedAction runs it after the delay.
        presenter.postDelayedAction(350, task);
    }
}
