/*
 * Runs one task, then keeps taking tasks from the LimitedDispatcher through pollTask until it
 * returns null, all on the current thread.
 */
package unnamed;

// Kind 9 of CallbackUnregisterTask: the worker of LimitedDispatcher (a copy of a coroutine library
// internal that the app does not use). Moved out so the app's core does not need the copy; left out
// of the build.
final class CallbackUnregisterTaskLibraryParts {
    public Object owner;
    public Object argument;
    public byte kind;

    public void run() {
        switch (this.kind) {
            case 9: {
                LimitedDispatcher dispatcher = (LimitedDispatcher) this.owner;
                Runnable task = (Runnable) this.argument;
                while (task != null) {
                    try {
                        task.run();
                    } catch (Throwable t) {
                        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                    }
                    task = dispatcher.pollTask();
                }
                return;
            }
            default:
                return;
        }
    }
}
