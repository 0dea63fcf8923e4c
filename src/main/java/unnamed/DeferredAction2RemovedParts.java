/*
 * A Runnable that casts target to ListenerHolder and passes argument and payload to that holder's
 * dispatcher.
 */
package unnamed;

// Part moved verbatim out of DeferredAction2: the default kind (a listener holder's dispatcher from copied Play services
// listener internals, on a member ListenerHolder does not have); nothing in the app creates DeferredAction2. Left out of the
// build.
final class DeferredAction2RemovedParts {
    static final class DeferredAction2 implements Runnable {
    public final Object target;
    public final byte kind;
    public final byte argument;
    public final Object payload;

    @Override
    public void run() {
        // With only a default branch, every kind takes the same path, and a target that is not a
        // ListenerHolder throws ClassCastException when run.
        switch (kind) {
            // Any other kind passes argument and payload to the holder's dispatcher.
            default:
                ((ListenerHolder) target).dispatcher.dispatch(argument, payload);
                break;
        }
    }
}
}
